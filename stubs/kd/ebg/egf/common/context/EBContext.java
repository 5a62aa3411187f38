// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.egf.common.context;

import java.util.Map;

import lombok.Data;

@Data
public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String bankLoginID;
    private Map<String, String> runningParams;

    public static EBContext getContext() {
        return CONTEXT.get();
    }
}
