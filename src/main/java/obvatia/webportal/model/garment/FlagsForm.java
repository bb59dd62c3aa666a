/*
 * Holds detail form state for the flags of one parent item, generic over a type that is both a
 * Flag and an IUniqueItemFlag. It keeps the parent's ID and primary ID code, the flags shown, two
 * choice lists and a map of flag codes by ID. Dialogs take their choices from availableflags in
 * add mode and from allflags otherwise, with the mode coming from GenericDetailForm.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;
import obvatia.webportal.model.GenericDetailForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

public class FlagsForm<T extends Flag & IUniqueItemFlag> extends GenericDetailForm<T> {

    private long parentId;
    private String parentPrimaryIdCode;

    private List<T> flags;
    private List<SelectItem> availableflags = new ArrayList<>();
    private List<SelectItem> allflags = new ArrayList<>();
    /**
     * Starts as null, unlike the two lists, so readers must handle a map that was never set.
     */
    private Map<Long, String> flagCodes = null;

    /**
     * Kept as a String and starts at "-1" before any choice is made.
     */
    private String selectedFlagId = "-1";

    public FlagsForm() {
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentPrimaryIdCode() {
        return parentPrimaryIdCode;
    }

    public void setParentPrimaryIdCode(String parentPrimaryIdCode) {
        this.parentPrimaryIdCode = parentPrimaryIdCode;
    }

    public List<SelectItem> getAvailableflags() {
        return availableflags;
    }

    public void setAvailableflags(List<SelectItem> availableflags) {
        this.availableflags = availableflags;
    }

    public List<SelectItem> getAllflags() {
        return allflags;
    }

    public void setAllflags(List<SelectItem> allflags) {
        this.allflags = allflags;
    }

    public List<SelectItem> getAllFlagsDependingOnDialogMode() {
        return isAddMode() ? availableflags : allflags;
    }

    public Map<Long, String> getFlagCodes() {
        return flagCodes;
    }

    public void setFlagCodes(Map<Long, String> flagCodes) {
        this.flagCodes = flagCodes;
    }

    public List<T> getFlags() {
        return flags;
    }

    public void setFlags(List<T> flags) {
        this.flags = flags;
    }

    public String getSelectedFlagId() {
        return selectedFlagId;
    }

    public void setSelectedFlagId(String selectedFlagId) {
        this.selectedFlagId = selectedFlagId;
    }

    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        return "Flags";
    }

    @Override
    public String getExportTitle() {
        // The title comes from Utils.translate with a message key, so it follows whatever text
        // that key resolves to.
        return Utils.translate("app.garmentdetail.flagsTitle");
    }
}
