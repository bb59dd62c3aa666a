/*
 * Holds the state of a two-part search form: a "search for" field with an operator and a value,
 * and a "filter on" field that is either another typed field or a pick-list entry. init builds a
 * map from SearchSelectItem type codes to lists of operator options. The update methods turn the
 * selected ids (searchFor, filterOn) into items from searchForList or filterOptionsList, then
 * choose the operator list for that item's type. The change methods run these steps in the order
 * they need, resolving the item before choosing its operators, and the is...Active methods report
 * which input the selected field's type calls for.
 */
package obvatia.webportal.model.search;

import obvatia.bl.PersistentObject;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

public class SearchCriteriaWebModel<T extends PersistentObject> implements Serializable {
	// Which table to search on
	private int filterOn;

	/**
	 * Id of the chosen search field; updateCurrentSelectedSearchItem matches it against
	 * SearchSelectItem.getId to set currentSearchFor.
	 */
	private int searchFor;
	/**
	 * Set to 1 by init; otherwise only read and written through its accessors.
	 */
	private int searchType;

	// String or Number
	private int filterType;
	// This field has 2 different usages
	// String - value being searched for
	// Numbers - amount to search on
	private String value;
	/**
	 * Date entered for the search field, kept apart from value.
	 */
	private Date searchDate;
	/**
	 * Date entered for the filter field.
	 */
	private Date searchFilterDate;

	private List<SelectItem> searchProducts;

	/**
	 * Resolved from searchFor; its type chooses the operator list and drives the is...FieldActive
	 * checks.
	 */
	private SearchSelectItem currentSearchFor;
	/**
	 * Resolved from filterOn; it may be a SearchSelectItem, an AbsSelectItem or another
	 * SelectItem, and that kind decides whether filter operators are enabled.
	 */
	private SelectItem currentFilterFor;

	protected PickListModel<T> filterPickListModel = new PickListModel<T>();

	private List<SearchSelectItem> searchForList;
	/**
	 * Entries may be SearchSelectItem or AbsSelectItem, and updateCurrentSelectedFilterItem reads
	 * their ids differently for each.
	 */
	private List<? extends SelectItem> filterOptionsList;

	// Operator options keyed by field type
	private Map<Integer, List<SelectItem>> operators;

	// Operators for the currently selected search and filter fields
	private List<SelectItem> currentSearchOperators;
	/**
	 * Like currentSearchOperators, this holds the very list stored in operators, not a copy of it.
	 */
	private List<SelectItem> currentFilterOperators;

	/**
	 * A single instance is added to and removed from the operator lists, so the same object is
	 * looked up each time.
	 */
	private SelectItem itemEndsWith = new SelectItem(
			15,
			Utils.translate("option.endswith"));

	/**
	 * True when the filter offers no typed operators; init sets it, and
	 * updateCurrentFilterOperators changes it once a filter item is chosen.
	 */
	private boolean filterOperatorsDisabled;

