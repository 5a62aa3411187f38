// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.common.framework.frame;

import java.util.logging.Logger;

public class EBGLogger {

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(Logger.getLogger(EBGLogger.class.getName()));
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(Logger.getLogger(type.getName()));
    }

    public void info(String message) {
        logger.info(message);
    }
}
