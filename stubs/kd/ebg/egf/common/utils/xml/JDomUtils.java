// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class JDomUtils {

    public static Document str2DocUTF8(String xml) {
        try {
            return new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (JDOMException | IOException e) {
            throw new IllegalArgumentException("not well-formed XML: " + e.getMessage(), e);
        }
    }

    public static Element getUnNullChildElement(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw new IllegalArgumentException("<" + parent.getName() + "> has no <" + name + ">");
        }
        return child;
    }

    public static String getUnNullChildText(Element parent, String name) {
        return getUnNullChildElement(parent, name).getTextTrim();
    }

    public static String getChildText(Element parent, String name) {
        return parent.getChildText(name);
    }
}
