// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public interface IBankReceipt {

    BankReceiptResponseEB doBiz(BankReceiptRequest request);
}
