/*
 * Backs a view-scoped JSF page that edits one wearer and one of that wearer's employments, keeping
 * the editable values in flat fields that the page binds to through accessors.
 * setWearerAndEmployment copies a loaded Wearer and WearerEmployment into those fields. Along the
 * way it derives the spendable budget, the locker and date values and a numeric uses type. The
 * page edits the fields, and then updateWearer and updateEmployment write them back onto entity
 * objects for saving. The uses type chosen on load decides which of locker, delivery point,
 * dispenser or external locker updateEmployment keeps and which it clears. Several boolean getters
 * recompute their answer on each call from the session, the servlet context or a fresh app server
 * load of the customer picked by customerId.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 *
 * Wearer JSF Managed Bean. Answer from AppServer is saved in internal
 * variables. Class implements page functionality.
 *
 */
@Named
@ViewScoped
public class WearerForm extends GenericForm<WearerEmployment> implements IWearerForm {

	/**
	 * Employment the page is working on. It is filled from flash scope after construction and
	 * replaced by setWearerAndEmployment on each load.
	 */
	private WearerEmployment currentWearer;
	private int actionMode;
	private long id;
	private long number;
	private char gender;
	/**
	 * Flag, distribution point, delivery point, dispenser and function IDs use -1 for none.
	 * setWearerAndEmployment writes -1 when the source object is absent, and the update methods
	 * build no reference object for an ID of 0 or less.
	 */
	private long flagID;
	private long employmentID;
	private long distributionPointID;
	/**
	 * Starts at -1 so a fresh form has no function selected; setFunctionID keeps that marker when
	 * the page posts null.
	 */
	private long functionID = -1;
	/**
	 * For a locker employment, an ID of 0 or less makes updateEmployment build a new Locker from
	 * the typed locker name instead of referencing an existing locker by ID.
	 */
	private long lockerID;
	private long deliveryPointID;
	private long costcenterID;
	private long moveToCostCenterID;
	private long departmentID;
	private long garmentDispenserId;
	private long customerId;
	private Long moveToWearerNumber;
	private long reasonCodeId;
	private int dispenseCredit;
	/**
	 * Code for how the employment receives garments: 1 locker, 2 delivery point, 3 garment
	 * dispenser, 4 external locker. setWearerAndEmployment assigns it from whichever of these
	 * objects the employment carries, and updateEmployment branches on it.
	 */
	private int usesType;
	private short seqNo;
	private int moveToCostCentersCount;
	private int moveToDepartmentsCount;
	private int emblemNameOption;
	private String adminNumber;
	private String name;
	private String searchName;
	private String firstName;
	private String flagDescription;
	private String emblemName;
	private String remark;
	private String locker;
	private String bank;
	private String distribPointDescForLockerAndDispenser;
	private String distributionPointDescription;
	private String costCenterDescription;
	private String deliveryPointDescription;
	private String functionDescription;
	private String dispenserDescription;
	private String cardNumber;
	private String keyCombination;
	private String totalBudget;
	private int budgetAdjustment;
	private String adjustmentReason;
	/**
	 * Spendable budget, set on load as the employment's actual budget minus its reserved budget.
	 */
	private int actualBudget;
	private String customerNoName;
	private String deliverGarments;
	private String wearerEmployment;
	private String usesTypeString;
	private String errorPLPC;
	private String wearerWithSameNumber;
	private boolean customerOwned;
	private String budgetWearer;
	private String employmentHasNoBudget;	
	/**
	 * These message strings, down to popUpErr, are touched by no method of this class other than
	 * their own accessors.
	 */
	private String noCustomer;	
	private String noWearerNo;	
	private String noAdminNumber;	
	private String noCostCenter;	
	private String noDepartmentNo;	
	private String noDistributionPointNo;	
	private String noUsesType;	
	private String noDeliveryPoint;	
	private String noGarmentDispenserId;	
	private String noBank;	
	private String noLockerId;	
	private String noFunctionID;	
	private String noReasonCodeId;	
	private String noFlagID;	
	private String confirmation;
	private String popUpErr;
//	List
	private ArrayList<SelectItem> lockers;
	/**
	 * This and the neighbouring option lists feed the page's selection components and are replaced
	 * whole through their setters. The lockers list just above is also read by getLockerFromList
	 * to turn a locker ID into its label.
	 */
	private ArrayList<SelectItem> deliveryPoints;
	private ArrayList<SelectItem> dispensers;
	private ArrayList<SelectItem> flags;
	private ArrayList<SelectItem> costcenters;
	private ArrayList<AbsSelectItem> distributionPoints;
	private ArrayList<SelectItem> functions;
	private ArrayList<SelectItem> departments;
	private ArrayList<SelectItem> usesTypes;
	private ArrayList<SelectItem> employments;
	private ArrayList<SelectItem> bankList;
	/**
	 * Full delivery point objects, searched by ID in findDeliveryPointByID.
	 */
	private ArrayList<DeliveryPoint> detailedDeliveryPoints;
	private ArrayList<SelectItem> customers;
	private ArrayList<SelectItem> moveToCostcenters;
	private ArrayList<SelectItem> reasonCodes;
	private ArrayList<SelectItem> moveToFlags;
//	Flag
	private boolean refreshLockersAndDispensers;
	private boolean functionObligated;
	/**
	 * Reset to false by every setWearerAndEmployment call, so a value set for an earlier
	 * employment does not carry over.
	 */
	private boolean hasInventories;	
	private boolean answerQuit;
	private boolean deliverGarmentsVisible ;
	private boolean moveToWearerNumberEnabled;
	private boolean moveToAdminNumberRequired;
	private boolean putFlagEnabled;
	private boolean  webSettingsBtnVisible;
//	DateTime
	private Date startDate;
	private Date endDate;
	private Date flagStartDate;

