package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerResidentialSettings: the residential settings of a customer. Only the members that the portal uses. */
public class CustomerResidentialSettings extends PersistentObject {
    private int webPortalLabels;
    private LabelPrinter labelPrinter;

    public CustomerResidentialSettings() {
    }

    public CustomerResidentialSettings(long id) {
        super(id);
    }

    public int getWebPortalLabels() {
        return webPortalLabels;
    }

    public void setWebPortalLabels(int webPortalLabels) {
        this.webPortalLabels = webPortalLabels;
    }
    public LabelPrinter getLabelPrinter() {
        return labelPrinter;
    }

    public void setLabelPrinter(LabelPrinter labelPrinter) {
        this.labelPrinter = labelPrinter;
    }

    private int firstTimeFreeOfChargeLabels;

    public int getFirstTimeFreeOfChargeLabels() {
        return firstTimeFreeOfChargeLabels;
    }

    public void setFirstTimeFreeOfChargeLabels(int firstTimeFreeOfChargeLabels) {
        this.firstTimeFreeOfChargeLabels = firstTimeFreeOfChargeLabels;
    }

    private int webPortalBilling;

    public int getWebPortalBilling() {
        return webPortalBilling;
    }

    public void setWebPortalBilling(int webPortalBilling) {
        this.webPortalBilling = webPortalBilling;
    }

    private boolean allowClientInvoiceEmailing;

    public boolean isAllowClientInvoiceEmailing() {
        return allowClientInvoiceEmailing;
    }

    public void setAllowClientInvoiceEmailing(boolean allowClientInvoiceEmailing) {
        this.allowClientInvoiceEmailing = allowClientInvoiceEmailing;
    }

    private int inactiveClientsServiceDays;

    public int getInactiveClientsServiceDays() {
        return inactiveClientsServiceDays;
    }

    public void setInactiveClientsServiceDays(int inactiveClientsServiceDays) {
        this.inactiveClientsServiceDays = inactiveClientsServiceDays;
    }

    private LabelLayout labelLayout;

    public LabelLayout getLabelLayout() {
        return labelLayout;
    }

    public void setLabelLayout(LabelLayout labelLayout) {
        this.labelLayout = labelLayout;
    }
}
