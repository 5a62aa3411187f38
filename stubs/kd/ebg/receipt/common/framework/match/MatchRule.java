// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.common.framework.match;

import com.google.gson.JsonObject;

import org.jdom2.Element;

public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getDetailJsonWithStructuredData(Element element) {
        JsonObject json = new JsonObject();
        for (Element child : element.getChildren()) {
            json.addProperty(child.getName(), child.getTextTrim());
        }
        return json.toString();
    }
}
