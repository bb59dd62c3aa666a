/*
 * Holds shared numeric limits, attribute key strings and case names for the web portal as public
 * static fields on a class with no methods. The string constants are plain keys; ReportUtils, for
 * instance, reads the user's Locale from the HTTP session under KEY_CUSTOMER_LOCALE. Most fields
 * are final. NO_RECORDS_REPORT and BI_CONTENT_HEIGHT are not final, so any code can reassign them
 * and every later reader sees the new value.
 */
package obvatia.webportal.util;

public class Constants
{
  /**
   * Unlike NO_RECORDS_PAGE below, this field is not final, so 1000 is only its starting value; an
   * assignment anywhere changes it for every reader in the same class loader.
   */
  public static int NO_RECORDS_REPORT = 1000;
  
  public static final int NO_RECORDS_PAGE = 1000;
  
  /**
   * This is also a mutable static field, shared by all code that reads it through this class.
   */
  public static int BI_CONTENT_HEIGHT = 10000;

  /**
   * What is stored and looked up is each key's string value, not its constant name. Renaming a
   * constant changes nothing at run time, while editing its literal changes the key itself.
   */
  public static final String KEY_SELECTED_OBJECT = "selectedObject";
  public static final String KEY_PROXYAPPSERVER = "KEY_PROXYAPPSERVER";
  public static final String KEY_INVALIDVERSION = "invalidVersionFound";
  public static final String KEY_VERSION = "version";
  public static final String KEY_VERSION_FULL = "versionFull";
  public static final String KEY_COMMUNICATION_OK = "communication_with_ABS_server_is_ok";
  public static final String KEY_CURRENT_BUSINESSUNIT = "businessUnit";
  public static final String KEY_WEB_SERVER_PLANT = "web_server_plant";
  public static final String KEY_DATABASE_CODE = "dbcode";
  public static final String KEY_WORKSTATION = "workstation";
  public static final String KEY_WEB_WEARER_PRICES_REPORT = "WEBWEARERPRICESREPORT";
  public static final String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = "WEBLINENASSISTANTWEEKREPORT";
  public static final String KEY_ONE_TIME_CHARGE_MODULE = "ONETIMECHARGE";
  public static final String KEY_SHOWEXPECTEDFULFILLMENT = "SHOWEXPECTEDFULFILLMENT";
  public static final String KEY_REPAIRFRONTBACKCOLOR = "REPAIRFRONTBACKCOLOR";
  public static final String KEY_DELOBSOLETEINTERNETORDERS = "DELOBSOLETEINTERNETORDERS";
  
  public static final String ISDEMOLOGIN = "isdemologin";
  public static final String KEY_WEBUSER = "webuser";
  /**
   * There are two distinct locale keys: this one holds "customerLanguage", and KEY_CUSTOMER_LOCALE
   * below holds "customerlocale". ReportUtils reads the latter, so a Locale stored only under this
   * key does not reach report printing.
   */
  public static final String KEY_CURRENT_LOCALE = "customerLanguage";
  public static final String KEY_CUSTOMER = "customer";
  public static final String KEY_CUSTOMER_WEARER = "customerWearer";
  public static final String KEY_CUSTOMERS = "customers";
  public static final String KEY_FLAGS = "flags";
  public static final String KEY_WEBUSERSESSION_ID = "webUserSessionId";
  public static final String LAST_WEBMENUDIALOG_ID = "lastWebUserDialogId";
  public static final String LAST_WEBMENUDIALOG_CODE = "lastWebUserDialogCode";
  public static final String LAST_BI_URL = "lastBiUrl";
  public static final String KEY_ALL_WEBMENUGROUPS = "allWebMenuGroups";
  public static final String KEY_PLANT = "plant";
  public static final String KEY_SHOW_REPAIR_POINTER = "showRepairPointer";
  public static final String KEY_WEB_USER_MSG_LOGIN = "welcomeMessageWebUser";
  public static final String KEY_PLANT_MSG_LOGIN = "welcomeMessagePlant";
  public static final String KEY_DELIVERY_POLICY = "deliverypolicy";
  public static final String KEY_CUSTOMER_LOCALE = "customerlocale";
  public static final String KEY_COUNTORDER_MODEL = "countordermodel";
  public static final String KEY_CUSTOMER_INVOICE_APPENDIXES = "CUSTOMER_INVOICE_APPENDIXES";
  public static final String KEY_DEPARTMENTS = "departments";
  public static final String KEY_ALL_DEPARTMENTS = "allDepartments";
  public static final String KEY_VISIBLE_DIALOGS = "visibleDialogs";
  /**
   * The stored key is "COMPANYNAME", which differs from the constant's name.
   */
  public static final String KEY_COMPANYSHORTNAME = "COMPANYNAME";

  public static final String KEY_ACCESSIBLE_PAGES = "accessiblePages";
  public static final String KEY_AUTH_KEY = "authKey";

  public static final String KEY_BUDGET_CONTROL_REALLOC = "budgetcontrolrealloc";
  public static final String KEY_PATIENT_DAYS_WEEKLY = "usepatientdaysweekly";
  public static final String KEY_BUDGET_WEEKLY = "usebudgetweekly";
  public static final String KEY_MONTH_DEFINITION = "usemonthdefinition";
  public static final String KEY_BUDGET_CONTROL = "budgetcontrol";
  public static final String KEY_WEARER_GARMENTS_BUDGET = "wearerGarmentsBudget";
  public static final String KEY_WEBPRODUCTSMONTHLYUSAGE = "webproductsmonthlyusage";
  public static final String KEY_LATE_WEBORDER_ERROR_MSG = "lateWebOrderErrorMsg";
  public static final String KEY_LATE_WEBORDER_WARNING = "lateWebOrderWarning";
  public static final String KEY_MINMAXQTYTODELIVER = "MINMAXQTYTODELIVER";
  /**
   * Indicates that the customer uses standard inventories or not.
   */
  public static final String KEY_STANDARDINVENTORIES = "stdinventories";
  
  public static final String KEY_WEBMAXORDERWARNING = "WEBMAXORDERWARNING";

  /**
   * Flag that indicates if it should scan the residential barcode.
   */
  public static final String KEY_WEBSCANRESIDENTIAL = "WEBSCANRESIDENTIAL";
  
  /**
   * Indicates if the wearer correct functionality for web portal is enabled.
   */
  public static final String KEY_WEARERFUNCTIONWEBPORTAL = "WEARERFUNCTIONWEBPORTAL";

  /**
   * Represents the actual wearer.
   */
  public static final String KEY_WEARER = "wearer";
  
  /**
   * Represents the relation between the actual wearer and the customer.
   */
  public static final String KEY_WEARER_EMPLOYMENT = "wearerEmployment";
  
  /**
   * The stored key is just the short word "days".
   */
  public static final String KEY_PATIENT_DAYS = "days";

  public static final int DEBUG = 1;

  /**
   * Its value repeats the constant's name exactly, as KEY_PROXYAPPSERVER does.
   */
  public static final String KEY_ISWEARERPORTAL = "KEY_ISWEARERPORTAL";

  // **************************************************************************
  //
  // $-- G L O B A L C A S E S --$
  //
  // **************************************************************************

  public static final String CASE_LOGGEDOFF = "loggedoff";
  /**
   * The case names are lowercase single words with no separators, unlike many of the mixed-case
   * key values above.
   */
  public static final String CASE_CUSTOMERSELECTION = "customerselection";
  public static final String CASE_DASHBOARD = "dashboard";
}// class Constants
