package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/** Stand-in for the ABS core library's Customer: a customer of the laundry. Only the members that the portal uses. */
public class Customer extends PersistentObject {
    private long number;
    private String name;
    private Language language;
    private BusinessUnit defaultBU;
    private Debtor debtor;
    private MasterAccount masterAccount;
    private Customer commonCustomer;
    private String encryptedId;
    private InvoiceFrequency invoiceFrequency;
    private int allocationMethod;
    private int consignmentNoteLevel;
    private boolean wearerGarmentsBudget;
    private CustomerInternetOptions customerInternetOptions;
    private CustomerResidentialSettings customerResidentialSettings;

    public Customer() {
    }

    public Customer(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public void setDefaultBU(BusinessUnit defaultBU) {
        this.defaultBU = defaultBU;
    }
    public Debtor getDebtor() {
        return debtor;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }
    public MasterAccount getMasterAccount() {
        return masterAccount;
    }

    public void setMasterAccount(MasterAccount masterAccount) {
        this.masterAccount = masterAccount;
    }
    public Customer getCommonCustomer() {
        return commonCustomer;
    }

    public void setCommonCustomer(Customer commonCustomer) {
        this.commonCustomer = commonCustomer;
    }
    public String getEncryptedId() {
        return encryptedId;
    }

    public void setEncryptedId(String encryptedId) {
        this.encryptedId = encryptedId;
    }
    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }
    public int getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(int allocationMethod) {
        this.allocationMethod = allocationMethod;
    }
    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public void setConsignmentNoteLevel(int consignmentNoteLevel) {
        this.consignmentNoteLevel = consignmentNoteLevel;
    }
    public boolean isWearerGarmentsBudget() {
        return wearerGarmentsBudget;
    }

    public void setWearerGarmentsBudget(boolean wearerGarmentsBudget) {
        this.wearerGarmentsBudget = wearerGarmentsBudget;
    }
    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }

    public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions) {
        this.customerInternetOptions = customerInternetOptions;
    }
    public CustomerResidentialSettings getCustomerResidentialSettings() {
        return customerResidentialSettings;
    }

    public void setCustomerResidentialSettings(CustomerResidentialSettings customerResidentialSettings) {
        this.customerResidentialSettings = customerResidentialSettings;
    }

    // billing
    private CustomerBillingInfo customerBillingInfo;

    public CustomerBillingInfo getCustomerBillingInfo() {
        return customerBillingInfo;
    }

    public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
        this.customerBillingInfo = customerBillingInfo;
    }

    private boolean allowNegativeStockCount;

    public boolean isAllowNegativeStockCount() {
        return allowNegativeStockCount;
    }

    public void setAllowNegativeStockCount(boolean allowNegativeStockCount) {
        this.allowNegativeStockCount = allowNegativeStockCount;
    }

    private int standardQtyDefinition;

    public int getStandardQtyDefinition() {
        return standardQtyDefinition;
    }

    public void setStandardQtyDefinition(int standardQtyDefinition) {
        this.standardQtyDefinition = standardQtyDefinition;
    }

    private int allowRecalcPlannedData;

    public int getAllowRecalcPlannedData() {
        return allowRecalcPlannedData;
    }

    public void setAllowRecalcPlannedData(int allowRecalcPlannedData) {
        this.allowRecalcPlannedData = allowRecalcPlannedData;
    }

    private int contractWeeksLeft;

    /** The weeks left of the customer's contract. */
    public int getContractWeeksLeft() {
        return contractWeeksLeft;
    }

    public void setContractWeeksLeft(int contractWeeksLeft) {
        this.contractWeeksLeft = contractWeeksLeft;
    }

    private Currency currency;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    private boolean lockerManagement;

    public boolean isLockerManagement() {
        return lockerManagement;
    }

    public void setLockerManagement(boolean lockerManagement) {
        this.lockerManagement = lockerManagement;
    }

    private boolean usesGarmentDispenser;

    public boolean isUsesGarmentDispenser() {
        return usesGarmentDispenser;
    }

    public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
        this.usesGarmentDispenser = usesGarmentDispenser;
    }

    private int mainCustomerType;

    public int getMainCustomerType() {
        return mainCustomerType;
    }

    public void setMainCustomerType(int mainCustomerType) {
        this.mainCustomerType = mainCustomerType;
    }

    private Customer sortCustomer;

    public Customer getSortCustomer() {
        return sortCustomer;
    }

    public void setSortCustomer(Customer sortCustomer) {
        this.sortCustomer = sortCustomer;
    }

    private CustomerLockerManagement customerLockerManagement;

    public CustomerLockerManagement getCustomerLockerManagement() {
        return customerLockerManagement;
    }

    public void setCustomerLockerManagement(CustomerLockerManagement customerLockerManagement) {
        this.customerLockerManagement = customerLockerManagement;
    }

    private int garmentRentSpecification;

    public int getGarmentRentSpecification() {
        return garmentRentSpecification;
    }

    public void setGarmentRentSpecification(int garmentRentSpecification) {
        this.garmentRentSpecification = garmentRentSpecification;
    }

    private int phasedDeliveryWO;

    public int getPhasedDeliveryWO() {
        return phasedDeliveryWO;
    }

    public void setPhasedDeliveryWO(int phasedDeliveryWO) {
        this.phasedDeliveryWO = phasedDeliveryWO;
    }
}
