/*
 * Reads the bank's replies to the receipt file-name and download requests.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.jdom2.Element;

/**
 * Both parsers expect UTF-8 XML whose root has a Head carrying IBSReturnCode. receiptParser throws
 * on any failure, while downloadParser only answers true or false.
 */
public class ResponseParser {

    /**
     * The checks run in this order: blank reply, then an error element under the root, then the
     * Head code. Only code 000000 goes on to read Body/FileName, and the returned map holds that
     * one key.
     */
    public static Map<String, String> receiptParser(String response) {
        if (response == null || response.trim().length() == 0) {
            throw new ReceiptException(
                    ResManager.loadKDString("银行返回响应报文为空。", "ReponsePars_0", "ebg-receipt-banks-zzb-dc")
            );
        }
        // Malformed XML is not caught here, so the exception from JDomUtils reaches the caller
        // unchanged rather than as a ReceiptException.
        Element root = JDomUtils.str2DocUTF8(response).getRootElement();
        Element error = root.getChild("error");
        if (error != null) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误：%s。", "ReponsePars_1", "ebg-receipt-banks-zzb-dc"), error.getTextTrim())
            );
        }
        Element Head = JDomUtils.getUnNullChildElement(root, "Head");
        String IBSReturnCode = JDomUtils.getUnNullChildText(Head, "IBSReturnCode");
        String IBSReturnMsg = JDomUtils.getUnNullChildText(Head, "IBSReturnMsg");
        // Code 000001 gets its own message asking the user to log in to the proxy tool again. Any
        // other code except 000000 gets the plain error message.
        if ("000001".equalsIgnoreCase(IBSReturnCode)) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误，返回码：%1$s" +
                            "银行响应超时，需要重新登录代理工具，返回信息：%2$s。", "ReponsePars_2", "ebg-receipt-banks-zzb-dc"), IBSReturnCode, IBSReturnMsg)
            );
        } else if (!"000000".equalsIgnoreCase(IBSReturnCode)) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误，返回码：%1$s 返回信息：%2$s。", "ReponsePars_3", "ebg-receipt-banks-zzb-dc"), IBSReturnCode, IBSReturnMsg)
            );
        }
        Element Body = JDomUtils.getUnNullChildElement(root, "Body");
        Map<String, String> map = new HashMap<>();
        map.put("FileName", JDomUtils.getUnNullChildText(Body, "FileName"));
        return map;
    }

    /**
     * True only when the bank answers 000000.
     */
    public static boolean downloadParser(String response) {
        // Unlike receiptParser, this method never throws a ReceiptException. An empty reply gives
        // false, and an error element is never looked at.
        if (response == null || response.trim().length() == 0) {
            return false;
        }
        // getChild is used here, so a missing Head ends in false. A missing IBSReturnCode gives
        // null from JDOM's getChildText, which equalsIgnoreCase treats as no match.
        Element Head = JDomUtils.str2DocUTF8(response).getRootElement().getChild("Head");
        return Head != null && "000000".equalsIgnoreCase(Head.getChildText("IBSReturnCode"));
    }
}
