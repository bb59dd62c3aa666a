/*
 * Backs the delivery notes list view with a search model, the rows it shows and a column filter on
 * delivery date. postConstruct starts with an empty list and an empty no-data label.
 * initSearchModel builds operator choices keyed by number, four fields to search for, and a
 * default search date worked out from the week of the current date in the customer's locale.
 * filterDeliveryDateColumn is called per row and compares that row's delivery date with
 * filterDeliveryDateValue, which the view sets.
 */
package obvatia.webportal.model.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds the search model and the list for the Delivery Notes section.
 */
@Named
@ViewScoped
public class DeliveryNotesForm extends GenericForm<PackingNote> {

    private ArrayList<PackingNote> deliveryNotes;

    @SaveProperty
    private SearchCriteriaWebModel<PackingNote> searchModel;

    /**
     * Value of the column filter on delivery date
     */
    private Date filterDeliveryDateValue = null;

    @PostConstruct
    public void postConstruct() {
        // Starts empty so the view has a non-null list before a search fills it.
        deliveryNotes = new ArrayList<>();
        setNoDataLabel("");
    }

    @Override
    public void initSearchModel() {
        searchModel = new SearchCriteriaWebModel<>();
        searchModel.setOperators(new HashMap<>());

        ArrayList<SelectItem> deliveryDateOperators = new ArrayList<>();
        deliveryDateOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        deliveryDateOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.after")));
        // Keys 4, 5 and 6 are the numbers passed as the third argument of the searchForList
        // entries below. Delivery date uses 4 and invoice number uses 5, while delivery note
        // number and consignment note number share 6.
        searchModel.getOperators().put(4, deliveryDateOperators);

        ArrayList<SelectItem> invNoOperators = new ArrayList<>();
        invNoOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        invNoOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
        invNoOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
        searchModel.getOperators().put(5, invNoOperators);

        ArrayList<SelectItem> delNoteOperators = new ArrayList<>();
        delNoteOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        delNoteOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
        delNoteOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
        searchModel.getOperators().put(6, delNoteOperators);


        ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"), 4));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.deliverynoteno"), 6));
        searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchdeliverynotes.invoiceno"), 5));
        searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchdeliverynotes.consignmentnoteno"), 6));

        searchModel.setSearchFor(1);
        searchModel.setSearchType(3);
        searchModel.setValue("");
        searchModel.setSearchForList(searchForList);
        // Called only after searchFor and the search-for list have been set.
        searchModel.updateCurrentOperators();
        Date currentDate = new Date(System.currentTimeMillis());

        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extContext = context.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        // getSession() creates a session if none exists, and the cast throws ClassCastException if
        // the attribute holds something other than a Locale.
        Locale locale = (Locale)session.getAttribute("customerLanguage");
        // The year and week number of the current date are read in that locale, and the week
        // number is lowered by 2. ABSUtil.getLastWeekDate takes that year and week, and
        // getDatePlusDays adds one day. For example, in week 10 getLastWeekDate gets week 8.
        searchModel.setSearchDate(ABSUtil.getDatePlusDays(ABSUtil.getLastWeekDate(ABSUtil.getYearNumberOfWeek(currentDate,locale), ABSUtil.getWeekNumber(currentDate,locale)-2),1));
    }

    /**
     * Filter function for Delivery date
     * @param current the packing note of the row
     * @return true if no filter date is set or the delivery date matches it
     */
    public boolean filterDeliveryDateColumn(Object current) {
        // With no filter date every row is shown.
        if (filterDeliveryDateValue == null)
            return true;
        // Both dates are made into java.sql.Date for ABSUtil.compareSQLDates, and a row with a
        // null delivery date throws NullPointerException here.
        java.sql.Date objDate = new java.sql.Date(((PackingNote)current).getDeliveryDate().getTime());
        java.sql.Date d = new java.sql.Date(filterDeliveryDateValue.getTime());
        // A result of 0 means the dates compare equal and the row is kept.
        return 0==ABSUtil.compareSQLDates(d, objDate);
    }

    public ArrayList<PackingNote> getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(ArrayList<PackingNote> deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public SearchCriteriaWebModel<PackingNote> getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel<PackingNote> searchModel) {
        this.searchModel = searchModel;
    }

    public Date getFilterDeliveryDateValue() {
        return filterDeliveryDateValue;
    }

    public void setFilterDeliveryDateValue(Date filterDeliveryDateValue) {
        this.filterDeliveryDateValue = filterDeliveryDateValue;
    }

    @Override
    public String getExportFilename() {
        // The file name is fixed text, while the title below is translated.
        return "DeliveryNote";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.delivery.deliverynotes");
    }

}
