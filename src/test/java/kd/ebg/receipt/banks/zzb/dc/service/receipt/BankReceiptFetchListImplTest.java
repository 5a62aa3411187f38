package kd.ebg.receipt.banks.zzb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;

import org.junit.jupiter.api.Test;

class BankReceiptFetchListImplTest {

    private static final int PROCESSING = TaskStatus.PROCESSING.getId();

    private final BankReceiptFetchListImpl fetchList = new BankReceiptFetchListImpl();

    @Test
    void matchTakesOnlyProcessingTasks() {
        assertTrue(fetchList.match(new BankReceiptHandleRequest(1L, PROCESSING)));
        assertFalse(fetchList.match(null));
        assertFalse(fetchList.match(new BankReceiptHandleRequest(1L, null)));
        assertFalse(fetchList.match(new BankReceiptHandleRequest(1L, PROCESSING + 1)));
    }

    @Test
    void packFileNameNumbersRepeatedNames() {
        Map<String, Integer> countMap = new HashMap<>();
        assertEquals("A1_20261201_J1_5.00_D.pdf", fetchList.packFileName("A1", "20261201", "D", "5.00", "J1", countMap));
        assertEquals("A1_20261201_J1_5.00_D_0001.pdf", fetchList.packFileName("A1", "20261201", "D", "5.00", "J1", countMap));
        assertEquals("A1_20261201_J1_5.00_D_0002.pdf", fetchList.packFileName("A1", "20261201", "D", "5.00", "J1", countMap));
    }
}
