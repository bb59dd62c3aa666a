/*
 * Builds, per session, the PrimeFaces side menu from the web menu groups granted to a customer,
 * and keeps the list of page paths the user may open. buildMenuModel walks each group's dialogs
 * and filters them through isDialogVisible and the BI checks. getDialogAction resolves each dialog
 * code to an action class, and each menu item's params carry the dialog id, code and action for
 * menuController.processAction. Resolving an action also adds that class's page path to
 * accessiblePages, so the list is only complete after buildMenuModel has run.
 * searchMenuAutoComplete reads the built menu, so buildMenuModel must be called first in the
 * session.
 */
package obvatia.webportal.model;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.listener.MenuActionListener;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSeparator;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;
import org.primefaces.model.menu.MenuItem;
import org.primefaces.spark.component.menu.SparkMenu;

/**
 * Session scoped, so the built menu and accessiblePages persist across the requests of one user
 * session.
 */
@Named
@SessionScoped
public class MenuBean extends AbstractBean {

  /**
   * Parameter names put on each menu item and read back through getParams; searchMenuAutoComplete
   * looks up KEY_DIALOG_ACTION to build its results.
   */
  public static final String KEY_WEB_MENU_DIALOG_CODE = "webMenuDialogCode";
  public static final String KEY_WEB_MENU_DIALOG_ID = "webMenuDialogId";
  public static final String KEY_DIALOG_ACTION = "dialogAction";
  public static final String KEY_BI_URL = "biUrl";

  /**
   * Transient, so after the session is deserialized this is null until buildMenuModel runs again.
   */
  private transient SparkMenu menu;
  private List<String> accessiblePages = new ArrayList<>();

  /**
   * The container calls this once, and buildMenuModel calls it again after clearing the list, so
   * each rebuild starts with exactly these two fixed pages and no duplicates.
   */
  @PostConstruct
  public void postConstruct() {
    Logger.log("MenuBean.initDefault");

    accessiblePages.add("/pages/changeemail");
    accessiblePages.add("/pages/changepassword");

    // just add pages that are impossible to be called from menu
  }

  /**
   * Returns the codes of all dialogs in the groups, deduplicated and in first-seen order,
   * including dialogs that end up with no menu item because they are hidden, have no action or
   * fail the BI checks. It must run inside a JSF request because it reads the current FacesContext
   * and session.
   */
  public ArrayList<String> buildMenuModel(ArrayList<WebMenuGroup> webMenuGroups, Customer customer) {
    ArrayList<String> visibleDialogs = new ArrayList<>();
    // Cleared and reseeded so that pages recorded by a previous build do not stay accessible.
    accessiblePages.clear();
    postConstruct();

    FacesContext facesContext = FacesContext.getCurrentInstance();
    ExternalContext context = facesContext.getExternalContext();

    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();

    ServletContext servletContext = (ServletContext) context.getContext();
    // Application-wide proxy kept in the servlet context; it is dereferenced only when a customer
    // is given.
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

    boolean existsCommonCustomer = false;
    // A failed lookup is logged and treated as no common customer, which hides BI items that need
    // one (mode 5) and shows those that need none (mode 6).
    try {
      if (customer != null) {
        existsCommonCustomer = proxyAppServer.getWebPortalMgr().existsCommonCustomer(customer.getID());
      }
    } catch (ServerArchipelException e) {
      Logger.log("", e);
    }

    System.err.println("Start building menu");
    menu = new SparkMenu();
    menu.setModel(new DefaultMenuModel());
    MenuActionListener menuActionListener = new MenuActionListener();
    // Tracks whether a group has been emitted yet, so separators appear only between non-empty
    // groups and never before the first one.
    boolean firstMenuGroup = true;
    for (WebMenuGroup wmg : webMenuGroups) {
      Logger.debug("MenuGroup: " + wmg.getStrDescription());

      // default panelmenu groups
      DefaultSubMenu panelMenuGroup = new DefaultSubMenu(wmg.getStrDescription());
      panelMenuGroup.setId("WebMenuGroup-" + wmg.getID()); // id should start with an alphabet character

      for (WebMenuDialog wmd : wmg.getAllMenuDialogs()) {
        // gather visible dialogs for authorization control
        if (visibleDialogs != null && !visibleDialogs.contains(wmd.getDialog().getCode())) {
          // sometimes same dialog is in different panelmenugroups.
          visibleDialogs.add(wmd.getDialog().getCode());
        }

        MenuItem panelMenuItem = null;
        // BI content items need a customer and must pass both the portal-type check and the BI
        // content check; a null encrypted id or a null URL still yields no item.
        if ("WebBIContent".equals(wmd.getDialog().getCode())) {
          if ((customer != null) && checkShowForMenuItem(wmd, customer) && checkBiWebPortalContent(wmd, customer, existsCommonCustomer)) {
            panelMenuItem = buildHtmlPanelMenuItemForBiAnalysis(session, wmd, getBiEncryptedId(wmd, customer), menuActionListener);
          }
        } else {
          panelMenuItem = buildHtmlPanelMenuItem(wmd, menuActionListener);
        }

        if (panelMenuItem != null) {
          panelMenuGroup.addElement(panelMenuItem);
        }
      }

      // Groups left empty after filtering are dropped entirely. Example: groups A with 2 items, B
      // with 0 and C with 1 give A, separator, C.
      if ((panelMenuGroup.getElements() != null) && (panelMenuGroup.getElements().size() > 0)) {
        if (!firstMenuGroup) {
          menu.getModel().addElement(new DefaultSeparator());
        }
        menu.getModel().addElement(panelMenuGroup);
        firstMenuGroup = false;
      }
    }

    return visibleDialogs;
  }

