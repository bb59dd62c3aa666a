package obvatia.proxy;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/** Part of the stand-in application server: invoices. */
public class BillingMgr extends AbstractMgr {

    public BillingMgr(Store store) {
        super(store);
    }

    /** 0 when the number is a valid, settled invoice of the customer; 1 not found, 2 not valid, 3 not settled. */
    public int checkInvoiceNumber(long invoiceNumber, long customerID) throws ServerArchipelException {
        InvoiceHeader invoice = store.first(InvoiceHeader.class, i -> i.getInvoiceNumber() == invoiceNumber && i.getCustomerID() == customerID);
        if (invoice == null) {
            return 1;
        }
        if (!invoice.isValid()) {
            return 2;
        }
        return invoice.isSettled() ? 0 : 3;
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Days from the date to today. */
    private static long age(java.util.Date date) {
        return (obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(), 0).getTime() - obvatia.util.ABSUtil.getDatePlusDays(date, 0).getTime()) / DAY;
    }

    /** The transaction with its cash applications (on the debit or the credit side), applied amount and open state. */
    private ARTransaction withPayments(ARTransaction t) {
        boolean debit = "D".equals(t.getDebitCredit());
        ArrayList<CashApplication> apps = store.find(CashApplication.class,
                c -> (debit ? c.getDebitARTransaction() : c.getCreditARTransaction()).getID() == t.getID());
        double applied = 0;
        for (CashApplication c : apps) {
            applied += c.getAmount();
        }
        t.setPayments(apps);
        t.setTotalAppliedAmount(applied);
        t.setIsOpen_YN(t.getAmount() - applied > 0.005);
        return t;
    }

    private ArrayList<ARTransaction> transactions(long customerID, String debitCredit, long fromDate) {
        ArrayList<ARTransaction> list = store.find(ARTransaction.class, t -> t.getCustomerID() == customerID && debitCredit.equals(t.getDebitCredit())
                && (fromDate == 0 || obvatia.util.ABSUtil.compareSQLDates(t.getArtransactionDate(), new java.util.Date(fromDate)) >= 0));
        for (ARTransaction t : list) {
            withPayments(t);
        }
        return list;
    }

    /**
     * The open amounts of the customer (condition "customer") by age of the transaction: current below 30 days, then 30, 60, 90
     * and 120 days and over; unapplied: the credits not yet applied. With "not_child_consolid" the sub-invoices of a
     * consolidated invoice are left out.
     */
    public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria sc) throws ServerArchipelException {
        long customerID = ((Number) sc.getValue("customer")).longValue();
        boolean noChildren = sc.getValue("not_child_consolid") != null;
        ARAgingControlDTO aging = new ARAgingControlDTO();
        for (ARTransaction t : transactions(customerID, "D", 0)) {
            InvoiceHeader ih = t.getInvoiceHeader();
            if (!t.isIsOpen_YN() || noChildren && ih != null && ih.getParentInvoiceHeaderID() > 0 && ih.getParentInvoiceHeaderID() != ih.getID()) {
                continue;
            }
            double open = t.getAmount() - t.getTotalAppliedAmount();
            long days = age(t.getArtransactionDate());
            if (days < 30) {
                aging.setAmountCurrent(aging.getAmountCurrent() + open);
            } else if (days < 60) {
                aging.setAmount30(aging.getAmount30() + open);
            } else if (days < 90) {
                aging.setAmount60(aging.getAmount60() + open);
            } else if (days < 120) {
                aging.setAmount90(aging.getAmount90() + open);
            } else {
                aging.setAmount120(aging.getAmount120() + open);
            }
        }
        for (ARTransaction t : transactions(customerID, "C", 0)) {
            aging.setAmountUnapplied(aging.getAmountUnapplied() + t.getAmount() - t.getTotalAppliedAmount());
        }
        return aging;
    }

    /** The latest payment (credit transaction) of the customer, or null. */
    public ARTransaction getLastCollectedARTransaction(long customerID) throws ServerArchipelException {
        ArrayList<ARTransaction> credits = transactions(customerID, "C", 0);
        credits.sort((a, b) -> b.getArtransactionDate().compareTo(a.getArtransactionDate()));
        return credits.isEmpty() ? null : credits.get(0);
    }

    /**
     * The invoices (debit transactions) of the customer, with their payments: from the date (0 all) for type -1, else the open
     * ones: type 1 all, 0 below 30 days, 30 from 30 to 59 days, 60 from 60 to 89 days, 90 from 90 days.
     */
    public ArrayList<ARTransaction> getDebitARTransactionsForWEB(long customerID, long fromDate, int type, long languageID, boolean withPayments)
            throws ServerArchipelException {
        ArrayList<ARTransaction> list = transactions(customerID, "D", type == -1 ? fromDate : 0);
        list.removeIf(t -> {
            long days = age(t.getArtransactionDate());
            return type != -1 && (!t.isIsOpen_YN() || type == 0 && days >= 30 || type >= 30 && (days < type || type < 90 && days >= type + 30));
        });
        if (!withPayments) {
            list.forEach(t -> t.setPayments(null));
        }
        return list;
    }

    /** The payments (credit transactions) of the customer from the date, with the invoices they were applied to. */
    public ArrayList<ARTransaction> getFromDateCreditARTransactionsForWeb(long customerID, long fromDate) throws ServerArchipelException {
        return transactions(customerID, "C", fromDate);
    }

    /** The statements (with their lines) that meet the criteria: "debtor", "invoiceDate". */
    public ArrayList<InvoiceHeader> getAllStatementsForWeb(SelectionCriteria sc) throws ServerArchipelException {
        return store.find(InvoiceHeader.class, h -> h.isStatement() && sc.matches(h));
    }

    /** Refuses (WebNoInvoiceFoundException) an invoice number that is not an invoice of the customer, as debtor or as delivered to. */
    public void checkInvoicePrintingForWebSecurity(int type, long invoiceNumber, long customerID) throws ServerArchipelException {
        InvoiceHeader ih = store.first(InvoiceHeader.class, h -> !h.isStatement() && h.getInvoiceNumber() == invoiceNumber
                && (h.getCustomerID() == customerID || h.getCustomer() != null && h.getCustomer().getID() == customerID));
        if (ih == null) {
            throw new WebNoInvoiceFoundException("Invoice " + invoiceNumber + " is not one of customer " + customerID);
        }
    }

    /** The layout of a consolidated invoice ("1", "2"; else the default). */
    public String getConsolidatedInvoiceLayout(long invoiceID) throws ServerArchipelException {
        return store.load(invoiceID, InvoiceHeader.class).getConsolidatedInvoiceLayout();
    }

    /** The invoice with its customer, as the invoice reports need it. */
    public InvoiceHeader getInvoiceInfoForPrinting(long invoiceID) throws ServerArchipelException {
        InvoiceHeader ih = store.load(invoiceID, InvoiceHeader.class);
        if (ih.getCustomer() != null) {
            ih.setCustomer(store.load(ih.getCustomer().getID(), obvatia.bl.customer.Customer.class));
        }
        return ih;
    }
}