	/**
	 * Must run before any update method, since they all read operators. Each option pairs a
	 * numeric code with a translated label, and one code can carry different labels: 6 reads
	 * "before" for dates and "less than" for numbers. TYPE_DEL_DATE, TYPE_INV_NO and TYPE_DEL_NOTE
	 * get no entry, so operators.get returns null for them.
	 */
	public void init() {
		operators = new HashMap<Integer, List<SelectItem>>();

		// String Comparisons
		List<SelectItem> stringOperators = new ArrayList<SelectItem>();
		stringOperators
				.add(new SelectItem(11,
						Utils.translate("option.beginsWith")));
		stringOperators.add(new SelectItem(12,
				Utils.translate("option.contains")));
		stringOperators.add(new SelectItem(1,
				Utils.translate("option.equalTo")));
		operators.put(SearchSelectItem.TYPE_STRING, stringOperators);

		// Date Comparisons
		List<SelectItem> dateOperators = new ArrayList<SelectItem>();
		dateOperators.add(new SelectItem(1, Utils
				.translate("option.equalTo")));
		dateOperators.add(new SelectItem(6, Utils
				.translate("option.befor")));
		dateOperators.add(new SelectItem(3, Utils
				.translate("option.after")));

		operators.put(SearchSelectItem.TYPE_DATE, dateOperators);

		// Number Operators
		// To determine which columns keep the ends with operator add a check
		// in the method below
		// isEndsWithColumn ( Search )
		List<SelectItem> numberOperators = new ArrayList<SelectItem>();
		numberOperators.add(new SelectItem(1, Utils
				.translate("option.equalTo")));
		numberOperators.add(new SelectItem(6, Utils
				.translate("option.lessthan")));
		numberOperators.add(new SelectItem(3, Utils
				.translate("option.gratterthan")));
		// Number fields start with ends-with; updateCurrentOperators removes it again for number
		// columns that isEndsWithCOlumn does not accept.
		numberOperators.add(itemEndsWith);
		operators.put(SearchSelectItem.TYPE_NUMBER, numberOperators);

		// Product Operators
		List<SelectItem> productOperators = new ArrayList<SelectItem>();
		productOperators.add(new SelectItem(1, Utils
				.translate("option.equalTo")));
		operators.put(SearchSelectItem.TYPE_PRODUCT,
				productOperators);

		// Pick list operators
		List<SelectItem> filterOperators = new ArrayList<SelectItem>();
		// The -1 entry carries only a prompt label and is the single choice for pick-list filters.
		filterOperators.add(new SelectItem(-1, Utils
				.translate("wearer.search.filter.filterCriteria")));
		operators.put(SearchSelectItem.TYPE_PICK_LIST,
				filterOperators);

		// Default until a filter item is resolved; updateCurrentFilterOperators changes it only
		// when currentFilterFor is not null.
		filterOperatorsDisabled = true;

		// If nothing is selected yet, these fall back to the string operators and the pick-list
		// entry.
		updateCurrentOperators();
		updateCurrentFilterOperators();

		// Ids start at 1, matching setSearchForList, which also sets searchFor to 1.
		filterOn = 1;
		searchFor = 1;
		searchType = 1;
		filterType = 1;
		value = "";
	}

	/**
	 * Empties the pick list, clears its selection and clears the typed value; operators and the
	 * selected fields are kept.
	 */
	public void reset() {
		filterPickListModel.resetSelection();
		filterPickListModel.initialize(new ArrayList<T>());
		value = "";
	}

	/**
	 * Updates the list of operators based on selected field in order criteria
	 */
	public void updateCurrentOperators() {
		// With no field selected, the string operators are shown.
		if (currentSearchFor == null) {
			currentSearchOperators = operators
					.get(SearchSelectItem.TYPE_STRING);
		} else {
			// This refers to the list held in operators, so adding or removing itemEndsWith below
			// changes that type's list for every later lookup. For example, choosing an order
			// number column of type TYPE_STRING adds ends-with to the string list, and choosing a
			// plain string column afterwards removes it again.
			currentSearchOperators = operators.get(currentSearchFor.getType());

			// Need to add in the ends with operation if its a column such as,
			// order no or wearers code
			if (isEndsWithCOlumn(currentSearchFor.getLabel())) {
				// The contains check stops repeated selections from adding the option twice.
				if (!currentSearchOperators.contains(itemEndsWith)) {
					currentSearchOperators.add(itemEndsWith);
				}
			} else {
				currentSearchOperators.remove(itemEndsWith);
			}
		}
	}

	/**
	 * A SearchSelectItem uses its own type's list and enables the operator control; any other item
	 * uses the single pick-list entry and disables it. When nothing is selected, the pick-list
	 * entry is used and filterOperatorsDisabled is left unchanged.
	 */
	public void updateCurrentFilterOperators() {
		if (currentFilterFor == null) {
			currentFilterOperators = operators
					.get(SearchSelectItem.TYPE_PICK_LIST);
		} else {
			if (currentFilterFor instanceof SearchSelectItem) {
				currentFilterOperators = operators
						.get(((SearchSelectItem) currentFilterFor).getType());
				filterOperatorsDisabled = false;
			} else {
				currentFilterOperators = operators
						.get(SearchSelectItem.TYPE_PICK_LIST);
				filterOperatorsDisabled = true;
			}
		}
	}