	/**
	 * Fixed twelve-slot array, exposed and replaced whole by its accessors.
	 */
	private String[] sumarry=new String[12];

	public WearerForm() {
	}

	/**
	 * Runs once after CDI creates the bean for a view. It picks up an employment handed over from
	 * the previous request through the flash scope, leaving currentWearer null when none was put
	 * there.
	 */
	@PostConstruct
	public void initWearer() {
		currentWearer = (WearerEmployment) Faces.getFlashAttribute("currentWearer");
	}

	/**
	 * Loads every form field from a wearer and one of its employments. The wearer may be null; its
	 * fields then get placeholders of -1, "-1", "" or 'M'. From the cost center line onward the
	 * employment is read without a null check, so callers pass a non-null employment.
	 */
	public void setWearerAndEmployment(Locale locale, ProxyAppServer proxyAppServer, Wearer wearer, WearerEmployment wearerEmployment) {
		setId(wearer == null ? -1 : wearer.getID());
		setNumber(wearer == null ? -1 : wearer.getWearerNumber());
		setAdminNumber(wearer == null ? "-1" : wearer.getCustomerEmployeeNumber());
		setName(wearer == null ? ""  : wearer.getFullName());
		setSearchName(wearer == null ? "" : wearer.getSearchName());
		setGender(wearer == null ? 'M' : wearer.getSex());
		setFirstName(wearer == null ? "" : wearer.getFirstName());
		// Both the flag ID and its description fall back, to -1 and null, when the wearer carries
		// no flag.
		setFlagID(wearer != null && wearer.getFlag() != null ? wearer.getFlag().getID() : -1);
		setFlagDescription(wearer != null && wearer.getFlag() != null ? wearer.getFlag().getStrDescription() : null);
		setEmblemName(wearer == null ? "" : wearer.getEmblemName());		
		setRemark(wearer == null ?  "" : wearer.getRemark());
		setEmploymentID(wearerEmployment == null ? -1 : wearerEmployment.getID());
		// The -1 placeholder fits the short sequence number without a cast because it is a
		// constant in range.
		setSeqNo(wearerEmployment == null ? -1 : wearerEmployment.getSequenceNumber());
		// The cost center is read through the distribution point, so an employment without a
		// distribution point shows cost center -1.
		setCostcenterID(wearerEmployment.getDistributionPoint() != null ? wearerEmployment.getDistributionPoint().getCostCenter().getID() : -1);
		setFunctionID(wearerEmployment.getWearerFunction() == null ? -1 : wearerEmployment.getWearerFunction().getID());
		setFunctionDescription(wearerEmployment.getWearerFunction() == null ? null : wearerEmployment.getWearerFunction().getDescription());
		// For example, an actual budget of 500 with 120 reserved shows 380.
		setActualBudget(wearerEmployment.getActualBudget() - wearerEmployment.getReservedBudget());		
		//For locker
		setLockerID(-1);
		//External locker has prioritiy over locker!
		if(wearerEmployment.getExternalLocker() != null){
			setLockerID(wearerEmployment.getExternalLocker().getID());
			setLocker(wearerEmployment.getExternalLocker().getLocker());
			setKeyCombination(wearerEmployment.getExternalLocker().getKeyCombination());
			setBank(wearerEmployment.getExternalLocker().getBank());
		}
		else if(wearerEmployment.getLocker() != null){
			setLockerID(wearerEmployment.getLocker().getID());
			setLocker(wearerEmployment.getLocker().getLocker());
			setKeyCombination(wearerEmployment.getLocker().getKeyCombination());
			setBank(wearerEmployment.getLocker().getBank());			
		}
		else{
			setLocker(null);
			setBank(null);
			setKeyCombination(null);
		} 

		//For Dispenser
		setGarmentDispenserId(wearerEmployment.getGarmentDispenser() == null ? -1 : wearerEmployment.getGarmentDispenser().getID());
		// Card number and dispense credit are copied whether or not a dispenser is assigned;
		// updateEmployment clears them again for other uses types.
		setCardNumber(wearerEmployment.getCardNumber());
		setDispenseCredit(wearerEmployment.getDispenseCredit());
		// For Dates 
		if(wearerEmployment != null){
			// Dates and the flag start date come from the employment's own wearer object, not from
			// the wearer parameter.
			if(wearerEmployment.getWearer().getDateActive() != null){
				setStartDate(wearerEmployment.getWearer().getDateActive());
			}
			else{
				setStartDate(null);
			}
			if(wearerEmployment.getWearer().getDateInactive() != null){
				setEndDate(wearerEmployment.getWearer().getDateInactive());
				// The ABS max date means there is no end date
				if(ABSUtil.compareSQLDates(getEndDate(), ABSUtil.getABSMaxDate()) == 0){
					setEndDate(null);
				}
			}
			else{
				setEndDate(null);
			}
			// Flag date
			if(wearerEmployment.getWearer().getFlag() != null && wearerEmployment.getWearer().getFlagStartDate() != null){
				// A flag start date is shown only while the wearer still carries a flag.
				setFlagStartDate(wearerEmployment.getWearer().getFlagStartDate());
			}
			else{
				setFlagStartDate(null);
			}
			// DistributionPoint ID
			if(wearerEmployment.getDistributionPoint() != null) {
				setDistributionPointID(wearerEmployment.getDistributionPoint().getID());
			} else {
				setDistributionPointID(-1);
			}
			// Department ID
			if(wearerEmployment.getDistributionPoint() != null && wearerEmployment.getDistributionPoint().getDepartment() != null) {
				// Department, like cost center, is taken from the distribution point rather than
				// from the employment itself.
				setDepartmentID(wearerEmployment.getDistributionPoint().getDepartment().getID());
			} else {
				setDepartmentID(-1);
			}
			// Delivery point ID
			if(wearerEmployment.getDeliveryPoint() != null){
				// This value is the starting point for the uses-type branches below, which only
				// replace it while it is still 0 or less.
				setDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
			} else {
				setDeliveryPointID(-1);
			}
		}
		// USESTYPE
		try{
			// Chooses usesType in priority order: external locker (4), locker (1), dispenser (3),
			// delivery point (2). When none of them is present, usesType and its label keep what
			// they held before. The locker and dispenser branches also fill a missing
			// deliveryPointID from their own delivery point: for example, an employment with no
			// delivery point of its own, whose locker sits at delivery point 12, goes from -1 to
			// 12.
			if(wearerEmployment.getExternalLocker() != null){
				setUsesType(4);
				setUsesTypeString(Utils.translate("promt.inventoryexternalbanklockeruses"));
				// Delivpoint
				if(wearerEmployment.getDeliveryPoint() != null && getDeliveryPointID() <= 0){
					setDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
				}
				else if(wearerEmployment.getLocker() != null &&
					wearerEmployment.getLocker().getDeliveryPoint() != null && getDeliveryPointID() <= 0){
					// An external-locker employment can also carry a regular locker, whose
					// delivery point serves as the fallback here.
					setDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
				}
			}
			else{
				if(wearerEmployment.getLocker() != null){
					setUsesType(1);
					setUsesTypeString(Utils.translate("promt.inventorybanklockeruses"));
					// Delivpoint
					if(wearerEmployment.getLocker().getDeliveryPoint() != null && getDeliveryPointID() <= 0){
						setDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
					}
				}
				else if(wearerEmployment.getGarmentDispenser() != null){
					setUsesType(3);
					setUsesTypeString(Utils.translate("promt.inventorygarmentdispuses"));
					// Delivpoint
					if(wearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && getDeliveryPointID() <= 0){
						setDeliveryPointID(wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID());
					}
				}
				else if(wearerEmployment.getDeliveryPoint() != null){
					setUsesType(2);
					setUsesTypeString(Utils.translate("promt.inventorydelivpointuses"));
				}
			}
		} catch (Exception e){
			// Any exception in this block is printed, and loading carries on with whatever
			// usesType, label and delivery point were set before it.
			e.printStackTrace();
		}
		hasInventories = false;	
		currentWearer = wearerEmployment;
	}