  /**
   * Each "only" flag narrows visibility. A dialog flagged for both residential and garment
   * customers needs both portal options set, and a dialog with neither flag is always shown.
   */
  private boolean checkShowForMenuItem(WebMenuDialog wmd, Customer cust) {
    CustomerInternetOptions cio = cust.getCustomerInternetOptions();
    boolean showDialog = true;
    if (wmd.isShowForResidentialCustOnly()) {
      showDialog = showDialog && cio.isResidentialWebPortal();
    }
    if (wmd.isShowForGarmentCustOnly()) {
      showDialog = showDialog && cio.isGarmentsWebPortal();
    }
    return showDialog;
  }

  /**
   * Chooses by the dialog's BI content mode: 0 always shows; 1 and 2 test whether the customer is
   * or is not its own debtor; 3 and 4 whether it is or is not its own master account; 5 and 6
   * whether a common customer exists or not. Any other value hides the item. Modes 1 to 4
   * dereference the debtor or master account, so these must be set.
   */
  private boolean checkBiWebPortalContent(WebMenuDialog wmd, Customer cust, boolean existsCommonCustomer) {
    Debtor debtor = cust.getDebtor();
    MasterAccount master = cust.getMasterAccount();

    switch (wmd.getBiWebPortalContent()) {
      case 0:
        return true;

      case 1:
        return (cust.getID() == debtor.getID());

      case 2:
        return (cust.getID() != debtor.getID());

      case 3:
        return (cust.getID() == master.getID());

      case 4:
        return (cust.getID() != master.getID());

      case 5:
        return existsCommonCustomer;

      case 6:
        return !existsCommonCustomer;

      default:
        break;
    }

    return false;
  }

  /**
   * Chooses whose encrypted id filters the BI report: 0 the customer, 1 its debtor, 2 its master
   * account, 3 its common customer. Any other mode, or a missing target, gives null, and then no
   * item is built.
   */
  private String getBiEncryptedId(WebMenuDialog wmd, Customer customer) {
    Object o = null; // it can be a Customer or a Debtor
    switch (wmd.getBiFilter()) {
      case 0:
        o = customer;
        break;
      case 1:
        // a customer transfers to debtor
        o = customer.getDebtor();
        break;
      case 2:
        o = customer.getMasterAccount();
        break;
      case 3:
        o = customer.getCommonCustomer();
        break;
      default:
        break;
    }
    return (o == null) ? null : ((Customer) o).getEncryptedId();
  }

  /**
   * Case-insensitive substring test. A null or blank search matches everything, and a null value
   * never matches a non-blank search. Example: "rep" matches "Order Report".
   */
  private boolean match(String searchText, String value) {
    if ((searchText == null) || "".equals(searchText.trim())) {
      return true;
    } else {
      return (value != null) && (value.toLowerCase().contains(searchText.toLowerCase()));
    }
  }

