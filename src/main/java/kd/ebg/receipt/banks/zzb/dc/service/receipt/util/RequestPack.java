/*
 * Builds the request texts that the bank's front proxy takes, as UTF-8 XML: a Body element whose
 * children carry the request fields.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt.util;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class RequestPack {

    /**
     * One page of the account's transaction details for one day; the bank returns 50 rows a page.
     */
    public static String detailRequest(String accNo, String transDateStr, String currentPage) {
        return pack("AcNo", accNo, "TransDate", transDateStr, "PageNo", currentPage);
    }

    /**
     * The receipt of one transaction, named by its serial number and amount.
     */
    public static String receiptRequest(String accNo, String transDateStr, String jnlNo, String amount) {
        return pack("AcNo", accNo, "TransDate", transDateStr, "JnlNo", jnlNo, "Amount", amount);
    }

    private static String pack(String... namesAndValues) {
        Element body = new Element("Body");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.addContent(new Element(namesAndValues[i]).setText(namesAndValues[i + 1]));
        }
        Document document = new Document(new Element("Request").addContent(body));
        return new XMLOutputter(Format.getCompactFormat().setEncoding("UTF-8")).outputString(document);
    }
}