	/**
	 * Copies the wearer-level fields onto the given Wearer for saving. Dates are converted to
	 * java.sql.Date, null dates stay null, and a flag ID of 0 or less removes the flag.
	 */
	public void updateWearer(Locale locale, Wearer wearer) {
		wearer.setID(getId());
		wearer.setWearerNumber(getNumber());
		wearer.setCustomerEmployeeNumber(getAdminNumber());
		wearer.setFullName(getName());
		wearer.setSearchName(getSearchName());
		wearer.setSex(getGender());
		wearer.setFirstName(getFirstName());
		wearer.setFlag(getFlagID() <= 0 ? null : new Flag(getFlagID()));
		if(wearer.getFlag() != null){
			// Whenever a flag is present, its start date is set to the current time, even if the
			// flag did not change, so saving a flagged wearer moves the flag start date to today.
			wearer.setFlagStartDate(new java.sql.Date(System.currentTimeMillis()));
		} 
		wearer.setEmblemName(getEmblemName());
		wearer.setDateActive(getStartDate() == null ? null : new java.sql.Date(getStartDate().getTime()));
		wearer.setDateInactive(getEndDate() == null ? null : new java.sql.Date(getEndDate().getTime())); 
		wearer.setRemark(getRemark());
		// An emblem name option of 0 or less falls back to 7.
		wearer.setEmblemNameOption(getEmblemNameOption() > 0 ? getEmblemNameOption() : 7);
	}
	
