// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.business.receipt.bank.task;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankReceiptHandleRequest {

    private long taskId;
    private Integer taskStatus;
}
