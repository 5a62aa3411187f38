// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {

    private boolean lastPage;
    private String currentPage = "1";

    public abstract String pack(BankReceiptRequest request);

    public abstract BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr);

    public void configFactory(ConnectionFactory factory) {
        String bankLoginID = EBContext.getContext().getBankLoginID();
        factory.setHost(EBConfigBuilder.getInstance().getSetting(bankLoginID, "frontProxyHost"));
        factory.setPort(Integer.parseInt(EBConfigBuilder.getInstance().getSetting(bankLoginID, "frontProxyPort")));
    }

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String requestStr = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(requestStr));
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }
}
