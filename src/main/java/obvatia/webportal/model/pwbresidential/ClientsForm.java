/*
 * View-scoped form bean for a client search page that keeps its search state in plain fields
 * rather than in a search model. The page picks a search kind by number, and isSearchForNumber and
 * isSearchForString derive the input kind from it while clearing the value of the other kind.
 * Department choices live in a pick-list model filled by initializeDepartmentPickListModel, and
 * results are held in the clients list. postConstruct gives the option and client lists empty
 * starting values.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.pwb.ClientResident;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ClientsForm extends GenericForm<ClientResident> implements IClientsForm {

	private List<SelectItem> searchForList;

	@SaveProperty
	private int selectedSearchFor;
	private long searchForNumberValue;
	private String searchForStringValue;
	@SaveProperty
	private boolean activeClientsOnly;
	private List<AbsSelectItem> departments = new ArrayList<AbsSelectItem>();

	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	private List<ClientResident> clients;

	@PostConstruct
	public void postConstruct() {
		searchForList = new ArrayList<SelectItem>();
		clients = new ArrayList<ClientResident>();
	}

	@Override
	public void initSearchModel() {
	}

	public SearchCriteriaWebModel<ClientResident> getSearchModel() {
		// Always returns null, and initSearchModel is empty too, so no SearchCriteriaWebModel
		// backs this form.
		return null;
	}

	@Override
	public String getExportFilename() {
		// Uses the same translation key as the export title.
		return Utils.translate("menu.clients.title");
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("menu.clients.title");
	}

	/**
	 * @return the departmentPickListModel
	 */
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	/**
	 * @param departmentPickListModel the departmentPickListModel to set
	 */
	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
		// Initializes whichever PickListModel is currently held, including one put in place
		// through setDepartmentPickListModel.
		this.departmentPickListModel.initialize(depts);
	}

	public List<SelectItem> getSearchForList() {
		return searchForList;
	}

	public void setSearchForList(List<SelectItem> searchForList) {
		this.searchForList = searchForList;
	}

	public List<AbsSelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(List<AbsSelectItem> departments) {
		this.departments = departments;
	}

	public int getSelectedSearchFor() {
		return selectedSearchFor;
	}

	public void setSelectedSearchFor(int selectedSearchFor) {
		this.selectedSearchFor = selectedSearchFor;
	}

	public long getSearchForNumberValue() {
		return searchForNumberValue;
	}

	public void setSearchForNumberValue(long searchForNumberValue) {
		this.searchForNumberValue = searchForNumberValue;
	}

	public String getSearchForStringValue() {
		return searchForStringValue;
	}

	public void setSearchForStringValue(String searchForStringValue) {
		this.searchForStringValue = searchForStringValue;
	}

	public boolean isSearchForNumber() {
		// Only search kind 2 is numeric. Each call that answers true sets the string value to
		// null, so reading this flag discards any text entered earlier.
		boolean isSearchForNumber = this.selectedSearchFor == 2;

		if (isSearchForNumber) {
			this.searchForStringValue = null;
		}

		return isSearchForNumber;
	}

	public boolean isSearchForString() {
		// Kinds 0, 1, 3 and 4 are text searches. Any other kind, such as 5, makes both this and
		// isSearchForNumber false and clears nothing. Answering true resets the number value to 0.
		boolean isSearchForString = this.selectedSearchFor == 0
				|| this.selectedSearchFor == 1
				|| this.selectedSearchFor == 3
				|| this.selectedSearchFor == 4;

		if (isSearchForString) {
			this.searchForNumberValue = 0;
		}
		return isSearchForString;
	}

	public List<ClientResident> getClients() {
		return clients;
	}

	public void setClients(List<ClientResident> clients) {
		this.clients = clients;
	}

	/**
	 * @return the activeClientsOnly
	 */
	public boolean isActiveClientsOnly() {
		return activeClientsOnly;
	}

	/**
	 * @param activeClientsOnly the activeClientsOnly to set
	 */
	public void setActiveClientsOnly(boolean activeClientsOnly) {
		this.activeClientsOnly = activeClientsOnly;
	}

}
