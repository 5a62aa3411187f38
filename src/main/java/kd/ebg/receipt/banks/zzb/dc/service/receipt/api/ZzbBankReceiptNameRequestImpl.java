/*
 * Asks the bank for the file name of one transaction's receipt. The reply is handed back as the
 * raw string; ResponseParser.receiptParser reads the file name out of it.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt.api;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

/**
 * 回单文件名查询 API
 */
public class ZzbBankReceiptNameRequestImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    /**
     * The request text is sent exactly as it stands, so the caller must already have built the XML
     * body. Nothing is packed here.
     */
    public String pack(BankReceiptRequest request) {
        return request.getRequestStr();
    }

    /**
     * Every reply is wrapped as a success, even an empty or error reply. A bank error shows only
     * when the raw text is read later, for example by ResponseParser.receiptParser.
     */
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        return BankReceiptResponseEB.success(responseStr);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "ZZB_BANK_RECEIPT_NAME_REQUEST";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("郑州银行回单文件名查询接口请求。", "ZzbBankReceiptNameRequestImpl_0", "ebg-receipt-banks-zzb-dc");
    }

    /**
     * The base class sets the host and port. The uri is rebuilt on each call from the current
     * thread's running params, so userPassword must be in EBContext before doBiz. The download
     * subclass also needs fileName and ERPJNLNO.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setUri(uri(EBContext.getContext().getRunningParams()));
        // The posted body is the XML request text.
        factory.setHttpHeader("Content-Type", "application/xml");
    }

    /**
     * The password is appended as it stands. Only the download subclass URL-encodes a value, and
     * that value is fileName. A missing userPassword is appended as the text null.
     */
    protected String uri(Map<String, String> runningParams) {
        String cipher = runningParams.get("userPassword");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/eb2e/B2EReceiptQry.do?");
        stringBuilder.append("userPassword=").append(cipher);
        stringBuilder.append("&SIGDATA=0");
        stringBuilder.append("&_locale=zh_CN");
        return stringBuilder.toString();
    }
}
