// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class BankReceiptRequest {

    private String requestStr;
    private String accNo;
    private LocalDate transDate;
}
