// Stand-in for the host's start, which cannot be had here: does the host's part and fetches one task's receipt list.
package zzbdemo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class FetchListExample {

    private static final String BANK_LOGIN_ID = "zzb-dc-demo";

    /** Arguments: the bank login's settings file, the account and the day (yyyy-MM-dd). */
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        settings.load(Files.newBufferedReader(Path.of(args[0])));
        EBContext.getContext().setBankLoginID(BANK_LOGIN_ID);
        EBConfigBuilder.getInstance().setSettings(BANK_LOGIN_ID, settings);
        try (AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(
                SpringContextUtil.class, DownloadTaskService.class, DownloadListDetailService.class)) {
            spring.getBean(DownloadTaskService.class).save(new DownloadListTask(1L, args[1], LocalDate.parse(args[2])));
            BankReceiptHandleRequest request = new BankReceiptHandleRequest(1L, TaskStatus.PROCESSING.getId());
            BankReceiptFetchListImpl fetchList = new BankReceiptFetchListImpl();
            if (fetchList.match(request)) {
                for (DownloadListDetail detail : fetchList.doBiz(request).getData()) {
                    System.out.println(detail.getFileLink() + "  " + detail.getFileName() + "  " + detail.getReceiptJson());
                }
            }
        } catch (ReceiptException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