  /**
   * Builds a regular, non-BI item. It returns null for dialogs shown elsewhere, for dialogs that
   * fail isDialogVisible outside a development environment, and for codes with no resolvable
   * action class.
   */
  private MenuItem buildHtmlPanelMenuItem(WebMenuDialog wmd, MenuActionListener menuActionListener) {
    if (wmd.getDialog().getCode().equals("WebChangeCustomer") ||
            wmd.getDialog().getCode().equals("WebLogOff") ||
            wmd.getDialog().getCode().equals("WebChangeEmail") ||
            wmd.getDialog().getCode().equals("WebChangePassword")) {
      return null; // Dialoge werden woanders dargestellt
    }

    boolean isVisible = isDialogVisible(wmd.getDialog().getCode());
    // In a development environment invisible dialogs are still listed, so they can be opened
    // without the matching customer options.
    if (!isVisible && !UtilsController.isDevelopmentEnvironment()) {
      Logger.log(Utils.translate("error.login.dialog_not_visible") + " " + wmd.getDialog().getCode());
      return null;
    }

    // Besides returning the class name, this records the page path in accessiblePages, so a
    // dialog's page becomes accessible whenever its action resolves here.
    String dialogAction = getDialogAction(wmd.getDialog().getCode());
    if (dialogAction == null) {
      Logger.log(Utils.translate("error.login.dialog_not_implemented") + " " + wmd.getDialog().getCode());
      return null;
    }

    DefaultMenuItem panelMenuItem = new DefaultMenuItem(wmd.getDialog().getDescription());

    // Non-ajax and immediate: a click triggers a full request to menuController.processAction and
    // is handled before validation of any form on the current page.
    panelMenuItem.setCommand("#{menuController.processAction}");
    panelMenuItem.setAjax(false);
    panelMenuItem.setImmediate(true);
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, wmd.getDialog().getCode());

    if (dialogAction != null) {
      panelMenuItem.setParam(KEY_DIALOG_ACTION, dialogAction);
    }

    // A view-unique id keeps item ids distinct from each other; group ids are instead derived from
    // the group ID.
    String id = FacesContext.getCurrentInstance().getViewRoot().createUniqueId();
    panelMenuItem.setId(id);

