// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(staticName = "success")
public class BankReceiptResponseEB {

    private Object data;
}
