/*
 * Builds the list of receipt files for one download task. It loads the task's account and
 * transaction date, queries every transaction detail for that day, then, for each detail, asks the
 * bank for the receipt's file name and requests that file. Each detail becomes a
 * DownloadListDetail that holds the bank's file name as the link and a generated, de-duplicated
 * name. The cipher, file name and ERPJNLNO values reach the request classes only through the
 * EBContext running-params map, so each value is put there before the request that reads it.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.api.ZzbBankDetailRequestImpl;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.api.ZzbBankReceiptDownloadRequestImpl;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.api.ZzbBankReceiptNameRequestImpl;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.util.ResponseParser;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.util.RequestPack;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * Handles tasks that are already in the PROCESSING state; the result list it returns is the task's
 * file list.
 */
public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * Both services are fetched from the Spring context in init, not injected, so they stay null
     * until init has run; doBiz calls init first for this reason.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if(request==null)
            return false;
        Integer status = request.getTaskStatus();
        if(status==null)
            return false;
        if(status!=TaskStatus.PROCESSING.getId())
            return false;
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest bankReceiptHandleRequest) {
        init(bankReceiptHandleRequest);
        List<DownloadListDetail> result = new ArrayList<>(16);

        long taskId = bankReceiptHandleRequest.getTaskId();
        DownloadListTask task = downloadTaskService.findById(taskId);
        String accNo = task.getAccNo();
        LocalDate transDate = task.getTransDate();
        // BASIC_ISO_DATE gives the compact yyyyMMdd form, used both in the receipt request text
        // and in the generated file names.
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);


        String bankLoginID = EBContext.getContext().getBankLoginID();
        ZzbDcCommConfig config = EBConfigBuilder.getInstance().buildConfig(ZzbDcCommConfig.class, bankLoginID);
        String userPassword = config.getCipher();

        // This single map is reused for the whole task, so values added later (fileName, ERPJNLNO)
        // overwrite the previous receipt's values rather than piling up.
        Map<String, String> runningParams = Maps.newHashMapWithExpectedSize(16);
        runningParams.put("userPassword", userPassword);
        // Must be set before queryDetailList, because the detail request's configFactory reads
        // userPassword from these running params to build its URI.
        EBContext.getContext().setRunningParams(runningParams);
        // 检查明细
        List<Map<String, String>> receiptDetail_list = ZzbBankDetailRequestImpl.queryDetailList(accNo, transDate);


        DownloadListDetail detail = null;
        // 同名回单计数，用于文件名去重
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
        // Steps run strictly in order for each detail: name lookup, then record creation, then
        // running-params update, then download.
        for (Map<String, String> receiptDetail : receiptDetail_list) {
            String JnlNo = receiptDetail.get("JnlNo");
            String Amount = receiptDetail.get("Amount");
            String DCFlag = receiptDetail.get("DCFlag");
            String jsonStr = receiptDetail.get("jsonStr");

            // 请求报文
            String request = RequestPack.receiptRequest(accNo, transDateStr, JnlNo, Amount);
            // 获取fileName
            IBankReceipt zzbBankReceiptNameRequest = new ZzbBankReceiptNameRequestImpl();
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder().requestStr(request).accNo(accNo)
                    .transDate(transDate).build();
            // The data is the raw response string.
            BankReceiptResponseEB zzbBankReceiptNameResponseEB = zzbBankReceiptNameRequest.doBiz(bankReceiptRequest);
            String response = (String) zzbBankReceiptNameResponseEB.getData();
            Map<String, String> map = ResponseParser.receiptParser(response);
            String FileName = map.get("FileName");

            // Uses the shared countMap so that two details with the same account, date, serial,
            // amount and flag still get distinct names.
            String newFileName = packFileName(accNo, transDateStr, DCFlag, Amount, JnlNo, countMap);

            // 记录回单明细
            detail = new DownloadListDetail();
            // The link keeps the bank-side file name, while the file name holds the generated
            // local name.
            detail.setFileLink(FileName);
            detail.setFileName(newFileName);
            detail.setReceiptJson(jsonStr);
            // The detail is added before the download is attempted, so a failed download still
            // leaves its entry in the returned list.
            result.add(detail);

            String ERPJnlNo = Sequence.gen18Sequence();
            runningParams.put("fileName", FileName);
            runningParams.put("ERPJNLNO", ERPJnlNo);
            // The map is set on the context again so that the download request sees this receipt's
            // file name and a fresh 18-digit ERPJNLNO.
            EBContext.getContext().setRunningParams(runningParams);
            // 获取1个pdf文件 获取失败时记录日志
            IBankReceipt zzbBankReceiptDownloadRequest = new ZzbBankReceiptDownloadRequestImpl();
            bankReceiptRequest = BankReceiptRequest.builder().requestStr(request).accNo(accNo).transDate(transDate)
                    .build();
            BankReceiptResponseEB zzbBankReceiptDownloadResponseEB = zzbBankReceiptDownloadRequest.doBiz(bankReceiptRequest);
            response = (String) zzbBankReceiptDownloadResponseEB.getData();

            // Only the outcome is logged; a failed download neither throws nor removes the entry.
            if (ResponseParser.downloadParser(response)) {
                logger.info("回单" + FileName + "下载成功。重命名为：" + newFileName);
            } else {
                logger.info("回单" + FileName + "下载失败");
            }

        }

        // An empty detail list, or a day with no receipts, makes the whole task fail instead of
        // returning an empty success.
        if (result.size() == 0) {
            throw new ReceiptException(
                    ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-zzb-dc")
            );
        }


        return BankReceiptHandleResponseEB.success(result);
    }


    /**
     * Builds account_date_serial_amount_flag.pdf. The first time a base name appears it is stored
     * with count 0 and gets no suffix; the next identical base reads 0, stores 1 and appends
     * _0001, and a third appends _0002. The counter is keyed by the base name without a suffix.
     */
    public String packFileName(String accNo, String transDateStr, String cdFlag, String Amount, String serialNo,
                               Map<String, Integer> countMap) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(accNo).append("_");
        fileName.append(transDateStr).append("_");
        fileName.append(serialNo).append("_");
        fileName.append(Amount).append("_");
        fileName.append(cdFlag);

        if (countMap.containsKey(fileName.toString())) {
            int recount = countMap.get(fileName.toString());
            countMap.put(fileName.toString(), recount + 1);
            fileName.append("_").append(String.format("%04d", recount + 1));
        } else {
            countMap.put(fileName.toString(), 0);
        }

        fileName.append(".pdf");
        return fileName.toString();
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "ZZB_DC_BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取郑州银行直联版回单文件列表。", "BankReceiptFetchListImpl_1", "ebg-receipt-banks-zzb-dc");
    }

}
