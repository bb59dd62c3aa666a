package obvatia.bl.customer;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/** Stand-in for the ABS core library's WEBUser: a web user of the portal. Only the members that the portal uses. */
public class WEBUser extends PersistentObject {
    private String loginName;
    private String password;
    private String emailAddress;
    private Language language;
    private Plant plant;
    private boolean active;
    private boolean readOnly;
    private boolean changePasswordNextLogin;
    private boolean allowBudgetEntry;
    private boolean customInfoAccess;
    private boolean laundryRepresent;
    private boolean secureFolderAccess;
    private boolean userFolderAccess;
    private boolean productDescriptionOnly;
    private int webReportPreviewer;
    private String welcomeMessage;
    private Timestamp lastinLogTimestamp;

    public WEBUser() {
    }

    public WEBUser(long id) {
        super(id);
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    public boolean isChangePasswordNextLogin() {
        return changePasswordNextLogin;
    }

    public void setChangePasswordNextLogin(boolean changePasswordNextLogin) {
        this.changePasswordNextLogin = changePasswordNextLogin;
    }
    public boolean isAllowBudgetEntry() {
        return allowBudgetEntry;
    }

    public void setAllowBudgetEntry(boolean allowBudgetEntry) {
        this.allowBudgetEntry = allowBudgetEntry;
    }
    public boolean isCustomInfoAccess() {
        return customInfoAccess;
    }

    public void setCustomInfoAccess(boolean customInfoAccess) {
        this.customInfoAccess = customInfoAccess;
    }
    public boolean isLaundryRepresent() {
        return laundryRepresent;
    }

    public void setLaundryRepresent(boolean laundryRepresent) {
        this.laundryRepresent = laundryRepresent;
    }
    public boolean isSecureFolderAccess() {
        return secureFolderAccess;
    }

    public void setSecureFolderAccess(boolean secureFolderAccess) {
        this.secureFolderAccess = secureFolderAccess;
    }
    public boolean isUserFolderAccess() {
        return userFolderAccess;
    }

    public void setUserFolderAccess(boolean userFolderAccess) {
        this.userFolderAccess = userFolderAccess;
    }
    public boolean isProductDescriptionOnly() {
        return productDescriptionOnly;
    }

    public void setProductDescriptionOnly(boolean productDescriptionOnly) {
        this.productDescriptionOnly = productDescriptionOnly;
    }
    public int getWebReportPreviewer() {
        return webReportPreviewer;
    }

    public void setWebReportPreviewer(int webReportPreviewer) {
        this.webReportPreviewer = webReportPreviewer;
    }
    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }
    public Timestamp getLastinLogTimestamp() {
        return lastinLogTimestamp;
    }

    public void setLastinLogTimestamp(Timestamp lastinLogTimestamp) {
        this.lastinLogTimestamp = lastinLogTimestamp;
    }

    /**
     * Checks a new password against the password rules: 0 when it may be used, 1 when the old
     * password is wrong, 2 when the new one breaks the rules of the complexity (0 none, 1 a minimal
     * length, 2 that length with letters and digits), 3 when it holds the login name.
     */
    public int validatePassword(String oldPassword, String newPassword, int passwordComplexity, int minPasswordLength,
            String loginName, boolean isWearer) {
        if (!isWearer && (password == null || !password.equalsIgnoreCase(oldPassword))) {
            return 1;
        }
        if (newPassword == null || newPassword.trim().isEmpty()) {
            return 2;
        }
        if (passwordComplexity >= 1 && newPassword.length() < minPasswordLength) {
            return 2;
        }
        if (passwordComplexity >= 2 && !(newPassword.matches(".*[A-Za-z].*") && newPassword.matches(".*[0-9].*"))) {
            return 2;
        }
        if (loginName != null && newPassword.toUpperCase().contains(loginName.toUpperCase())) {
            return 3;
        }
        return 0;
    }

    private boolean accessNonGarments;

    public boolean isAccessNonGarments() {
        return accessNonGarments;
    }

    public void setAccessNonGarments(boolean accessNonGarments) {
        this.accessNonGarments = accessNonGarments;
    }

    private boolean accessGarments;

    public boolean isAccessGarments() {
        return accessGarments;
    }

    public void setAccessGarments(boolean accessGarments) {
        this.accessGarments = accessGarments;
    }

    private boolean accessSalesItems;

    public boolean isAccessSalesItems() {
        return accessSalesItems;
    }

    public void setAccessSalesItems(boolean accessSalesItems) {
        this.accessSalesItems = accessSalesItems;
    }

    private int webReportCustomerSelection;

    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
    }

    public void setWebReportCustomerSelection(int webReportCustomerSelection) {
        this.webReportCustomerSelection = webReportCustomerSelection;
    }

    private long systemUserID;

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    private int showGarments;

    public int getShowGarments() {
        return showGarments;
    }

    public void setShowGarments(int showGarments) {
        this.showGarments = showGarments;
    }

    private int extendedWearerSearch;

    public int getExtendedWearerSearch() {
        return extendedWearerSearch;
    }

    public void setExtendedWearerSearch(int extendedWearerSearch) {
        this.extendedWearerSearch = extendedWearerSearch;
    }

    private int allowCreateBudgetTransactions;

    public int getAllowCreateBudgetTransactions() {
        return allowCreateBudgetTransactions;
    }

    public void setAllowCreateBudgetTransactions(int allowCreateBudgetTransactions) {
        this.allowCreateBudgetTransactions = allowCreateBudgetTransactions;
    }

    private int sizeSelection;

    public int getSizeSelection() {
        return sizeSelection;
    }

    public void setSizeSelection(int sizeSelection) {
        this.sizeSelection = sizeSelection;
    }

    private boolean allowSales;

    public boolean isAllowSales() {
        return allowSales;
    }

    public void setAllowSales(boolean allowSales) {
        this.allowSales = allowSales;
    }

    private boolean allowLockerEntry;

    public boolean isAllowLockerEntry() {
        return allowLockerEntry;
    }

    public void setAllowLockerEntry(boolean allowLockerEntry) {
        this.allowLockerEntry = allowLockerEntry;
    }
}
