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
}
