/*
 * Backs the garment search view. The constructor creates the search model, and post-construction
 * resets the result list and blanks the no-data label. initSearchModel builds the search-by
 * options from SearchField type codes with translated labels, leaving out product code for users
 * limited to product descriptions. It hands that list to the search model before initialising it.
 * Export uses a fixed filename and a translated title.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.WEBUser;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class GarmentForm extends GenericForm<WebUniqueItemNonPool> {

	/**
	 * Search results, reset to an empty list after each construction.
	 */
	private List<WebUniqueItemNonPool> garments;
	
	/***
	 * The fields a garment search can be done on, with their type code and column name
	 */
	public enum SearchField {
		/**
		 * Type codes 1 to 5 become the option ids in initSearchModel; valueOf(int) maps an id back
		 * to its column name.
		 */
		ID_CODE(1,"primaryID"),
		PRODUCT_CODE(2,"code"),
		WEARER_NUMBER(3,"wearerNumber"),
		WEARER_FULL_NAME(4,"fullName"),
		WEARER_ADMIN_NR(5,"customerEmployeeNumber");
		
		private int type;
		private String column;
		private SearchField(int type, String column) {
			this.type = type;
			this.column = column;
		}
		public int getType() { return type; } 
		public String getColumn() { return column; }
		/**
		 * Linear scan over the five values: valueOf(3) returns WEARER_NUMBER, while an unknown
		 * code such as 0 throws IllegalArgumentException.
		 */
		public static final SearchField valueOf(int type) {
			for (SearchField v : values()) {
				if (v.getType() == type) return v;
			}
			throw new IllegalArgumentException("No SearchField found for type " + type);
		}
	}

	@SaveProperty
	private SearchCriteriaWebModel<WebUniqueItemNonPool> searchModel;

	private boolean isNotSearchForGarments;
	
	/**
	 * Creating the model here keeps it non-null before initSearchModel or the view touch it.
	 */
	public GarmentForm() {
		searchModel = new SearchCriteriaWebModel<WebUniqueItemNonPool>();
	}

	@PostConstruct
	public void postConstruct() {
		garments = new ArrayList<WebUniqueItemNonPool>();
		setNoDataLabel("");
	}

	/**
	 * .initSearchModel():
	 * Initialize the search model
	 */
	@Override
	public void initSearchModel() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// The session must hold a user under "webuser"; otherwise the check below fails on null.
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
		searchForList.add(new SearchSelectItem(SearchField.ID_CODE.getType(),Utils.translate("option.searchgarments.idcode"),1));
		// For users limited to product descriptions, the option list has four entries instead of
		// five.
		if (!webUser.isProductDescriptionOnly()) {
			searchForList.add(new SearchSelectItem(SearchField.PRODUCT_CODE.getType(),Utils.translate("option.searchgarments.productcode"),1));
		}
		searchForList.add(new SearchSelectItem(SearchField.WEARER_NUMBER.getType(),Utils.translate("option.searchgarments.wearernumber"),3));
		searchForList.add(new SearchSelectItem(SearchField.WEARER_FULL_NAME.getType(),Utils.translate("option.searchgarments.searchname"),1));
		searchForList.add(new SearchSelectItem(SearchField.WEARER_ADMIN_NR.getType(),Utils.translate("option.searchgarments.wearerAdminNumber"),1));		
		// The option list is set before init so initialisation sees the complete choices.
		searchModel.setSearchForList(searchForList);
		searchModel.init();
	}

	@Override
	public String getExportFilename() {
		// Unlike the title, the filename is not translated.
		return "SearchGarments";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("appmenu.garment.garments");
	}

	public List<WebUniqueItemNonPool> getGarments() {
		return garments;
	}

	public void setGarments(List<WebUniqueItemNonPool> garments) {
		this.garments = garments;
	}

	public void setSearchModel(SearchCriteriaWebModel<WebUniqueItemNonPool> searchModel) {
		this.searchModel = searchModel;
	}

	public SearchCriteriaWebModel<WebUniqueItemNonPool> getSearchModel() {
		return searchModel;
	}

	/**
	 * Defaults to false; nothing in this class sets it except the setter.
	 */
	public boolean isNotSearchForGarments() {
		return isNotSearchForGarments;
	}

	public void setNotSearchForGarments(boolean isNotSearchForGarments) {
		this.isNotSearchForGarments = isNotSearchForGarments;
	}

}
