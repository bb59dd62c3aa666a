/*
 * Backs the wearer search page as a view-scoped JSF controller whose injected form holds the
 * search inputs, the result rows, the no-data label and the selected row. searchAction reads the
 * web user and customer from the HTTP session and turns the form's fields into a SelectionCriteria
 * plus an optional pick-list filter. It fetches wearers through the garment manager, warns about
 * large or incomplete results, sorts by detailed wearer number, and swaps each flag code for its
 * description in the user's language. filterActiveColumn maps the table's active-column filter
 * onto the search-only setting and reruns the search when that setting changes. The forward
 * methods pass a wearer ID to other pages through the flash scope.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.SearchWearerForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.poi.ss.formula.functions.T;
import org.omnifaces.util.Faces;

/**
 * The annotations name it as an injectable bean that lives as long as the view and register it as
 * the main controller of the search wearer page.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerAction extends AbstractMenuItemController implements ISearchFormController, IWearerAction{

	/**
	 * Shared state for every method here: the criteria the user entered, the result list, the
	 * selected row and the no-data label.
	 */
	@Inject
	private SearchWearerForm form;
	
	@PostConstruct
	public void initFilters(){
		// Starts blank so the empty table shows no "not found" text before the first search;
		// searchAction sets the translated label.
		form.setNoDataLabel("");
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T searchAction() {
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		// Clears old results first, so if an exception is caught below the table is empty rather
		// than showing rows from the last search.
		form.setWearers(new ArrayList<WearerEmployment>());
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		SelectionCriteria sc = new SelectionCriteria();
		boolean allCustomers = form.isSearchWithinAllCustomers();
		// The customer condition is added only when not searching across all customers.
		if(allCustomers==false)
			sc.addCondition("customer", 1, customer.getID(), 9);
		
		// Codes 1, 2 and 4 each add one condition; any other code, such as the "3" set by
		// filterActiveColumn, adds none.
		if (form.getSearchOnly().equals("1"))
			sc.addCondition("wearerActive", 1, "Y", 9);
		else if (form.getSearchOnly().equals("2"))
			sc.addCondition("wearerInactive", 1, "Y", 9);
		else if(form.getSearchOnly().equals("4"))
			sc.addCondition("isWearerWithOSWorkorder", 1, "Y", 9);
		try {
			// Text is used only when it is non-blank; searchFor 1 to 6 choose the field name, and
			// the search type is passed through as the second argument.
			if (form.getSearchModel().getValue() != null && form.getSearchModel().getValue().trim().length() > 0){
				switch (form.getSearchModel().getSearchFor()) {
				case 1:
					sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 2:
					sc.addCondition("fullName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 3:
					sc.addCondition("wearerNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 4:
					sc.addCondition("customerEmployeeNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 5:
					sc.addCondition("bank", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 6:
					sc.addCondition("locker", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				}
				}
			
			
			// A date applies only when searchFor is 7 and is converted to java.sql.Date.
			if(form.getSearchModel().getSearchDate()!=null){
				switch (form.getSearchModel().getSearchFor()) {
				case 7:
					sc.addCondition("dateActive", form.getSearchModel().getSearchType(), new java.sql.Date(form.getSearchModel().getSearchDate().getTime()) , 9);
					break;
				}	
			}
				
			
			
			// The target side of the pick list holds the chosen filter items; when it is empty,
			// filters stays null.
			List selectedList = form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();
			String filterString = null;
			ArrayList<Comparable> filters = null;
			// Builds a comma-separated list, for example items with IDs 12 and 40 give "12,40",
			// while filterOn 5 with labels M and F gives "'M','F'".
			if (selectedList!=null && selectedList.size() > 0) {
				filterString = "";
				StringBuilder sb = new StringBuilder(filterString);
				for (int i = 0; i < selectedList.size(); i++) {
					AbsSelectItem item = (AbsSelectItem) selectedList.get(i);
					if (i > 0)
						ABSUtil.concatenateStringsToStringBuilder(sb, ",");
					
					// filter 5 selects by gender code instead of object id
					if(form.getSearchModel().getFilterOn()==5)
					{
						if("M".equals(item.getLabel()))
							ABSUtil.concatenateStringsToStringBuilder(sb, "'M'");
						else if("F".equals(item.getLabel()))
							ABSUtil.concatenateStringsToStringBuilder(sb, "'F'");
					}
					else
					{
						long id = item.getPersistentObjectId();
						ABSUtil.concatenateStringsToStringBuilder(sb, id+"");
						}
				}
				filterString = sb.toString();

				// The filter is sent as a pair: the filterOn code first, then the joined string.
				filters = new ArrayList<>(2);
				filters.add(form.getSearchModel().getFilterOn());
				filters.add(filterString);
			}
			ArrayList<WearerEmployment> wearersFound = ProxyAppServer.getInstance().getGarmentMgr()
					.getAllWearersForWEB(false, webUser.getID(), sc, filters, webUser.getLanguage().getID(),false);

			
			int count = wearersFound!=null && wearersFound.size() > 0 ? wearersFound.size(): 0;
			
			// Above 1000 rows the user gets a warning with 1000 and the real count, and the pick
			// list and text value are reset; the rows are still stored at the end.
			if (count > 1000) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(1000);
				resParams[1] = String.valueOf(count);
				Utils.addGlobalWarningMessage("error.search.noofrecords", resParams);
				resetAllSelected();
			}

			// An empty result gets an error message and the translated no-data label.
			if (count <= 0) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				resetAllSelected();
			}

			// The manager can return an ABSArrayList flagged incomplete, which adds a warning that
			// more records exist.
			if (wearersFound instanceof ABSArrayList && ((ABSArrayList<WearerEmployment>) wearersFound).isIncomplete()){
				Utils.addGlobalWarningMessage("warning.searchWearerForm.moreRecords");
			}
			
			if (wearersFound==null || wearersFound.size()==0){
				resetAllSelected();
			} else{
					// Sorts by wearer number only, since customer comparison is off.
					Collections.sort(wearersFound, new MyComparator(false));
					// Sets the active column filter to match the search: "true" for code 1,
					// "false" for code 2, otherwise null.
					form.setFilterActive(form.getSearchOnly().equals("1") ? String.valueOf(true) : 
						form.getSearchOnly().equals("2") ? String.valueOf(false) : null);		
			}
			
			// show the flag description in the user's language as the flag code
			for (WearerEmployment wearerEmployment : wearersFound) {
				// Changes the returned objects in place, so the flag code column shows the
				// description in the user's language.
				if(wearerEmployment.getFlag() != null) {
					DescriptionObject descriptionObject = wearerEmployment.getFlag().getDescription(webUser.getLanguage());
					if(descriptionObject != null && descriptionObject.getDescription() != null)
						wearerEmployment.getFlag().setCode(descriptionObject.getDescription());
				}
			}
			form.setWearers(wearersFound);
		} catch (Exception t) {
			// Any failure is reported through handleException under the "Display wearers" label.
			WEBUtilities.handleException("Display wearers", t, FacesContext.getCurrentInstance());
		}
		return null;
	}

	/**
	 * Empties the results, the pick-list selection and the search text.
	 */
	public void resetAllSelected(){
		form.setWearers(new ArrayList<WearerEmployment>());
		form.getSearchModel().getFilterPickListModel().resetSelection();
		form.getSearchModel().setValue("");
	}
	
	@Override
	public String getPageTitle() {
		return Utils.translate("appmenu.garment.searchWearer");
	}
	/**
	 * Orders rows by customer number when compareCustomer is set, then by the numeric parts of the
	 * detailed number.
	 */
	class MyComparator implements Comparator<WearerEmployment> {

		private boolean compareCustomer;

		public MyComparator(boolean compareCustomer) {
			this.compareCustomer = compareCustomer;
		}

		public boolean isCompareCustomer() {
			return compareCustomer;
		}

		public void setCompareCustomer(boolean compareCustomer) {
			this.compareCustomer = compareCustomer;
		}

		@Override
		public int compare(WearerEmployment w1, WearerEmployment w2) {
			if (compareCustomer) {
				long customerNumber1 = w1.getWearer().getCustomer().getNumber();
				long customerNumber2 = w2.getWearer().getCustomer().getNumber();
				if (customerNumber1 < customerNumber2) {
					return -1;
				} else if (customerNumber1 > customerNumber2) {
					return 1;
				}
			}
			// The detailed number is split at "/" and compared as numbers, for example "123/2"
			// against "123/10": the wearer numbers are equal and 2 < 10 gives -1, and "9" sorts
			// before "10".
			String[] detailedNumber1 = w1.getDetailedNumber().split("/");
			String[] detailedNumber2 = w2.getDetailedNumber().split("/");
			if (detailedNumber1[0] == null) {
				return -1;
			} else if (detailedNumber2[0] == null) {
				return 1;
			} else {
				long wearerNumber1 = Long.valueOf(detailedNumber1[0]);
				long wearerNumber2 = Long.valueOf(detailedNumber2[0]);
				if (wearerNumber1 < wearerNumber2) {
					return -1;
				} else if (wearerNumber1 > wearerNumber2) {
					return 1;
				}
				// The second part is compared only when both numbers have one; otherwise rows with
				// equal first parts compare as 0.
				if (detailedNumber1.length > 1
						&& detailedNumber2.length > 1) {
					long wearerEmployment1 = Long
							.valueOf(detailedNumber1[1]);
					long wearerEmployment2 = Long
							.valueOf(detailedNumber2[1]);
					if (wearerEmployment1 < wearerEmployment2) {
						return -1;
					} else if (wearerEmployment1 > wearerEmployment2) {
						return 1;
					}
				}
			}
			return 0;
		}
	}
	
	/**
	 * The filter value is a Boolean from the active column: true sets code "1", false sets "2",
	 * and null sets "3".
	 */
	public boolean filterActiveColumn(Object current, Object filterValue, Locale loc) {
		Boolean filterWe =  (Boolean) filterValue ;
		
		String oldSearchOnly = form.getSearchOnly();
		if (filterWe!=null){
			if (filterWe==true) form.setSearchOnly("1");
			if (filterWe==false) form.setSearchOnly("2");			
		}else form.setSearchOnly("3");
		
		// Reruns the search only when the code changes, for example from "1" to false or from "3"
		// to true; an unchanged filter leaves the rows alone.
		if ("1".equals(oldSearchOnly) && Boolean.FALSE.equals(filterWe)) 
			searchAction();
		else
			if ("2".equals(oldSearchOnly) && Boolean.TRUE.equals(filterWe))
				searchAction();
		else
			if ("3".equals(oldSearchOnly) && filterWe!=null && !"".equals(filterWe))
				searchAction();
		
		// A null filter returns true.
		return (filterWe!=null)?filterWe:true;
	}
	
	  /**
	   * Ordering happens only when searching across all customers: by customer number first, then
	   * by the parts of the detailed number as in MyComparator; otherwise every pair compares as
	   * 0.
	   */
	  public int filterWearerNumberByDetailedWearerNumber(Object current, Object filterValue) {
		  	WearerEmployment w1 = (WearerEmployment) current;
			WearerEmployment w2 = (WearerEmployment) filterValue;
			String[] detailedNumber1 = w1.getDetailedNumber().split("/");
			String[] detailedNumber2 = w2.getDetailedNumber().split("/");
			if(form.isSearchWithinAllCustomers()) {
				long customerNumber1 = w1.getWearer().getCustomer().getNumber();
				long customerNumber2 = w2.getWearer().getCustomer().getNumber();
				if (customerNumber1 < customerNumber2) {
					return -1;
				} else if (customerNumber1 > customerNumber2) {
					return 1;
				}
				if (detailedNumber1[0] == null) {
					return -1;
				} else if (detailedNumber2[0] == null) {
					return 1;
				} else {
					long wearerNumber1 = Long.valueOf(detailedNumber1[0]);
					long wearerNumber2 = Long.valueOf(detailedNumber2[0]);
					if (wearerNumber1 < wearerNumber2) {
						return -1;
					} else if (wearerNumber1 > wearerNumber2) {
						return 1;
					}
					if (detailedNumber1.length > 1
							&& detailedNumber2.length > 1) {
						long wearerEmployment1 = Long
								.valueOf(detailedNumber1[1]);
						long wearerEmployment2 = Long
								.valueOf(detailedNumber2[1]);
						if (wearerEmployment1 < wearerEmployment2) {
							return -1;
						} else if (wearerEmployment1 > wearerEmployment2) {
							return 1;
						}
					}
				}
			}
			return 0;
	  }
	  
	  public boolean isWearerGarmentBudget()
	  {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			// Reads the "wearerGarmentsBudget" session attribute and unboxes it to the result.
			return (Boolean) session.getAttribute("wearerGarmentsBudget");
			
		}

	
	/* Getters & Setters */
	public SearchWearerForm getForm() {
		return form;
	}

	public void setForm(SearchWearerForm form) {
		this.form = form;
	}

	public void forwardToAddWearerPage(){
		// The flash value -1 tells the add wearer page to start a new wearer.
		Faces.setFlashAttribute("wearer", -1l);
		UtilsController.navigateFromPage("/pages/garment/addWearer");
		
	}
	
	public void forwardToViewWearerDetailsPage(){
		// Passes the selected wearer's ID only when a row and its wearer exist, but navigates in
		// either case.
		if(form.getSelectedObject() != null && form.getSelectedObject().getWearer() != null){
			Faces.setFlashAttribute("wearer", form.getSelectedObject().getWearer().getID());
		}
		UtilsController.navigateFromPage("/pages/garment/wearerDetails");
		
	}
}
