/*
 * Checks three things about the ZZB receipt list fetcher: which task requests it accepts, how it
 * names receipt files when a name repeats, and a full doBiz run against the front-proxy stub
 * serving a CSV of transactions. The full run first puts the login's settings in EBConfigBuilder,
 * the login id in EBContext and the task in DownloadTaskService. It then calls doBiz and stops the
 * stub server in a finally block.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import zzbdemo.ZzbFrontProxyStub;

class BankReceiptFetchListImplTest {

    private static final int PROCESSING = TaskStatus.PROCESSING.getId();

    private final BankReceiptFetchListImpl fetchList = new BankReceiptFetchListImpl();

    @Test
    void matchTakesOnlyProcessingTasks() {
        // Only a non-null request whose status equals PROCESSING is accepted. A null request or a
        // null status gives false instead of throwing.
        assertTrue(fetchList.match(new BankReceiptHandleRequest(1L, PROCESSING)));
        assertFalse(fetchList.match(null));
        assertFalse(fetchList.match(new BankReceiptHandleRequest(1L, null)));
        assertFalse(fetchList.match(new BankReceiptHandleRequest(1L, PROCESSING + 1)));
    }

    @Test
    void packFileNameNumbersRepeatedNames() {
        Map<String, Integer> countMap = new HashMap<>();
        // The arguments come as account, date, flag, amount, serial, but the name orders them
        // account_date_serial_amount_flag. The first name has no suffix. Each repeat in the same
        // countMap gets _0001, then _0002, padded to four digits.
        assertEquals("A1_20261201_J1_5.00_D.pdf", fetchList.packFileName("A1", "20261201", "D", "5.00", "J1", countMap));
        assertEquals("A1_20261201_J1_5.00_D_0001.pdf", fetchList.packFileName("A1", "20261201", "D", "5.00", "J1", countMap));
        assertEquals("A1_20261201_J1_5.00_D_0002.pdf", fetchList.packFileName("A1", "20261201", "D", "5.00", "J1", countMap));
    }

    @Test
    void doBizListsTheDaysReceiptsAcrossPages(@TempDir Path dir) throws Exception {
        // Rows 1 to 52 fill one full page of 50 plus two rows on page 2, and row 53 makes a third.
        // Row 53 repeats row 52's transaction because n is capped at 52, but its summary differs,
        // which forces the duplicate-name suffix.
        StringBuilder csv = new StringBuilder("AcNo,TransDate,JnlNo,Amount,DCFlag,FileName,Summary\n");
        for (int i = 1; i <= 53; i++) {
            int n = Math.min(i, 52);
            // For example, i=7 gives J007, 7.00, D, R007.pdf and s7. Even n are credits C and odd
            // n are debits D.
            csv.append(String.format("6222,20261201,J%03d,%d.00,%s,R%03d.pdf,s%d%n", n, n, n % 2 == 0 ? "C" : "D", n, i));
        }
        // These two rows must be left out: the same account on the next day, and another account
        // on the same day.
        csv.append("6222,20261202,J9,9.00,D,R9.pdf,x\n7333,20261201,J9,9.00,D,R9.pdf,x\n");
        Files.writeString(dir.resolve("tx.csv"), csv);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = ZzbFrontProxyStub.start(0, dir.resolve("tx.csv"), "secret");
        try (AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(
                SpringContextUtil.class, DownloadTaskService.class, DownloadListDetailService.class)) {
            Properties settings = new Properties();
            // The key cipher matches the ZzbDcCommConfig field that buildConfig fills by
            // reflection. Its value must equal the stub's password, or every reply is 000002.
            settings.setProperty("cipher", "secret");
            settings.setProperty("frontProxyHost", "localhost");
            settings.setProperty("frontProxyPort", String.valueOf(server.getAddress().getPort()));
            EBConfigBuilder.getInstance().setSettings("test-login", settings);
            EBContext.getContext().setBankLoginID("test-login");
            // Task 7 matches the id passed to doBiz below, and its account and day are those of
            // the 53 wanted rows.
            spring.getBean(DownloadTaskService.class).save(new DownloadListTask(7L, "6222", LocalDate.of(2026, 12, 1)));

            List<DownloadListDetail> list = fetchList.doBiz(new BankReceiptHandleRequest(7L, PROCESSING)).getData();

            // All 53 rows coming back shows that paging went past page 1 and that the two other
            // rows were filtered out.
            assertEquals(53, list.size());
            for (int i = 1; i <= 53; i++) {
                int n = Math.min(i, 52);
                String flag = n % 2 == 0 ? "C" : "D";
                DownloadListDetail detail = list.get(i - 1);
                assertEquals(String.format("R%03d.pdf", n), detail.getFileLink());
                // The file link is the bank's file name, while the file name is built locally.
                // Only row 53 gets a suffix: 6222_20261201_J052_52.00_C_0001.pdf.
                assertEquals(String.format("6222_20261201_J%03d_%d.00_%s%s.pdf", n, n, flag, i == 53 ? "_0001" : ""), detail.getFileName());
                // The JSON keeps the detail row's fields in CSV order but has no FileName, since
                // the stub leaves it out of detail rows.
                assertEquals(String.format("{\"AcNo\":\"6222\",\"TransDate\":\"20261201\",\"JnlNo\":\"J%03d\",\"Amount\":\"%d.00\","
                        + "\"DCFlag\":\"%s\",\"Summary\":\"s%d\"}", n, n, flag, i), detail.getReceiptJson());
            }
        } finally {
            server.stop(0);
        }
    }
}