	/**
	 * Returns the label of the locker option whose value equals id. The typed locker field is
	 * returned instead when the list is null or empty, when the customer has no locker management,
	 * or when no option matches.
	 */
	private String getLockerFromList(long id, Customer customer){
		if (lockers == null || lockers.size() == 0 || !customer.isLockerManagement()) {
			return getLocker();
		}
		for (int i=0;i< lockers.size(); i++) {
			SelectItem locker = lockers.get(i);
			// Option values are parsed with Long.valueOf, so each value must be a numeric string
			// or a NumberFormatException escapes.
			long idLocker = Long.valueOf(locker.getValue().toString());
			if (idLocker == id) {
				return locker.getLabel();
			} 
		}
		return getLocker();
	}

	/**
	 * Loads the customer for customerId from the app server on every call. A failed or empty load
	 * is logged and replaced by a new Customer holding only that ID, so callers never receive
	 * null.
	 */
	private Customer loadCustomer() {
		Customer customer = null;
		try {
			customer = (Customer) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(customerId, Customer.class);
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
		}
		return customer != null ? customer : new Customer(customerId);
	}

	/**
	 * Writes the employment fields back onto the given WearerEmployment using ID-only reference
	 * objects. usesType decides which assignment survives; the others are explicitly cleared. For
	 * example, switching from dispenser to locker leaves no dispenser, card number or credit
	 * behind.
	 */
	public void updateEmployment(WearerEmployment wearerEmployment) {
		Customer customer = loadCustomer();
		wearerEmployment.setID(getEmploymentID());
		wearerEmployment.setSequenceNumber(getSeqNo());
		wearerEmployment.setDistributionPoint(getDistributionPointID() <= 0 ? null : new DistributionPoint(getDistributionPointID()));
		// Department and cost center hang off the distribution point, matching where
		// setWearerAndEmployment read them from. Without a distribution point both are dropped.
		if(wearerEmployment.getDistributionPoint() != null){
			wearerEmployment.getDistributionPoint().setDepartment(new Department(getDepartmentID()));
			wearerEmployment.getDistributionPoint().setCostCenter(new CostCenter(getCostcenterID()));
		}
		// functionID is boxed here; only a positive ID becomes a WearerFunction.
		Long wfId = getFunctionID();
		wearerEmployment.setWearerFunction(wfId != null && wfId > 0 ? new WearerFunction(wfId) : null);
//		For Locker
		if(usesType == 1){
			// A locker ID of 0 or less means a locker typed by name. Otherwise the ID is kept and
			// the name is looked up in the lockers list.
			if(getLockerID() <= 0){
				wearerEmployment.setLocker(new Locker());
				wearerEmployment.getLocker().setLocker(getLocker());
			} else {
				wearerEmployment.setLocker(new Locker(getLockerID()));
				wearerEmployment.getLocker().setLocker(getLockerFromList(lockerID, customer));				
			}
			// The locker's delivery point is always built from deliveryPointID, even when that is
			// -1.
			wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(deliveryPointID));
			wearerEmployment.getLocker().setBank(getBank());

			// Look up the existing locker on the app server
			if(!customer.isLockerManagement() && wearerEmployment.getLocker() != null){
				Locker loc = null;
				try {
					loc =  (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmployment.getLocker().getBank(),
							wearerEmployment.getLocker().getLocker(), customer.getID(), 
							wearerEmployment.getLocker().getDeliveryPoint().getID());
				} catch (Exception e) {
					MainServlet.LogStackTrace(e);
				}
				if(loc != null){
					wearerEmployment.getLocker().setID(loc.getID());
				}
				else{
					wearerEmployment.getLocker().setID(-1);
				}
			}
		} else
			wearerEmployment.setLocker(null);
//		For Deliverypoint
		if(usesType == 2){
			// Only the delivery-point uses type keeps the employment's own delivery point; the
			// locker and dispenser types carry deliveryPointID on their locker or dispenser
			// instead.
			wearerEmployment.setDeliveryPoint(getDeliveryPointID() <= 0 ? null : new DeliveryPoint(getDeliveryPointID()));
		} else {
			wearerEmployment.setDeliveryPoint(null);
		}
//		For Dispencer
		if(usesType == 3){
			wearerEmployment.setGarmentDispenser(getGarmentDispenserId() <= 0 ? null : new GarmentDispenser(getGarmentDispenserId()));
			wearerEmployment.setCardNumber(getCardNumber());
			wearerEmployment.setDispenseCredit(getDispenseCredit());
			// The dispenser's delivery point is set from deliveryPointID only when a dispenser ID
			// above 0 was chosen.
			if(wearerEmployment.getGarmentDispenser() != null){
				wearerEmployment.getGarmentDispenser().setDeliveryPoint(new DeliveryPoint(deliveryPointID));
			}
		} else {
			// Clearing the card number and setting credit to 0 keeps dispenser data off
			// employments of the other uses types.
			wearerEmployment.setGarmentDispenser(null);
			wearerEmployment.setCardNumber(null);
			wearerEmployment.setDispenseCredit(0);
		}
//		For External locker!
		if(usesType == 4){
			// This runs after the locker section, which has already set the regular locker to null
			// because usesType is not 1; a lookup below may then put a regular locker back. The
			// external locker always keeps lockerID and the listed label, even when lockerID is 0
			// or less, and is linked back to this employment.
			wearerEmployment.setExternalLocker(new Locker(getLockerID()));
			wearerEmployment.getExternalLocker().setLocker(getLockerFromList(lockerID, customer));
			wearerEmployment.getExternalLocker().setBank(getBank());
			wearerEmployment.getExternalLocker().setConnectedWearerEmp(wearerEmployment);
			// Look up the existing locker on the app server
			Locker loc = null;
			try {
				loc =  (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmployment.getExternalLocker().getBank(),
						wearerEmployment.getExternalLocker().getLocker(),	customer.getID(), deliveryPointID);
			} catch (Exception e) {
				MainServlet.LogStackTrace(e);
			}
			// A locker found by bank, name, customer and delivery point becomes the employment's
			// regular locker exactly as loaded.
			if(loc != null)
				wearerEmployment.setLocker(loc);
			else if(customer.getSortCustomer() != null){
				try {
					loc =  (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(getLockerID());
					if(loc != null){
						loc.setLockerSortGroup(null);
						loc.setConnectedWearerEmp(wearerEmployment);
					}
				} catch (Exception e) {
					MainServlet.LogStackTrace(e);
				}
				if(loc != null){
					wearerEmployment.setLocker(loc);					
					wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(deliveryPointID));
					wearerEmployment.getLocker().setID(-1);
				}
			}
		} else
			wearerEmployment.setExternalLocker(null);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public char getGender() {
		return gender;
	}

