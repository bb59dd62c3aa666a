/*
 * Backs the residential garments search page. On creation it loads stay records and fills the
 * picklist filter with them. searchAction builds a SelectionCriteria limited to the session
 * customer, adds at most one text condition chosen by the searchFor code and, when the filter is
 * on a scan date, a date condition, then asks the web portal manager for a count before fetching
 * any rows. Above 1000 matches, or none, the form is cleared and a message is shown; otherwise the
 * rows are sorted and stored on the injected form. Selecting a row hands it to the view page
 * through the flash scope.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Stay;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ClientGarmentsForm;
import obvatia.webportal.model.pwbresidential.ResidentialItemProductComparator;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/residentialGarments")
public class ResidentialGarmentsAction extends AbstractMenuItemController implements ISearchFormController{

	@Inject
	private ClientGarmentsForm form;

	/**
	 * Stay records loaded by initStays. It is null until the first load, and changePickListData
	 * reloads it when it is still null.
	 */
	private List<PersistentObject> stays;

	/**
	 * Clearing the no-data label first keeps the "not found" text hidden until a search has run.
	 * initStays also resets the picklist and refills it through changePickListData.
	 */
	@PostConstruct
	public void initFilters() {
		// set label no data found
		form.setNoDataLabel("");	
		// initialize stays
	    initStays();
	    // set search mode to true
	    form.setForSearchScreen(true);
	}

	/* (non-Javadoc)
	 * @see obvatia.webportal.controller.ISearchFormController#searchAction()
	 */
	@Override
	public <T> T searchAction() {
		// The customer comes from the session attribute "customer" and the proxy from the
		// application attribute "KEY_PROXYAPPSERVER". A null customer makes customer.getID()
		// throw, and that reaches the catch block below.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		Customer customer = (Customer) session.getAttribute("customer");
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
																											
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			SelectionCriteria sc = new SelectionCriteria();
			// Every search is restricted to the current customer's ID, whatever else the user
			// entered.
			sc.addCondition("customer", 1, customer.getID(), 9);
			
			// A text condition is added only for a value that is not blank, so whitespace alone
			// adds nothing. searchFor picks the field and getSearchType supplies the operator. A
			// code outside 1 to 8 adds no text condition. For example, searchFor 4 with value "12"
			// adds a clientResidentNumber condition.
			if (form.getSearchModel().getValue() != null && form.getSearchModel().getValue().trim().length() > 0) {
			    switch (form.getSearchModel().getSearchFor()) {
			       case 1 : {
				      sc.addCondition("primaryid", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }
			       case 2 : {
			    	  sc.addCondition("code", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);		
				      break;
			       }
			       case 3 : {
			    	  sc.addCondition("description", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }
	               case 4 : {
			    	  sc.addCondition("clientResidentNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }
	               case 5 : {
			    	  sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }	
	               case 6 : {
				      sc.addCondition("name", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }
	               case 7 : {
				      sc.addCondition("adminNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }
	               case 8 : {
			    	  sc.addCondition("departmentRoomNo", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);	
				      break;
			       }
			    }
			}
			// The items on the picklist's target side are joined by their persistent object IDs,
			// so items 3 and 7 give "3,7". filters then holds [filterOn, "3,7"]. An empty or null
			// selection leaves filters null.
			List<AbsSelectItem> selectedList = form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();
			String filterString = "";
			ArrayList<Comparable<?>> filters  = null;
			if (selectedList != null && !selectedList.isEmpty()) {
			    StringBuilder sb = new StringBuilder(filterString);
			    for (int i =0; i < selectedList.size(); i++) {
				  AbsSelectItem item = selectedList.get(i);
				  if (i > 0) {
				     sb.append(",");
				  }
				  sb.append(item.getPersistentObjectId());
			    }
                filters = new ArrayList<Comparable<?>>(2);
            	filters.add(form.getSearchModel().getFilterOn());
            	filters.add(sb.toString());
            }
            // FilterOn 2 adds a condition on the last in-scan date and 3 on the last out-scan
            // date, both using searchFilterDate converted to java.sql.Date. These conditions do
            // not depend on the picklist selection. The date must be set for these two cases, or
            // the conversion throws.
            if (form.getSearchModel().getFilterOn() == 2) {
               sc.addCondition("lastInScanDate", form.getSearchModel().getFilterType(), new java.sql.Date(form.getSearchModel().getSearchFilterDate().getTime()), 9);	
            } else if (form.getSearchModel().getFilterOn() == 3) {
            	sc.addCondition("lastOutScanDate", form.getSearchModel().getFilterType(), new java.sql.Date(form.getSearchModel().getSearchFilterDate().getTime()), 9);	
            }
            // Counting first means oversized results are never fetched. For example, a count of
            // 1500 exceeds 1000, so the page shows a warning, clears the list, picklist and search
            // value, and returns.
            int count = proxyAppServer.getWebPortalMgr().countUniqueGarmentsForWeb(sc, filters);
			if (count > 1000) {
				Object[] resParams = { String.valueOf(1000), String.valueOf(count) };
				Utils.addGlobalWarningMessage("error.search.noofrecords");
				resetAllSelected();
				return null;
			}
            // For zero matches the same translated key becomes both the global error message and
            // the table's no-data label.
            if (count <= 0) {
                 resetAllSelected();
            	 Utils.addGlobalErrorMessage("residentialgarment.search.noGarmentsFound");
            	 form.setNoDataLabel(Utils.translate("residentialgarment.search.noGarmentsFound"));
            	 return null;
            }
            // The rows are fetched with the same criteria and filters used for the count, and the
            // form's list is sorted in place.
            form.setList(proxyAppServer.getWebPortalMgr().getUniqueGarmentsForWeb (sc, filters));
            Collections.sort(form.getList(), new ResidentialItemProductComparator()); 
		} catch (Exception e) {
			WEBUtilities.handleException("Error searching residential garments", e, facesContext);
		}
		// The method always returns null, so the user stays on the same view.
		return null;
	}
    /**
     * Initialize stays filter
     */
	private void initStays() {
		// load stays
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			SelectionCriteria sc = new SelectionCriteria();
			// Only stays with stayType 5 in the language of the session web user are loaded.
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("webUserLanguageId", 1, webuser.getLanguage().getID(), 9);
			List stays = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
			setStays(stays);
			// Selection is reset before changePickListData so no previously picked item survives a
			// reload of the stays.
			form.getSearchModel().getFilterPickListModel().resetSelection();
			changePickListData();
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading stays for residential garments", e, facesContext);
		}
	}
	/**
     * Fills the picklist with stays when filtering on stays and resets its selection
     */
	public void changePickListData() {
		// Only filterOn 1 fills the picklist with stays; other filter types keep the model's
		// current items. The operators are always recomputed and the selection cleared, so
		// changing the filter type always drops picked items.
		if (form.getSearchModel().getFilterOn() == 1) {
			if (this.getStays() == null) {
				initStays();
			}
			form.getSearchModel().getFilterPickListModel().initialize(this.getStays());
		}		
		form.getSearchModel().changeFilterOnOperators();
		form.getSearchModel().getFilterPickListModel().resetSelection();
	}
	/**
	 * Reset all selections for pick list and clear search value
	 */
	public void resetAllSelected() {
		// The list is set to an empty list rather than null, so the table renders with no rows.
		// searchAction calls this both when there are too many matches and when there are none.
		form.setList(new ArrayList<>());
		form.getSearchModel().getFilterPickListModel().resetSelection();
		form.getSearchModel().setValue("");
	}

	/* (non-Javadoc)
	 * @see obvatia.webportal.controller.AbstractMenuItemController#getPageTitle()
	 */
	@Override
	public String getPageTitle() {
		 return Utils.translate("menu.residentialGarments.title");
		}

	/**
	 * @return the form
	 */
	public ClientGarmentsForm getForm() {
		return form;
	}

	/**
	 * @param form the form to set
	 */
	public void setForm(ClientGarmentsForm form) {
		this.form = form;
	}

	/**
	 * @return the stays
	 */
	public List<PersistentObject> getStays() {
		return stays;
	}

	/**
	 * @param stays the stays to set
	 */
	public void setStays(List<PersistentObject> stays) {
		this.stays = stays;
	}

	public void forwardToViewResidentialGarment(Object obj) {
		// The garment comes from form.getSelectedObject(), not from the method argument. It and
		// the back-page path go through the flash scope so both survive the navigation to the view
		// page.
		Faces.setFlashAttribute("ClientGarmentsForm.garment", form.getSelectedObject());
		Faces.setFlashAttribute("viewResidentialGarment.backPage", "/pages/pwbresidential/residentialGarments");		
		UtilsController.navigateFromPage("/pages/pwbresidential/viewResidentialGarment");
	}
}
