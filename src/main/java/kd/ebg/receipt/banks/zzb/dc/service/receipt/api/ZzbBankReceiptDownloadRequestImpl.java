/*
 * Asks the bank's front proxy to download one receipt file, named by the fileName running param,
 * under the ERP serial in ERPJNLNO. It sends the same text as the file-name request and hands back
 * the raw reply; ResponseParser.downloadParser tells whether the file was fetched.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt.api;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 回单文件下载 API
 */
public class ZzbBankReceiptDownloadRequestImpl extends ZzbBankReceiptNameRequestImpl {

    public String getBizCode() {
        return "ZZB_BANK_RECEIPT_DOWNLOAD_REQUEST";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("郑州银行回单文件下载接口请求。", "ZzbBankReceiptDwonloadRequestImpl_0", "ebg-receipt-banks-zzb-dc");
    }

    /**
     * fileName and ERPJNLNO are put in the running params by the caller before each download.
     */
    @Override
    protected String uri(Map<String, String> runningParams) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/eb2e/B2EReceiptDownload.do?");
        stringBuilder.append("userPassword=").append(runningParams.get("userPassword"));
        stringBuilder.append("&fileName=").append(URLEncoder.encode(runningParams.get("fileName"), StandardCharsets.UTF_8));
        stringBuilder.append("&ERPJNLNO=").append(runningParams.get("ERPJNLNO"));
        stringBuilder.append("&SIGDATA=0");
        stringBuilder.append("&_locale=zh_CN");
        return stringBuilder.toString();
    }
}