	public void setGender(char gender) {
		this.gender = gender;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public long getFlagID() {
		return flagID;
	}

	public void setFlagID(long flagID) {
		this.flagID = flagID;
	}

	public String getFlagDescription() {
		return flagDescription;
	}

	public void setFlagDescription(String flagDescription) {
		this.flagDescription = flagDescription;
	}

	public String getEmblemName() {
		return emblemName;
	}

	public void setEmblemName(String emblemName) {
		this.emblemName = emblemName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getEmploymentID() {
		return employmentID;
	}

	public void setEmploymentID(long employmentID) {
		this.employmentID = employmentID;
	}

	public short getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(short seqNo) {
		this.seqNo = seqNo;
	}

	public int getUsesType() {
		return usesType;
	}

	public void setUsesType(int usesType) {
		this.usesType = usesType;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	/**
	 * Boxed so that a null posted from the page reaches setFunctionID; the value returned is never
	 * null.
	 */
	public Long getFunctionID() {
		return functionID;
	}

	/**
	 * A null from the page is stored as -1, the same marker updateEmployment treats as no
	 * function.
	 */
	public void setFunctionID(Long functionID) {
		if (functionID == null) {
			this.functionID = -1L;
		}
		else {
			this.functionID = functionID;
		}
	}

	public long getLockerID() {
		return lockerID;
	}

	public void setLockerID(long lockerID) {
		this.lockerID = lockerID;
	}
	public long getDeliveryPointID() {
		return deliveryPointID;
	}

	public void setDeliveryPointID(long deliveryPointID) {
		this.deliveryPointID = deliveryPointID;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getDispenseCredit() {
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit) {
		this.dispenseCredit = dispenseCredit;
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

	public ArrayList<AbsSelectItem> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<AbsSelectItem> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public ArrayList<SelectItem> getFunctions() {
		return functions;
	}

	public void setFunctions(ArrayList<SelectItem> functions) {
		this.functions = functions;
	}	

	public ArrayList<SelectItem> getEmployments() {
		return employments;
	}

	public void setEmployments(ArrayList<SelectItem> employments) {
		this.employments = employments;
	}

	public void setFunctionObligated(boolean functionObligated) {
		this.functionObligated = functionObligated;
	}
	
	public void setHasInventories(boolean hasInventories) {
		this.hasInventories = hasInventories;
	}
	
	public boolean isHasInventories() {
		return hasInventories;
	}

	public void setAnswerQuit(boolean answerQuit) {
		this.answerQuit = answerQuit;
	}
	
	public boolean isAnswerQuit() {
		return answerQuit;
	}

	public boolean isFunctionObligated() {
		return functionObligated;
	}

	public String getDistributionPointDescription() {
		return distributionPointDescription;
	}

	public void setDistributionPointDescription(String distributionPointDescription) {
		this.distributionPointDescription = distributionPointDescription;
	}
	
	public String getCostCenterDescription() {
		return costCenterDescription;
	}

	public void setCostCenterDescription(String costCenterDescription) {
		this.costCenterDescription = costCenterDescription;
	}

	public String getFunctionDescription() {
		return functionDescription;
	}

	public void setFunctionDescription(String functionDescription) {
		this.functionDescription = functionDescription;
	}

	public String getDeliveryPointDescription() {
		return deliveryPointDescription;
	}

	public void setDeliveryPointDescription(String deliveryPointDescription) {
		this.deliveryPointDescription = deliveryPointDescription;
	}

	public String getDispenserDescription() {
		return dispenserDescription;
	}

	public void setDispenserDescription(String dispenserDescription) {
		this.dispenserDescription = dispenserDescription;
	}

	public String getDistribPointDescForLockerAndDispenser() {
		return distribPointDescForLockerAndDispenser;
	}

	public void setDistribPointDescForLockerAndDispenser(String distribPointDescForLockerAndDispenser) {
		this.distribPointDescForLockerAndDispenser = distribPointDescForLockerAndDispenser;
	}

	public void setRefreshLockersAndDispensers(boolean refreshLockersAndDispensers) {
		this.refreshLockersAndDispensers = refreshLockersAndDispensers;
	}

	public boolean isRefreshLockersAndDispensers() {
		return refreshLockersAndDispensers;
	}

	public String getKeyCombination() {
		return keyCombination;
	}

	public void setKeyCombination(String keyCombination) {
		this.keyCombination = keyCombination;
	}

	public ArrayList<SelectItem> getUsesTypes() {
		return usesTypes;
	}

	public void setUsesTypes(ArrayList<SelectItem> usesTypes) {
		this.usesTypes = usesTypes;
	}

	public ArrayList<SelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<SelectItem> departments) {
		this.departments = departments;
	}
	
	public Date getFlagStartDate() {
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}

	public ArrayList<SelectItem> getBankList() {
		return bankList;
	}

	public void setBankList(ArrayList<SelectItem> bankList) {
		this.bankList = bankList;
	}

	public long getGarmentDispenserId() {
		return garmentDispenserId;
	}

	public void setGarmentDispenserId(long garmentDispenserId) {
		this.garmentDispenserId = garmentDispenserId;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getCostcenterID() {
		return costcenterID;
	}

	public void setCostcenterID(long costcenterID) {
		this.costcenterID = costcenterID;
	}

	public ArrayList<SelectItem> getCostcenters() {
		return costcenters;
	}

	public void setCostcenters(ArrayList<SelectItem> costcenters) {
		this.costcenters = costcenters;
	}

	public String getLocker() {
		return locker;
	}

	public void setLocker(String locker) {
		this.locker = locker;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public boolean isDeliverGarmentsVisible() {
		return deliverGarmentsVisible;
	}

	public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
		this.deliverGarmentsVisible = deliverGarmentsVisible;
	}

	public WearerEmployment getCurrentWearer() {
		return currentWearer;
	}

	public void setCurrentWearer(WearerEmployment currentWearer) {
		this.currentWearer = currentWearer;
	}

	public ArrayList<DeliveryPoint> getDetailedDeliveryPoints() {
		return detailedDeliveryPoints;
	}

	public void setDetailedDeliveryPoints(ArrayList<DeliveryPoint> detailedDeliveryPoints) {
		this.detailedDeliveryPoints = detailedDeliveryPoints;
	}

	public String getCustomerNoName() { 
		return customerNoName; 
	}

	public void setCustomerNoName(String customerNoName) {
		this.customerNoName = customerNoName;
	}

	/**
	 * Returns the first delivery point with the given ID by a linear scan of
	 * detailedDeliveryPoints. It returns null when the list is null or empty or holds no match.
	 */
	public DeliveryPoint findDeliveryPointByID(long delivPointID){
		if(detailedDeliveryPoints == null || detailedDeliveryPoints.size() == 0){
			return null;				
		}
		for (DeliveryPoint dp : detailedDeliveryPoints) {
			if(dp.getID() == delivPointID) {
				return dp;
			}
		}
		return null;
	}

	public int getActualBudget() {
		return actualBudget;
	}

	public void setActualBudget(int actualBudget) {
		this.actualBudget = actualBudget;
	}

	public String getAdjustmentReason() {
		return adjustmentReason;
	}

	public void setAdjustmentReason(String adjustmentReason) {
		this.adjustmentReason = adjustmentReason;
	}

	public int getBudgetAdjustment() {
		return budgetAdjustment;
	}

	public void setBudgetAdjustment(int budgetAdjustment) {
		this.budgetAdjustment = budgetAdjustment;
	}

	public String getTotalBudget() {
		return totalBudget;
	}

	public void setTotalBudget(String totalBudget) {
		this.totalBudget = totalBudget;
	}

	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String[] getSumarry() {
		return sumarry;
	}

	public void setSumarry(String[] sumarry) {
		this.sumarry = sumarry;
	}
	
	/**
	 * Reads the session attribute wearerGarmentsBudget on every call.
	 */
	public boolean isWearerGarmentBudget(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest) context.getRequest();
	    HttpSession session = request.getSession();
		// The attribute is unboxed directly, so it must be stored as a Boolean; if it is missing,
		// a NullPointerException is thrown rather than false returned.
		return (Boolean)session.getAttribute("wearerGarmentsBudget");
	}

	public String getDeliverGarments() {
		return deliverGarments;
	}

	public void setDeliverGarments(String deliverGarments) {
		this.deliverGarments = deliverGarments;
	}

	public String getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(String wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public String getUsesTypeString() {
		return usesTypeString;
	}

	public void setUsesTypeString(String usesTypeString) {
		this.usesTypeString = usesTypeString;
	}

	public ArrayList<SelectItem> getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayList<SelectItem> customers) {
		this.customers = customers;
	}

	public long getMoveToCostCenterID() {
		return moveToCostCenterID;
	}

	public void setMoveToCostCenterID(long moveToCostCenterID) {
		this.moveToCostCenterID = moveToCostCenterID;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public ArrayList<SelectItem> getMoveToCostcenters() {
		return moveToCostcenters;
	}

	public void setMoveToCostcenters(ArrayList<SelectItem> moveToCostcenters) {
		this.moveToCostcenters = moveToCostcenters;
	}

	public int getMoveToCostCentersCount() {
		return moveToCostCentersCount;
	}

	public void setMoveToCostCentersCount(int moveToCostCentersCount) {
		this.moveToCostCentersCount = moveToCostCentersCount;
	}
	
	public Long getMoveToWearerNumber() {
		return moveToWearerNumber;
	}

	public void setMoveToWearerNumber(Long moveToWearerNumber) {
		this.moveToWearerNumber = moveToWearerNumber;
	}

	public boolean isMoveToWearerNumberEnabled(){
		return moveToWearerNumberEnabled;
	}
	
	public void setMoveToWearerNumberEnabled(boolean moveToWearerNumberEnabled) {
		this.moveToWearerNumberEnabled = moveToWearerNumberEnabled;
	}

	/**
	 * For a customer that uses garment dispensers, the flag is recomputed on each call. It is true
	 * only when the customer's dispenser settings load and their interface value is 3 or 4, and
	 * false when the settings come back null. For other customers, or when the load throws, the
	 * last stored value is returned unchanged: false unless the setter changed it.
	 */
	public boolean isMoveToAdminNumberRequired() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    ServletContext servletContext = (ServletContext)context.getContext();
    	// This proxy comes from a servlet context attribute rather than
    	// ProxyAppServer.getInstance(). If the attribute is absent, the failure happens inside the
    	// try below and is only printed.
    	ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		// Each evaluation of this getter by the page costs a customer load and, for dispenser
		// customers, a settings load as well.
		Customer customer = loadCustomer();
        if(customer.isUsesGarmentDispenser()) {
        	CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();
        	try {
				customerGarmentDispenser = (CustomerGarmentDispenser)proxyAppServer.getWebPortalMgr().genericLoad(customer.getID(), CustomerGarmentDispenser.class);
				if (customerGarmentDispenser != null) {
					moveToAdminNumberRequired = (customerGarmentDispenser.getInterfaceI() == 3 || customerGarmentDispenser.getInterfaceI() == 4) && customer.isUsesGarmentDispenser();
				} else {
					moveToAdminNumberRequired = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		return moveToAdminNumberRequired;
	}

	public void setMoveToAdminNumberRequired(boolean moveToAdminNumberRequired) {
		this.moveToAdminNumberRequired = moveToAdminNumberRequired;
	}

	public ArrayList<SelectItem> getReasonCodes() {
		return reasonCodes;
	}

	public void setReasonCodes(ArrayList<SelectItem> reasonCodes) {
		this.reasonCodes = reasonCodes;
	}

	public boolean isPutFlagEnabled() {
		return putFlagEnabled;
	}

	public void setPutFlagEnabled(boolean putFlagEnabled) {
		this.putFlagEnabled = putFlagEnabled;
	}

	public ArrayList<SelectItem> getMoveToFlags() {
		return moveToFlags;
	}

	public void setMoveToFlags(ArrayList<SelectItem> moveToFlags) {
		this.moveToFlags = moveToFlags;
	}

	public String getErrorPLPC() {
		return errorPLPC;
	}

	public void setErrorPLPC(String errorPLPC) {
		this.errorPLPC = errorPLPC;
	}

	public String getWearerWithSameNumber() {
		return wearerWithSameNumber;
	}

	public void setWearerWithSameNumber(String wearerWithSameNumber) {
		this.wearerWithSameNumber = wearerWithSameNumber;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}
	
	public String getBudgetWearer() {
		return budgetWearer;
	}

	public void setBudgetWearer(String budgetWearer) {
		this.budgetWearer = budgetWearer;
	}

	public String getEmploymentHasNoBudget() {
		return employmentHasNoBudget;
	}

	public void setEmploymentHasNoBudget(String employmentHasNoBudget) {
		this.employmentHasNoBudget = employmentHasNoBudget;
	}
	
	public long getReasonCodeId() {
		return reasonCodeId;
	}

	public void setReasonCodeId(long reasonCodeId) {
		this.reasonCodeId = reasonCodeId;
	}

	public String getNoCustomer() {
		return noCustomer;
	}

	public void setNoCustomer(String noCustomer) {
		this.noCustomer = noCustomer;
	}

	public String getNoWearerNo() {
		return noWearerNo;
	}

	public void setNoWearerNo(String noWearerNo) {
		this.noWearerNo = noWearerNo;
	}

	public String getNoAdminNumber() {
		return noAdminNumber;
	}

	public void setNoAdminNumber(String noAdminNumber) {
		this.noAdminNumber = noAdminNumber;
	}

	public String getNoDepartmentNo() {
		return noDepartmentNo;
	}

	public void setNoDepartmentNo(String noDepartmentNo) {
		this.noDepartmentNo = noDepartmentNo;
	}

	public String getNoDistributionPointNo() {
		return noDistributionPointNo;
	}

	public void setNoDistributionPointNo(String noDistributionPointNo) {
		this.noDistributionPointNo = noDistributionPointNo;
	}

	public String getNoUsesType() {
		return noUsesType;
	}

	public void setNoUsesType(String noUsesType) {
		this.noUsesType = noUsesType;
	}

	public String getNoDeliveryPoint() {
		return noDeliveryPoint;
	}

	public void setNoDeliveryPoint(String noDeliveryPoint) {
		this.noDeliveryPoint = noDeliveryPoint;
	}

	public String getNoGarmentDispenserId() {
		return noGarmentDispenserId;
	}

	public void setNoGarmentDispenserId(String noGarmentDispenserId) {
		this.noGarmentDispenserId = noGarmentDispenserId;
	}

	public String getNoBank() {
		return noBank;
	}

	public void setNoBank(String noBank) {
		this.noBank = noBank;
	}

	public String getNoLockerId() {
		return noLockerId;
	}

	public void setNoLockerId(String noLockerId) {
		this.noLockerId = noLockerId;
	}

	public String getNoFunctionID() {
		return noFunctionID;
	}

	public void setNoFunctionID(String noFunctionID) {
		this.noFunctionID = noFunctionID;
	}	

	public String getNoReasonCodeId() {
		return noReasonCodeId;
	}

	public void setNoReasonCodeId(String noReasonCodeId) {
		this.noReasonCodeId = noReasonCodeId;
	}

	public String getNoFlagID() {
		return noFlagID;
	}

	public void setNoFlagID(String noFlagID) {
		this.noFlagID = noFlagID;
	}

	public String getNoCostCenter() {
		return noCostCenter;
	}

	public void setNoCostCenter(String noCostCenter) {
		this.noCostCenter = noCostCenter;
	}

	public String getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}
	
	/**
	 * Recomputed on every call. The result is true only when the customer's internet options exist
	 * with the wearer web portal switched on and the logged-in user's plant has the WEARERWEB
	 * module.
	 */
	public boolean isWebSettingsBtnVisible() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer c = loadCustomer();
		CustomerInternetOptions cio = c.getCustomerInternetOptions();
		boolean hasModuleWearerWeb = false;
		try {
			// Any failure here, including a missing webuser session attribute or plant, is logged
			// and counts as the module being absent, so the button stays hidden.
			hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(),"WEARERWEB");
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
		}
		if (cio != null && cio.isWearerWebPortal() && hasModuleWearerWeb) {
			return true;
		}
		return false;
	}

	public void setWebSettingsBtnVisible(boolean webSettingsBtnVisible) {
		this.webSettingsBtnVisible = webSettingsBtnVisible;
	}

	public int getMoveToDepartmentsCount() {
		return moveToDepartmentsCount;
	}

	public void setMoveToDepartmentsCount(int moveToDepartmentsCount) {
		this.moveToDepartmentsCount = moveToDepartmentsCount;
	}

	public String getPopUpErr() {
		return popUpErr;
	}

	public void setPopUpErr(String popUpErr) {
		this.popUpErr = popUpErr;
	}
	
	public int getEmblemNameOption() {
		return emblemNameOption;
	}

	public void setEmblemNameOption(int emblemNameOption) {
		this.emblemNameOption = emblemNameOption;
	}

	@Override
	public void initSearchModel() {
		// Not in WearerForm		
	}
	
	@Override
	public String getExportFilename() {
		// Fixed base name used for exports from this form.
		return "Wearers";
	}
	
	@Override
	public String getExportTitle() {
		// The export title is the translated label of the wearer search menu entry, so it follows
		// the user's language.
		return Utils.translate("appmenu.garment.searchWearer");
	}
}