	/**
	 * Returns true if the string represents a column that can be searched on
	 * ends with
	 */
	private boolean isEndsWithCOlumn(String label) {
		// Compares against translated labels ignoring case, so the match follows the current
		// translation; label must not be null, since equalsIgnoreCase is called on it.
		if (label.equalsIgnoreCase(Utils
				.translate("option.searchworkorders.ordernumber"))
				|| label.equalsIgnoreCase(Utils
						.translate("option.searchgarments.idcode"))
				|| label.equalsIgnoreCase(Utils
						.translate("option.searchresidentialgarment.idcode"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Linear scan in which the first item whose id equals searchFor wins; with no match or no
	 * list, currentSearchFor becomes null.
	 */
	public void updateCurrentSelectedSearchItem() {
		// Update the current selected item reference for reloading the model
		if (searchForList == null) {
			currentSearchFor = null;
		} else {
			for (int i = 0; i < searchForList.size(); i++) {
				SearchSelectItem si = searchForList.get(i);

				if (si.getId() == searchFor) {
					currentSearchFor = si;
					return;
				}
			}
		}

		currentSearchFor = null;
	}

	public void updateCurrentSelectedFilterItem() {
		// Update the current selected item reference for reloading the model
		if (filterOptionsList == null) {
			currentFilterFor = null;
		} else {
			for (int i = 0; i < filterOptionsList.size(); i++) {
				SelectItem si = filterOptionsList.get(i);

				// Items that are neither SearchSelectItem nor AbsSelectItem keep -1, so they match
				// only when filterOn is -1.
				long id = -1;

				if (si instanceof SearchSelectItem) {
					id = ((SearchSelectItem) si).getId();
				} else if (si instanceof AbsSelectItem) {
					id = ((AbsSelectItem) si).getPersistentObjectId();
				}

				if (id == filterOn) {
					currentFilterFor = si;
					return;
				}
			}
		}

		currentFilterFor = null;
	}

	/**
	 * Changes the selection of operators
	 */
	public void changeSearchForOperators() {
		// Order matters, because the operators depend on the item just resolved; the value is set
		// to null here, whereas init and reset use "".
		updateCurrentSelectedSearchItem();
		updateCurrentOperators();
		// Resets the search value
		setValue(null);
	}

	/**
	 * Runs the same steps as an action listener; the event is not read.
	 */
	public void changeSearchForOperators(ActionEvent e) {
		updateCurrentSelectedSearchItem();
		updateCurrentOperators();
		// Resets the search value
		setValue(null);
	}

	/**
	 * Resolves filterOn to an item first, then chooses that item's operators.
	 */
	public void changeFilterOnOperators(){
		updateCurrentSelectedFilterItem();
		updateCurrentFilterOperators();
	}
	
	public int getFilterOn() {
		return filterOn;
	}

	public void setFilterOn(int filterOn) {
		this.filterOn = filterOn;
	}

	public int getSearchFor() {
		return searchFor;
	}

	public void setSearchFor(int searchFor) {
		this.searchFor = searchFor;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(Date searchDate) {
		this.searchDate = searchDate;
	}

	public SearchSelectItem getCurrentSearchFor() {
		return currentSearchFor;
	}

	public void setCurrentSearchFor(SearchSelectItem currentSearchFor) {
		this.currentSearchFor = currentSearchFor;
	}

	public PickListModel<T> getFilterPickListModel() {
		return filterPickListModel;
	}

	public void setFilterPickListModel(PickListModel<T> filterPickListModel) {
		this.filterPickListModel = filterPickListModel;
	}

	public Map<Integer, List<SelectItem>> getOperators() {
		return operators;
	}

	public void setOperators(Map<Integer, List<SelectItem>> operators) {
		this.operators = operators;
	}

	/**
	 * Exposes currentSearchOperators under the name currentOperators.
	 */
	public List<SelectItem> getCurrentOperators() {
		return currentSearchOperators;
	}

	public void setCurrentOperators(List<SelectItem> currentOperators) {
		this.currentSearchOperators = currentOperators;
	}

	public List<SearchSelectItem> getSearchForList() {
		return searchForList;
	}

	/**
	 * Selects the first entry and sets searchFor to 1 whatever that entry's id is; the list must
	 * be non-null and non-empty, since get(0) is called on it.
	 */
	public void setSearchForList(List<SearchSelectItem> searchForList) {
		this.searchForList = searchForList;

		// Update the current selected items
		setCurrentSearchFor(searchForList.get(0));
		setSearchFor(1);
	}

	public List<? extends SelectItem> getFilterOptionsList() {
		return filterOptionsList;
	}

	/**
	 * Takes an ArrayList, though the field and the getter use List.
	 */
	public void setFilterOptionsList(
			ArrayList<? extends SelectItem> filterOptionsList) {
		this.filterOptionsList = filterOptionsList;
	}

	/**
	 * Returns true if the search field requires a date
	 */
	public boolean isDateFieldActive() {
		if (currentSearchFor != null
				&& currentSearchFor.getType() == SearchSelectItem.TYPE_DATE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDateFilterFieldActive() {
		// instanceof is false for null, so no separate null check is needed.
		if (currentFilterFor instanceof SearchSelectItem
				&& ((SearchSelectItem) currentFilterFor).getType() == SearchSelectItem.TYPE_DATE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the search field requires a number
	 */
	public boolean isNumberFieldActive() {
		if (currentSearchFor != null
				&& currentSearchFor.getType() == SearchSelectItem.TYPE_NUMBER) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isStringFieldActive() {
		if (currentSearchFor != null
				&& currentSearchFor.getType() == SearchSelectItem.TYPE_STRING) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDelDateFieldActive() {
		if (currentSearchFor != null
				&& currentSearchFor.getType() == SearchSelectItem.TYPE_DEL_DATE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for both delivery note and invoice number fields.
	 */
	public boolean isDelNoteFieldActive() {
		if (currentSearchFor == null) {
			return false;
		} else {
			if (currentSearchFor.getType() == SearchSelectItem.TYPE_DEL_NOTE
					|| currentSearchFor.getType() == SearchSelectItem.TYPE_INV_NO) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isProductFieldActive() {
		if (currentSearchFor != null
				&& currentSearchFor.getType() == SearchSelectItem.TYPE_PRODUCT) {
			return true;
		} else {
			return false;
		}
	}

	public List<SelectItem> getSearchProducts() {
		return searchProducts;
	}

	public void setSearchProducts(List<SelectItem> searchProducts) {
		this.searchProducts = searchProducts;
	}

	public List<SelectItem> getCurrentFilterOperators() {
		return currentFilterOperators;
	}

	public void setCurrentFilterOperators(List<SelectItem> currentFilterOperators) {
		this.currentFilterOperators = currentFilterOperators;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public boolean isFilterOperatorsDisabled() {
		return filterOperatorsDisabled;
	}

	public void setFilterOperatorsDisabled(boolean filterOperatorsDisabled) {
		this.filterOperatorsDisabled = filterOperatorsDisabled;
	}

	public SelectItem getCurrentFilterFor() {
		return currentFilterFor;
	}

	public void setCurrentFilterFor(SelectItem currentFilterFor) {
		this.currentFilterFor = currentFilterFor;
	}

	public Date getSearchFilterDate() {
		return searchFilterDate;
	}

	public void setSearchFilterDate(Date searchFilterDate) {
		this.searchFilterDate = searchFilterDate;
	}
}
