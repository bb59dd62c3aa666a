/*
 * View-scoped form bean for searching residential garments and listing the results.
 * initSearchModel reads the logged-in WEBUser from the HTTP session, fills searchModel with
 * search-for and filter options, then calls its init. The result list, the selected client, the
 * search-screen flag and the current page are set from outside through the accessors. printReport
 * hands the client's ID to the per-client items report action, and export uses a fixed file name
 * and a translated menu title.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.controller.pwbresidential.RptResidItemsPerClientAction;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ClientGarmentsForm extends GenericForm<DTOUniqueResidentialItemWeb> {

	public static final String PARAM_GARMENT = "ClientGarmentsForm.garment";
	/**
	 * Holds whatever list was last passed to setList; nothing in this class fills it.
	 */
	private List<DTOUniqueResidentialItemWeb> list;
	private ClientResident client;
	@SaveProperty
	private SearchCriteriaWebModel<PersistentObject> searchModel = new SearchCriteriaWebModel<PersistentObject>();
	private boolean forSearchScreen;
	private boolean printReportIcon;
	private String currentPage;

	@Override
	public void initSearchModel() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// Expects the session attribute "webuser" to hold a WEBUser, whose
		// product-description-only setting decides which search options are offered.
		WEBUser user = (WEBUser) session.getAttribute("webuser");
		
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>(5);
		// Option IDs are fixed, not positional: when option 2 is left out, the rest keep IDs 3 to
		// 8, so a product-description-only user sees seven options numbered 1, 3, 4, 5, 6, 7 and
		// 8.
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchresidentialgarment.idcode"), 1));
		
		//if the user is allowed to see the product description only, then he can't search by final prod. code
		if(!user.isProductDescriptionOnly()){
			searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchresidentialgarment.prodCode"), 1));
		}
		
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchresidentialgarment.prodDescr"), 1));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchresidentialgarment.clientNUmber"), 3));
		searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchresidentialgarment.clientsearchname"), 1));
		searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchresidentialgarment.clientname"), 1));
		searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchresidentialgarment.cladminnum"), 1));
		searchForList.add(new SearchSelectItem(8, Utils.translate("option.searchresidentialgarment.roomnumber"), 1));
		searchModel.setSearchForList(searchForList);
		
		ArrayList<SelectItem> filterOptions = new ArrayList<SelectItem>(3);
		// The list is typed as SelectItem, so it can mix an AbsSelectItem for the first option
		// with SearchSelectItem entries for the other two.
		filterOptions.add(new AbsSelectItem(1l, Integer.valueOf(1), Utils.translate("option.searchresidentialgarment.stay")));
 		filterOptions.add(new SearchSelectItem(2, Utils.translate("option.searchresidentialgarment.lastinscandate"), 2));
 		filterOptions.add(new SearchSelectItem(3, Utils.translate("option.searchresidentialgarment.lastoutdate"), 2));
 		searchModel.setFilterOptionsList(filterOptions);
		
		// Runs only after both the search-for and filter lists have been set on the model.
		searchModel.init();
	}
	
	@Override
	public String getExportFilename  () {
		return "ResidentialGarments";
	}
	
	@Override
	public String getExportTitle  () {
		return Utils.translate("menu.residentialGarments.title");
	}	
	
	public List<DTOUniqueResidentialItemWeb> getList() {
		return list;
	}

	public void setList(List<DTOUniqueResidentialItemWeb> list) {
		this.list = list;
	}

	/**
	 * @return the printReportIcon
	 */
	@Override
	public boolean isPrintReportIcon() {
		// Answers from this class's own printReportIcon field, which setPrintReportIcon below also
		// writes.
		return printReportIcon;
	}

	/**
	 * @param printReportIcon the printReportIcon to set
	 */
	@Override
	public void setPrintReportIcon(boolean printReportIcon) {
		this.printReportIcon = printReportIcon;
	}
	
	/**
	 * prints the list of items for the given client
	 */
	public void printReport() {
		// The client must have been set through setClient first; its ID is the only input passed
		// to the report action.
		RptResidItemsPerClientAction.printUniqueResidentialItemsReportForClient(client.getID());
	}

	/**
	 * @return the client
	 */
	public ClientResident getClient() {
		return client;
	}

	/**
	 * @param client the client to set
	 */
	public void setClient(ClientResident client) {
		this.client = client;
	}

	public SearchCriteriaWebModel<PersistentObject> getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel<PersistentObject> searchModel) {
		this.searchModel = searchModel;
	}

	public boolean isForSearchScreen() {
		return forSearchScreen;
	}

	public void setForSearchScreen(boolean forSearchScreen) {
		this.forSearchScreen = forSearchScreen;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

}
