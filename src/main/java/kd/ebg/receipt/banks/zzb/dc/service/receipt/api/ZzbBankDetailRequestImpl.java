/*
 * Queries the day's transaction details page by page and turns each returned Map element into a
 * small string map of serial number, amount, debit/credit flag and a JSON copy of the element.
 * queryDetailList drives the loop. Each pass sends a request for the current page, and
 * detailParser, reached when the response is parsed, advances the page number or marks the last
 * page on the same instance; the loop reads that state back to decide whether to continue.
 * Transport settings come from configFactory, which builds the URI from a password that the caller
 * must have placed in the running params.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt.api;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.util.RequestPack;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.match.MatchRule;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.jdom2.Element;

/**
 * 交易明细查询 API
 */
public class ZzbBankDetailRequestImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ZzbBankDetailRequestImpl.class);

    /**
     * Sends the caller-built request text unchanged.
     */
    public String pack(BankReceiptRequest request) {
        return request.getRequestStr();
    }

    /**
     * Wraps the parsed detail list as a success; any bank-side error surfaces as a
     * ReceiptException from detailParser, not as a failed response.
     */
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        return BankReceiptResponseEB.success(detailParser(responseStr));
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "ZZB_BANK_DETAIL_REQUEST";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("郑州银行交易明细接口请求。", "ZzbBankDetailRequestImpl_0", "ebg-receipt-banks-zzb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // userPassword must already be in the running params; the caller puts it there before
        // querying.
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        String cipher = runningParams.get("userPassword");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/eb2e/B2EActTrsQry.do?");
        stringBuilder.append("userPassword=").append(cipher);
        stringBuilder.append("&SIGDATA=0");
        stringBuilder.append("&_locale=zh_CN");
        factory.setUri(stringBuilder.toString());
        factory.setHttpHeader("Content-Type", "application/xml");
    }


    public List<Map<String, String>> detailParser(String response) {

        // A null or blank body is treated as a failure rather than as "no details".
        if (response == null || response.trim().length() == 0) {
            throw new ReceiptException(
                    ResManager.loadKDString("银行返回响应报文为空。", "ZzbBankDetailRequestImpl_1", "ebg-receipt-banks-zzb-dc")
            );
        }
        Element root = JDomUtils.str2DocUTF8(response).getRootElement();

        // A top-level error element is checked before the Head, so this kind of reply is reported
        // with its own text.
        Element error = root.getChild("error");
        if (error != null) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误：%s。", "ZzbBankDetailRequestImpl_7", "ebg-receipt-banks-zzb-dc"), error.getTextTrim())
            );
        }

        // 1、校验是否为错误报文
        Element Head = JDomUtils.getUnNullChildElement(root, "Head");

        String IBSReturnCode = JDomUtils.getUnNullChildText(Head, "IBSReturnCode");
        String IBSReturnMsg = JDomUtils.getUnNullChildText(Head, "IBSReturnMsg");

        // Only 000000 counts as success; 000001 gets its own message about a response timeout, and
        // every other code gets the generic code-and-message error.
        if ("000000".equalsIgnoreCase(IBSReturnCode)) {
            Element Body = JDomUtils.getUnNullChildElement(root, "Body");
            String TotleCount = JDomUtils.getUnNullChildText(Body, "TotleCount");
            // A total of "0" throws here, so a day with no transactions fails instead of returning
            // an empty list.
            if ("0".equals(TotleCount)) {
                throw new ReceiptException(
                        ResManager.loadKDString("银行未返回回单信息，请查看当前任务是否有交易明细。", "ZzbBankDetailRequestImpl_3", "ebg-receipt-banks-zzb-dc")
                );
            } else {
                List<Map<String, String>> receiptDetail_list = new ArrayList<>(16);

                int totleCount = Integer.parseInt(Body.getChildText("TotleCount"));
                if (totleCount == 0) {
                    // 所有交易明细已获取完毕
                    this.setLastPage(true);
                    return receiptDetail_list;
                }

                // 当前页码
                int currentPage = Integer.parseInt(this.getCurrentPage());
                // 页数
                int pagesTotal = (totleCount + 49) / 50;

                // Page state lives on this instance; queryDetailList reads it after each call, so
                // this branch decides whether another request is sent.
                if (currentPage < pagesTotal) {
                    //当前页码小于总页数 翻页
                    this.setCurrentPage(currentPage + 1);
                } else {
                    // 当前页码为最后一页 设置为最后一页
                    this.setLastPage(true);
                }

                Element listElement = JDomUtils.getUnNullChildElement(Body, "List");
                List<Element> mapElements = listElement.getChildren("Map");

                // 解析为Map 并全部放入list
                mapElements.forEach(mapElement -> {
                    String JnlNo = JDomUtils.getUnNullChildText(mapElement, "JnlNo");
                    String Amount = JDomUtils.getUnNullChildText(mapElement, "Amount");
                    // DCFlag is read with getChildText, unlike the other two fields, which use the
                    // non-null variant.
                    String DCFlag = JDomUtils.getChildText(mapElement, "DCFlag");

                    // The whole Map element is kept as JSON so that it can be stored with the
                    // receipt record later.
                    String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(mapElement);

                    Map<String, String> map = new HashMap<>();
                    map.put("JnlNo", JnlNo);
                    map.put("Amount", Amount);
                    map.put("DCFlag", DCFlag);
                    map.put("jsonStr", jsonStr);
                    //放入list返回value
                    receiptDetail_list.add(map);
                });

                return receiptDetail_list;
            }
        } else if ("000001".equalsIgnoreCase(IBSReturnCode)) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误，返回码：%1$s" +
                            "银行响应超时，需要重新登录代理工具，返回信息：%2$s。", "ZzbBankDetailRequestImpl_8", "ebg-receipt-banks-zzb-dc"), IBSReturnCode, IBSReturnMsg)
            );
        } else {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误，返回码：%1$s 返回信息：%2$s。", "ZzbBankDetailRequestImpl_9", "ebg-receipt-banks-zzb-dc"), IBSReturnCode, IBSReturnMsg)
            );
        }
    }

    /**
     * Runs on one fresh instance per call, so its paging state starts at page 1 and never leaks
     * between accounts or dates.
     */
    public static List<Map<String, String>> queryDetailList(String accNo, LocalDate transDate) {
        List<Map<String, String>> result = new ArrayList<>(16);

        String transDateStr = LocalDateUtil.formatDate(transDate);

        ZzbBankDetailRequestImpl zzbBankDetailRequest = new ZzbBankDetailRequestImpl();
        zzbBankDetailRequest.setLastPage(false);
        zzbBankDetailRequest.setCurrentPage("1");

        boolean lastPage = false;
        while (!lastPage) {
            // 生成请求
            String request = RequestPack.detailRequest(accNo, transDateStr, zzbBankDetailRequest.getCurrentPage());
            // 发送请求,获取返回
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder().requestStr(request).accNo(accNo)
                    .transDate(transDate).build();
            BankReceiptResponseEB response = zzbBankDetailRequest.doBiz(bankReceiptRequest);
            List<Map<String, String>> responseData = (List<Map<String, String>>) response.getData();
            // Pages are appended in request order, so the result keeps the bank's order across
            // pages.
            if (!responseData.isEmpty()) {
                //	结果非空 放入结果列表
                result.addAll(responseData);
            }
            // The loop ends only when detailParser marks the last page; any exception from a page
            // ends the query and discards the rows gathered so far.
            lastPage = zzbBankDetailRequest.isLastPage();
        }

        return result;
    }
}