    return panelMenuItem;
  }

  /**
   * @param encryptedCustomerId encrypted id of the customer used as BI filter value
   * @return position [0]: fully qualified url
   * position [1]: base url for viewing
   */
  private String[] getBiUrl(HttpSession session, WebMenuDialog wmd, String encryptedCustomerId) {
    // Returns null when the dialog has no BI analysis path or there is no filter value, so no item
    // is built.
    String bi = (wmd == null) ? null : wmd.getBiAnalysis();

    if ((bi == null) || (encryptedCustomerId == null)) {
      return null;
    }

    String urlStr = null;
    // These session attributes must all be present, because the Boolean and Integer casts unbox
    // and the root path is dereferenced.
    boolean biViaSecureHttp = (Boolean) session.getAttribute("BIVIASECUREHTTP");
    String biServerName = (String) session.getAttribute("BISERVERNAME");
    int biServerPort = (Integer) session.getAttribute("BISERVERPORT");
    String rootPath = (String) session.getAttribute("BIROOTPATH");
    // Together with the loop below, this joins root and analysis with exactly one slash. Example:
    // root "/shared" and analysis "//Sales" become "/shared/Sales".
    if (!rootPath.endsWith("/")) {
      rootPath = rootPath + "/";
    }
    String biUser = (String) session.getAttribute("BIUSERNAME");
    String biPassword = (String) session.getAttribute("BIPASSWORD");
    // the user has to configure BI analysis name without first "/"
    while (bi.startsWith("/")) {
      bi = bi.substring(1, bi.length());
    }

    // position [0]: full qualified url
    // position [1]: base url
    String[] urlStrs = null;
    String urlStrBase = null;
    URI uri = null;
    URL url = null;

    try {
      String path = "/analytics/saw.dll";
      // Column used as the report filter. The default, the ship-to's own id, covers filter 0 and
      // any unlisted value, matching the id chosen in getBiEncryptedId.
      String p2Str = "\"Ship To Main Info\".\"Web Portal ID\"";
      switch (wmd.getBiFilter()) {
        case 1:
          p2Str = "\"Ship To Main Info\".\"Bill to Web Portal ID\"";
          break;
        case 2:
          p2Str = "\"Ship To Main Info\".\"Master Account Web Portal ID\"";
          break;
        case 3:
          p2Str = "\"Ship To Main Info\".\"Common Customer Web Portal ID\"";
          break;
      }

      // Options=fd is added only when the print/export option is 0.
      String printExport = (wmd.getOptionsPrintExport() == 0) ? "&Options=fd" : "";
      // P0 to P3 pass a single equality condition between the chosen column and the encrypted id.
      String query = "Go&NQUser=" + biUser + "&NQPassword=" + biPassword + "&Path=" + rootPath + bi +
              "&Action=Navigate" + "&P0=1" + "&P1=eq" + "&P2=" + p2Str
              + "&P3=" + encryptedCustomerId + printExport + "&hideMainBar=true";

      // The base URL has only scheme, host and port. The multi-argument URI constructor quotes
      // illegal characters in path and query, such as the spaces and quotes in p2Str.
      uri = new URI((biViaSecureHttp ? "https" : "http"), null, biServerName, biServerPort, null, null, null);
      url = uri.toURL();
      urlStrBase = url.toString();

      uri = new URI((biViaSecureHttp ? "https" : "http"), null, biServerName, biServerPort, path, query, null);
      url = uri.toURL();
      urlStr = url.toString();
    } catch (MalformedURLException e) {
      Logger.log("", e);
      urlStr = null;
      urlStrBase = null;
    } catch (URISyntaxException e) {
      Logger.log("", e);
      urlStr = null;
      urlStrBase = null;
    }
    // the full url carries the BI credentials, so only the base url is logged
    Logger.log("BI URL: " + urlStrBase);

    if (urlStr == null) {
      return null;
    }
    urlStrs = new String[2];
    urlStrs[0] = urlStr;
    urlStrs[1] = urlStrBase;
    return urlStrs;
  }

  /**
   * Returns null when there is no filter id or no valid URL. Otherwise it marks the BI content
   * page accessible and builds an item whose params carry the full BI URL for
   * menuController.processAction.
   */
  private DefaultMenuItem buildHtmlPanelMenuItemForBiAnalysis(HttpSession session, WebMenuDialog wmd, String encryptedCustomerId,
          MenuActionListener menuActionListener) {
    if (encryptedCustomerId == null) {
      return null;
    }

    String biUrl = null, baseUrl = null;
    String[] s = getBiUrl(session, wmd, encryptedCustomerId);
    if ((s != null) && (s.length == 2)) {
      biUrl = s[0];
      baseUrl = s[1];
      // baseUrl is not used here
    }
    if (biUrl == null) {
      // no valid url provided
      return null;
    }

    // Guarded so that several BI items add the page path only once.
    if (!accessiblePages.contains("/pages/costinfo/bicontent")) {
      accessiblePages.add("/pages/costinfo/bicontent");
    }

    DefaultMenuItem panelMenuItem = new DefaultMenuItem(wmd.getDialog().getDescription());
    panelMenuItem.setCommand("#{menuController.processAction}");
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
    panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, String.valueOf(wmd.getDialog().getCode()));
    // The action is resolved from the fixed code "WebBIContent", which also records that action's
    // page path.
    panelMenuItem.setParam(KEY_DIALOG_ACTION, this.getDialogAction("WebBIContent"));
    panelMenuItem.setParam(KEY_BI_URL, biUrl);
    panelMenuItem.setImmediate(true);
    panelMenuItem.setAjax(false);

    return panelMenuItem;
  }

  /**
   * Decides by dialog code, using the session's web user, customer and portal options. Unknown
   * codes are visible by default, and without a session customer no dialog is visible.
   */
  public boolean isDialogVisible(String dialogCode) {
    if (dialogCode.equals("WebChangeCustomer") ||
            dialogCode.equals("WebLogOff") ||
            dialogCode.equals("WebChangeEmail") ||
            dialogCode.equals("WebChangePassword")) {
      return false;  // Dialoge werden woanders dargestellt
    }

    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();

    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    if (customer == null) {
      return false;
    }
    // budget info
    boolean useBudgetControlReallocate = (Boolean) session.getAttribute("budgetcontrolrealloc");
    boolean useBudgetControl = (Boolean) session.getAttribute("useBudgetControl");
    CountOrderModel countOrderModel = (CountOrderModel) session.getAttribute("countordermodel");
    boolean showARInfoOnWeb = (Boolean) session.getAttribute("SHOWARINFOONWEB");
    String configuredDocumentFilePath = ServletInitParams.getInstance().getDocumentFilePath();
    boolean useWebLinenAssistantWeekReport = (Boolean) session.getAttribute("WEBLINENASSISTANTWEEKREPORT");
    boolean isWebCheckPointScan = (Boolean) session.getAttribute("WEBSCANRESIDENTIAL");

    switch (dialogCode) {
      case "WebBudgetEntry":
      case "WebBudgetEntryPerWeek":
      case "WebBudgetEntryPerPeriod":
        return webUser.isAllowBudgetEntry() && (useBudgetControl || useBudgetControlReallocate);

      case "WebRptProportionsDeliveredQty":
        return !webUser.isReadOnly() && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal());

      case "WebStockCountOrder":
        return !webUser.isReadOnly() && customer.getCustomerInternetOptions().isStockCountWebPortal() && customer.getCustomerInternetOptions().isCountOrderFunction();

      case "WebConfirmStockOrder":
        return !webUser.isReadOnly() && customer.getCustomerInternetOptions().isStockCountWebPortal() && customer.getCustomerInternetOptions().isCountOrderFunction() &&
                countOrderModel.isUseRoute();

      case "WebMaintainDelStandards":
      case "WebEnterPlannedData":
        return customer.getCustomerInternetOptions().isMaintainStdDeliv();

      case "WebMaintainNormStockLevels":
        return customer.getCustomerInternetOptions().isMaintainStockLevels();

      case "WebRptBlankOrderForm":
      case "WebRptOrder":
      case "WebRptDeliveredProducts":
        return customer.getCustomerInternetOptions().isStockCountWebPortal();

      case "WebAllocateDeliveries":
      case "WebRptAllocationSheet":
        return (customer.getAllocationMethod() != 0);

      case "WebConsignmentNotes":
        return (customer.getConsignmentNoteLevel() > 0);

      case "WebLinenAssistantQtyPerWeek":
        return useWebLinenAssistantWeekReport;

      case "WebWearer":
      case "WebRptWearer":
      case "WebRptWearerInventory":
      case "WebGarmentOrder":
      case "WebRptGarmentOrders":
      case "WebGarment":
        return customer.getCustomerInternetOptions().isGarmentsWebPortal();

      case "WebPatientDaysAndInpatientAdmission":
        return !webUser.isReadOnly() && useBudgetControl;

      case "WebReportDeliveryQuantitiesPerDay":
        return !webUser.isReadOnly() &&
                (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal());

      case "WebCheckPointScan":
        return !webUser.isReadOnly() && customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal()
                && isWebCheckPointScan;

      // Accounts-receivable dialogs appear only for a customer that is its own debtor and when
      // SHOWARINFOONWEB is set; invoices drop the SHOWARINFOONWEB condition.
      case "WebFinancialDetails":
      case "WebStatements":
      case "WebPayments":
        return showARInfoOnWeb && (customer.getID() == customer.getDebtor().getID());
      case "WebInvoices":
        return (customer.getID() == customer.getDebtor().getID());
      case "WebCustomInformation":
        return (webUser.isLaundryRepresent() || webUser.isCustomInfoAccess()
                || webUser.isUserFolderAccess() || webUser.isSecureFolderAccess());

      // Generic documents depend only on a non-blank configured document path, whatever the
      // customer or user.
      case "WebGenericDocuments":
        return configuredDocumentFilePath != null && !configuredDocumentFilePath.trim().isEmpty();
      case "WebConfirmOrderByDate":
      case "WebOrderByDate":
        return !webUser.isReadOnly() && customer.getCustomerInternetOptions().isOrderByDateWebPortal();

      case "WebRooms":
        return customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal();

      case "WebTakeResidentialItemsOutOfCirculation":
        return !webUser.isReadOnly() && customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal();

      case "WebRptResidentialCheckpointScans":
        return customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly()
                && isWebCheckPointScan;

      case "WebRptCostSpecPerClient":
        return customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly();

      default:
        return true;
    }
  }

  private String getDialogAction(String code) {
    String initClass = code.substring(3); // WebDoSomething --> DoSomething
    initClass += "Action";
    String basePck = "obvatia.webportal.controller";

    String[] packages = {basePck, basePck + ".billing", basePck + ".costinfo", basePck + ".delivery",
            basePck + ".garment", basePck + ".linen", basePck + ".pwbresidential"};

    for (int i = 0; i < packages.length; i++) {
      try {
        String dialogAction = packages[i] + "." + initClass;
        Class<?> clazz = Class.forName(dialogAction);
        AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
        if (mainPage == null) {
          // page annotation is something that has to be implemented by developers,
          // there is a possibility that developers forget to implement this annotation
          // when this annotation is null, I don't allow the page to be created
          continue;
        }

        // Guarded against duplicates, since the same dialog may appear in several groups or
        // builds.
        if (!accessiblePages.contains(mainPage.value())) {
          accessiblePages.add(mainPage.value());
        }
        return dialogAction;
      } catch (ClassNotFoundException e) {
        // nothing to do, try another package
      }
    }

    // No annotated class was found in any package, so the dialog counts as not implemented.
    return null;
  }

  public SparkMenu getMenu() {
    return menu;
  }

  public void setMenu(SparkMenu menu) {
    this.menu = menu;
  }

  /**
   * Searches only the items directly inside top-level submenus, matching titles
   * case-insensitively. It returns them sorted by title, each as an entry with its title and
   * dialog action. A blank query returns an empty list, not all items.
   */
  public List<SearchedMenuItem> searchMenuAutoComplete(String query) {
    Set<SearchedMenuItem> results = new LinkedHashSet<>();
    List<SearchedMenuItem> list = new ArrayList<>();
    if ((query == null) || query.trim().equals("")) {
      list.addAll(results);
      return list;
    }

    // search each submenu items, if the search text is contained is menu item
    // title, then I will add it
    // to result

    // get submenus
    ArrayList<DefaultMenuItem> listMenuItemsFound = new ArrayList<>();
    List<MenuElement> menuElements = menu.getModel().getElements();
    if (menuElements != null) {
      for (MenuElement e : menuElements) {
        if (e instanceof DefaultSubMenu) {
          DefaultSubMenu subMenu = (DefaultSubMenu) e;
          // each one of the submenu, get its elements
          List<MenuElement> submenuElements = subMenu.getElements();
          if (submenuElements != null) {
            for (int k = 0; k < submenuElements.size(); k++) {
              // each one of the menu elements inside this submenu
              MenuElement sme = submenuElements.get(k);
              if (sme instanceof DefaultMenuItem) {
                // menu item just as i know how to process them
                DefaultMenuItem mi = (DefaultMenuItem) sme;

                if (match(query, mi.getValue().toString())) {
                  listMenuItemsFound.add(mi);
                }
              }
            }
          }
        }
      }
    }

    // Sorting uses plain String order, so uppercase titles sort before lowercase ones.
    Collections.sort(listMenuItemsFound, (mi1, mi2) -> mi1.getValue().toString().compareTo(mi2.getValue().toString()));

    SearchedMenuItem si = null;
    for (DefaultMenuItem mi : listMenuItemsFound) {
      Map<String, List<String>> mapa = mi.getParams();
      List<String> params = mapa.get(MenuBean.KEY_DIALOG_ACTION);
      // Items without a dialog action param, such as any added by other code, are left out of the
      // results.
      if ((params != null) && !params.isEmpty()) {
        si = new SearchedMenuItem();
        si.setTitle(mi.getValue().toString());
        si.setAction(params.get(0));
        results.add(si);
      }
    }

    list.addAll(results);
    return list;
  }

  /**
   * Returns the field itself, so callers see the changes made by later builds.
   */
  public List<String> getAccessiblePages() {
    return accessiblePages;
  }

}
