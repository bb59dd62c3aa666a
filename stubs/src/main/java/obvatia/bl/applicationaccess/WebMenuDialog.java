/*
 * Holds a Dialog and fields for its display flags, BI settings and print/export options, each with
 * a getter and a setter and no checks.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's WebMenuDialog: a dialog in a web menu group, with its BI settings. Only the members that the portal uses. */
public class WebMenuDialog extends PersistentObject {
    private Dialog dialog;
    private boolean showForResidentialCustOnly;
    private boolean showForGarmentCustOnly;
    private int biWebPortalContent;
    private int biFilter;
    private String biAnalysis;
    private int optionsPrintExport;

    public WebMenuDialog() {
    }

    public WebMenuDialog(long id) {
        super(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    public boolean isShowForResidentialCustOnly() {
        return showForResidentialCustOnly;
    }

    public void setShowForResidentialCustOnly(boolean showForResidentialCustOnly) {
        this.showForResidentialCustOnly = showForResidentialCustOnly;
    }
    public boolean isShowForGarmentCustOnly() {
        return showForGarmentCustOnly;
    }

    public void setShowForGarmentCustOnly(boolean showForGarmentCustOnly) {
        this.showForGarmentCustOnly = showForGarmentCustOnly;
    }
    public int getBiWebPortalContent() {
        return biWebPortalContent;
    }

    public void setBiWebPortalContent(int biWebPortalContent) {
        this.biWebPortalContent = biWebPortalContent;
    }
    public int getBiFilter() {
        return biFilter;
    }

    public void setBiFilter(int biFilter) {
        this.biFilter = biFilter;
    }
    public String getBiAnalysis() {
        return biAnalysis;
    }

    public void setBiAnalysis(String biAnalysis) {
        this.biAnalysis = biAnalysis;
    }
    public int getOptionsPrintExport() {
        return optionsPrintExport;
    }

    public void setOptionsPrintExport(int optionsPrintExport) {
        this.optionsPrintExport = optionsPrintExport;
    }
}
