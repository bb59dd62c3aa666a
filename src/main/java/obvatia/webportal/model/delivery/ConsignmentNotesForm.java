/*
 * Backs the consignment notes list view with a search model and the rows it shows. postConstruct
 * starts with an empty list and an empty no-data label. initSearchModel builds the search
 * criteria: operator choices keyed by number, two fields to search for, and a starting field,
 * type, value and date. The view reads and replaces both through the getters and setters.
 */
package obvatia.webportal.model.delivery;

import obvatia.bl.delivery.ConsignmentNote;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Holds the search model and the list for the Consignment Notes section.
 */
@Named
@ViewScoped
public class ConsignmentNotesForm extends GenericForm<ConsignmentNote> {

    private ArrayList<ConsignmentNote> consignmentNotes;

    @SaveProperty
    private SearchCriteriaWebModel<ConsignmentNote> searchModel;

    @PostConstruct
    public void postConstruct() {
        // Starts empty so the view has a non-null list before any search fills it.
        consignmentNotes = new ArrayList<>();
        setNoDataLabel("");
    }

    @Override
    public void initSearchModel() {
        searchModel = new SearchCriteriaWebModel<>();
        // The map must exist before the operator lists are put into it below.
        searchModel.setOperators(new HashMap<>());

        ArrayList<SelectItem> deliveryDateOperators = new ArrayList<>();
        deliveryDateOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        deliveryDateOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.after")));
        // Key 4 here and key 6 below are the numbers passed as the third argument of the delivery
        // date and consignment note entries in searchForList, so change them together.
        searchModel.getOperators().put(4, deliveryDateOperators);

        ArrayList<SelectItem> delNoteOperators = new ArrayList<>();
        delNoteOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        delNoteOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
        delNoteOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
        searchModel.getOperators().put(6, delNoteOperators);


        ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"), 4));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.consignmentnoteno"), 6));

        searchModel.setSearchFor(1);
        searchModel.setSearchType(3);
        searchModel.setValue("");
        searchModel.setSearchForList(searchForList);
        // Called only after searchFor and the search-for list have been set.
        searchModel.updateCurrentOperators();
        Date currentDate = new Date(System.currentTimeMillis());
        // The default search date is the current time passed to ABSUtil.getDatePlusMonths with an
        // offset of -1.
        searchModel.setSearchDate(ABSUtil.getDatePlusMonths(currentDate, -1));
    }

    public ArrayList<ConsignmentNote> getConsignmentNotes() {
        return consignmentNotes;
    }

    public void setConsignmentNotes(ArrayList<ConsignmentNote> consignmentNotes) {
        this.consignmentNotes = consignmentNotes;
    }

    public void setSearchModel(SearchCriteriaWebModel<ConsignmentNote> searchModel) {
        this.searchModel = searchModel;
    }

    public SearchCriteriaWebModel<ConsignmentNote> getSearchModel() {
        return searchModel;
    }

    @Override
    public String getExportFilename() {
        // The file name and the export title are the same fixed, untranslated text.
        return "Consignment Notes";
    }

    @Override
    public String getExportTitle() {
        return "Consignment Notes";
    }

}
