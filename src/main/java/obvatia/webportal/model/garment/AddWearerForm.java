/*
 * Backing bean for a page that adds a new wearer or shows an existing one, kept alive for one JSF
 * view. After injection it reads a wearer ID from the flash scope, builds the Wearer from it and
 * switches into add mode when no ID arrived. The page binds to its option lists, selected IDs and
 * the wearer's fields; the option lists are only assigned through their setters. The date
 * properties convert between the page's java.util.Date values and the wearer's java.sql.Date
 * fields, and the label helpers match selected IDs against those lists.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AddWearerForm extends AbstractBean {

	/**
	 * Flash-scope key for the wearer ID; whatever is stored under it must be a Long, because
	 * loadWearer casts it.
	 */
	public static final String PARAM_WEARER = "wearer";

	/**
	 * Created in loadWearer, so it is non-null once postConstruct has run; the date accessors and
	 * fillDefaultName depend on that.
	 */
	private Wearer wearer;
	/**
	 * Only ever assigned through its setter; it must be set before loadCurrentDeliveryPoint is
	 * called, which dereferences it without a null check.
	 */
	private WearerEmployment wearerEmployment;
	/**
	 *  True = form with save wearer is seeing, false = details of wearer is seeing
	 */
	private boolean addMode;

	/**
	 * The option values must hold numeric text, because getLockerString and
	 * getWearerFunctionString parse them into longs to compare with IDs.
	 */
	private ArrayList<SelectItem> lockers;
	private ArrayList<SelectItem> dispensers;
	private ArrayList<SelectItem> flags;
	private ArrayList<SelectItem> costCenters;
	private ArrayList<SelectItem> distributionPoints;
	private ArrayList<SelectItem> functions;
	private ArrayList<SelectItem> departments;
	private ArrayList<SelectItem> deliveryPoints;
	private ArrayList<SelectItem> usesTypes;
	private ArrayList<SelectItem> bankList;

	/**
	 * Full DeliveryPoint objects, searched by getDeliveryPointByID; it must be set before that
	 * lookup, which iterates it directly.
	 */
	private ArrayList<DeliveryPoint> detailedDeliveryPoints;
	private ArrayList<WearerFunction> wearerFunctions;

	private long selectedCostCenterID, selectedDepartmentID, selectedDistributionPointID, selectedDeliveryPointID, selectedGarmentDispenserID;
	private long selectedFunctionID;
	private int selectedUsesType;
	private String selectedBank, selectedLocker, selectedCardNumber;
	private long selectedLockerID;
	private String selectedRemark;
	private long selectedFlagID;
	private Date selectedFlagStartDate;
	private int selectedDispenseCredit;
	private String calculatedTotalBudget;

	private boolean functionObligated;
	private boolean adminNumberObligated;

	private boolean deliverGarmentsVisible;

	/**
	 * Constructor of the AddWearerForm class
	 */
	public AddWearerForm() {
		super();
	}

	/**
	 * Runs once per view after injection, so the flash attribute is read only on the request that
	 * opens the page.
	 */
	@PostConstruct
	public void postConstruct() {
		loadWearer();
	}

	/**
	 * Obtains the wearer's id from the flash scope, then loads the wearer and determines if the page is in add or edit mode.
	 */
	private void loadWearer() {
		// A missing flash attribute comes back as null, which the next line maps to -1.
		Long wearerID = (Long) Faces.getFlashAttribute(PARAM_WEARER);

		// For example, a flashed 42 gives Wearer(42) with addMode false, while no attribute gives
		// Wearer(-1) with addMode true; the mode follows the ID actually stored in the new Wearer.
		wearer = new Wearer(wearerID != null ? wearerID.longValue() : -1);
		setAddMode(wearer.getID() == -1);
	}

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}

	/**
	 * Chooses which delivery point to preselect, by priority. With an external locker, the
	 * employment's own delivery point wins if its ID is positive, else the locker's. Without one,
	 * the locker's point is used, then the garment dispenser's, then the employment's own. When no
	 * branch assigns a value, selectedDeliveryPointID keeps its previous value.
	 */
	public void loadCurrentDeliveryPoint() {
		if (wearerEmployment.getExternalLocker() != null) {
			if (wearerEmployment.getDeliveryPoint() != null && wearerEmployment.getDeliveryPoint().getID() > 0) {
				setSelectedDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
			}
			else if (wearerEmployment.getLocker() != null && wearerEmployment.getLocker().getDeliveryPoint() != null && wearerEmployment.getLocker().getDeliveryPoint().getID() > 0)
				setSelectedDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());

		} else if (wearerEmployment.getLocker() != null) {
			if (wearerEmployment.getLocker().getDeliveryPoint() != null && wearerEmployment.getLocker().getDeliveryPoint().getID() > 0)
				setSelectedDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());

		} else if (wearerEmployment.getGarmentDispenser() != null) {
			if (wearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID() > 0)
				setSelectedDeliveryPointID(wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID());

		} else if (wearerEmployment.getDeliveryPoint() != null) {
			// This last branch has no positive-ID check, so an ID of zero or less is copied as it
			// is.
			setSelectedDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
		}
	}

	/**
	 * Derives the first name and search name from the full name by splitting on single spaces. For
	 * example, "Anna de Vries" gives first name "Anna" and search name "VRIES".
	 */
	public void fillDefaultName() {
		if (getWearer().getFullName() != null && !getWearer().getFullName().equals("")) {
			String[] names = (getWearer().getFullName()).split(" ");
			// A name made only of spaces splits into an empty array, which sends it to the else
			// branch. A leading space yields an empty first token, so the first name becomes "".
			if (names.length > 0) {
				getWearer().setFirstName(names[0]);
				getWearer().setSearchName(names[names.length - 1].toUpperCase());
			} else {
				getWearer().setFirstName(getWearer().getFullName());
				getWearer().setSearchName(getWearer().getFullName().toUpperCase());
			}
		} else {
			// A null or empty full name clears both derived fields to empty strings, never null.
			getWearer().setFirstName("");
			getWearer().setSearchName("");
		}
	}

	public ArrayList<SelectItem> getLockers() {
		return lockers;
	}

	public void setLockers(ArrayList<SelectItem> lockers) {
		this.lockers = lockers;
	}

	public ArrayList<SelectItem> getDeliveryPoints() {
		return deliveryPoints;
	}

	public void setDeliveryPoints(ArrayList<SelectItem> deliveryPoints) {
		this.deliveryPoints = deliveryPoints;
	}

	public ArrayList<SelectItem> getDispensers() {
		return dispensers;
	}

	public void setDispensers(ArrayList<SelectItem> dispensers) {
		this.dispensers = dispensers;
	}

	public ArrayList<SelectItem> getFlags() {
		return flags;
	}

	public void setFlags(ArrayList<SelectItem> flags) {
		this.flags = flags;
	}

	public ArrayList<SelectItem> getCostCenters() {
		return costCenters;
	}

	public void setCostCenters(ArrayList<SelectItem> costCenters) {
		this.costCenters = costCenters;
	}

	public ArrayList<SelectItem> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<SelectItem> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public ArrayList<SelectItem> getFunctions() {
		return functions;
	}

	public void setFunctions(ArrayList<SelectItem> functions) {
		this.functions = functions;
	}

	public ArrayList<SelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<SelectItem> departments) {
		this.departments = departments;
	}

	public ArrayList<SelectItem> getUsesTypes() {
		return usesTypes;
	}

	public void setUsesTypes(ArrayList<SelectItem> usesTypes) {
		this.usesTypes = usesTypes;
	}

	public ArrayList<SelectItem> getBankList() {
		return bankList;
	}

	public void setBankList(ArrayList<SelectItem> bankList) {
		this.bankList = bankList;
	}

	public ArrayList<DeliveryPoint> getDetailedDeliveryPoints() {
		return detailedDeliveryPoints;
	}

	public void setDetailedDeliveryPoints(ArrayList<DeliveryPoint> detailedDeliveryPoints) {
		this.detailedDeliveryPoints = detailedDeliveryPoints;
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public boolean isFunctionObligated() {
		return functionObligated;
	}

	public void setFunctionObligated(boolean functionObligated) {
		this.functionObligated = functionObligated;
	}

	public boolean isAdminNumberObligated() {
		return adminNumberObligated;
	}

	public void setAdminNumberObligated(boolean adminNumberObligated) {
		this.adminNumberObligated = adminNumberObligated;
	}

	public Date getDateActive() {
		return wearer.getDateActive();
	}

	public void setDateActive(Date dateActive) {
		// Copies the milliseconds into a java.sql.Date, dropping the subclass difference; null
		// stays null.
		wearer.setDateActive(dateActive != null ? new java.sql.Date(dateActive.getTime()) : null);
	}

	public Date getDateInactive() {
		// The maximum date stored by ABSUtil means no inactive date, so the page sees null instead
		// of that date.
		return ABSUtil.compareSQLDates(wearer.getDateInactive(), ABSUtil.getABSMaxDate()) == 0 ? null : wearer.getDateInactive();
	}

	public void setDateInactive(Date dateInactive) {
		// The reverse of the getter: clearing the field stores the maximum date, so a blank
		// inactive date round-trips as blank.
		wearer.setDateInactive(dateInactive != null ? new java.sql.Date(dateInactive.getTime()) : ABSUtil.getABSMaxDate());
	}

	public long getSelectedCostCenterID() {
		return selectedCostCenterID;
	}

	public void setSelectedCostCenterID(long selectedCostCenterID) {
		this.selectedCostCenterID = selectedCostCenterID;
	}

	public long getSelectedDepartmentID() {
		return selectedDepartmentID;
	}

	public void setSelectedDepartmentID(long selectedDepartmentID) {
		this.selectedDepartmentID = selectedDepartmentID;
	}

	public long getSelectedDistributionPointID() {
		return selectedDistributionPointID;
	}

	public void setSelectedDistributionPointID(long selectedDistributionPointID) {
		this.selectedDistributionPointID = selectedDistributionPointID;
	}

	public long getSelectedDeliveryPointID() {
		return selectedDeliveryPointID;
	}

	public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
		this.selectedDeliveryPointID = selectedDeliveryPointID;
	}

	public long getSelectedGarmentDispenserID() {
		return selectedGarmentDispenserID;
	}

	public void setSelectedGarmentDispenserID(long selectedGarmentDispenserID) {
		this.selectedGarmentDispenserID = selectedGarmentDispenserID;
	}

	public long getSelectedFunctionID() {
		return selectedFunctionID;
	}

	public void setSelectedFunctionID(long selectedFunctionID) {
		this.selectedFunctionID = selectedFunctionID;
	}

	/**
	 * Linear scan that returns the first point with a matching ID, or null when none matches.
	 */
	public DeliveryPoint getDeliveryPointByID(long deliveryPointID) {
		for (DeliveryPoint dp : detailedDeliveryPoints) {
			if (deliveryPointID == dp.getID()) {
				return dp;
			}
		}
		return null;
	}

	public int getSelectedUsesType() {
		return selectedUsesType;
	}

	public void setSelectedUsesType(int selectedUsesType) {
		this.selectedUsesType = selectedUsesType;
	}

	public boolean isDeliverGarmentsVisible() {
		return deliverGarmentsVisible;
	}

	public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
		this.deliverGarmentsVisible = deliverGarmentsVisible;
	}

	public String getSelectedBank() {
		return selectedBank;
	}

	public void setSelectedBank(String selectedBank) {
		this.selectedBank = selectedBank;
	}

	public long getSelectedLockerID() {
		return selectedLockerID;
	}

	public void setSelectedLockerID(long selectedLockerID) {
		this.selectedLockerID = selectedLockerID;
	}

	public String getSelectedLocker() {
		return selectedLocker;
	}

	public void setSelectedLocker(String selectedLocker) {
		this.selectedLocker = selectedLocker;
	}

	public String getSelectedCardNumber() {
		return selectedCardNumber;
	}

	public void setSelectedCardNumber(String selectedCardNumber) {
		this.selectedCardNumber = selectedCardNumber;
	}

	public int getSelectedDispenseCredit() {
		return selectedDispenseCredit;
	}

	public void setSelectedDispenseCredit(int selectedDispenseCredit) {
		this.selectedDispenseCredit = selectedDispenseCredit;
	}

	public String getCalculatedTotalBudget() {
		return calculatedTotalBudget;
	}

	public void setCalculatedTotalBudget(String calculatedTotalBudget) {
		this.calculatedTotalBudget = calculatedTotalBudget;
	}

	public ArrayList<WearerFunction> getWearerFunctions() {
		return wearerFunctions;
	}

	public void setWearerFunctions(ArrayList<WearerFunction> wearerFunctions) {
		this.wearerFunctions = wearerFunctions;
	}

	public String getSelectedRemark() {
		return selectedRemark;
	}

	public void setSelectedRemark(String selectedRemark) {
		this.selectedRemark = selectedRemark;
	}

	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public Date getSelectedFlagStartDate() {
		return selectedFlagStartDate;
	}

	public void setSelectedFlagStartDate(Date selectedFlagStartDate) {
		this.selectedFlagStartDate = selectedFlagStartDate;
	}

	/**
	 * Scans every locker option, so if two options share the selected ID, the later label wins.
	 * Returns "" when none matches, including while the selected ID is still the default 0 and no
	 * option has that value.
	 */
	public String getLockerString() {
		String l = "";
		for(int i=0; i<getLockers().size(); i++) {
			SelectItem locker = getLockers().get(i);
			// Throws NumberFormatException if an option value is not numeric text.
			long idLocker = Long.valueOf(locker.getValue().toString());
			if(idLocker == getSelectedLockerID()) {
				l = locker.getLabel();
			}
		}
		return l;
	}

	/**
	 * Returns the label of the option whose value matches the function's ID. When the option list
	 * is loaded but has no match, the result is "" rather than the function's description.
	 */
	public String getWearerFunctionString(WearerFunction function) {
		if (functions != null && function != null) {
			for(SelectItem si : functions) {
				//si.getValue() es de cadena y el id de la función es numérico.
				if(si.getValue() != null && Long.valueOf((String) si.getValue()).equals(function.getID())) {
					return si.getLabel();
				}
			}
		} else if (function != null) {
			// The description is used only when no option list has been set.
			return function.getDescription();
		}
		// A null function always yields "".
		return "";
	}
}
