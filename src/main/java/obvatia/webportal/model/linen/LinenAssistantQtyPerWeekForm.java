/*
 * Backs a form where the user picks a week range (from year/week to year/week) and cost center,
 * department, delivery point and distribution point pick lists. postConstruct reads the customer
 * and locale from the HTTP session, resets the range, then presets it to the current week and the
 * week three weeks earlier, and fills the four pick lists. check runs on Ajax events from the
 * range inputs and applies a fixed sequence of rules against the current week and a four-week
 * limit. The first broken rule disables the submit button and posts a message; if none break,
 * refresh clamps each week to the number of weeks its year has. The range fields and the flags are
 * state shared between these methods and the page.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * {@link ViewScoped} bean for the linen assistant quantity per week form
 */
@Named
@ViewScoped
public class LinenAssistantQtyPerWeekForm extends AbstractBean {

  /**
   * Maximum number of weeks within fromYear
   */
  private int maxWeeksInFromYear;

  /**
   * Maximum number of weeks within toYear
   */
  private int maxWeeksInToYear;

  /**
   * fromYear number
   */
  private int fromYear;

  /**
   * fromWeek number for the fromYear
   */
  private int fromWeek;

  /**
   * toYear number
   */
  private int toYear;

  /**
   * toWeek number for the toYear
   */
  private int toWeek;

  /**
   * Week-based year of today, computed once in postConstruct with the session locale; check uses
   * it as the upper bound for both years, and nothing recomputes it while the view lives.
   */
  private int currentYear;

  /**
   * Week number of today, computed together with currentYear; check rejects any week after it in
   * the current year.
   */
  private int currentWeek;

  /**
   * Created empty in the constructor and filled in postConstruct, so the page can bind to it even
   * if loading fails.
   */
  protected PickListModel<CostCenter> costCenterPickListModel;

  protected PickListModel<Department> departmentPickListModel;

  protected PickListModel<DeliveryPoint> deliveryPointPickListModel;

  protected PickListModel<DistributionPoint> distributionPointPickListModel;

  /**
   * Is department pickList disabled?
   */
  private boolean departmentPickListDisabled = false;

  /**
   * Is submit button disabled?
   */
  private boolean submitBtnDisabled = false;
  
  /**
   * Holds the error message
   */
  private String errMsg = "";

  /**
   * The models are built here rather than in postConstruct, so every getter returns a non-null
   * model even when the session lookups or loading below throw.
   */
  public LinenAssistantQtyPerWeekForm() {
    costCenterPickListModel = new PickListModel<CostCenter>();
    departmentPickListModel = new PickListModel<Department>();
    deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
    distributionPointPickListModel = new PickListModel<DistributionPoint>();
  }

  /**
   * initialise all the attributes of the view
   */
  @PostConstruct
  public void postConstruct() {
    // Any failure, such as a missing FacesContext or a bad session cast, only prints the stack
    // trace; the bean keeps whatever values were set before the failure.
    try {
      FacesContext fCtx = FacesContext.getCurrentInstance();
      ExternalContext ctx = fCtx.getExternalContext();

      HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
      HttpSession session = request.getSession();

      // Both values come from session attributes; a missing customer makes customer.getID() throw
      // inside the inner try, so the pick lists stay empty.
      Customer customer = (Customer) session.getAttribute("customer");
      Locale locale = (Locale) session.getAttribute("customerLanguage");

      // reset zeroes the range and max-week fields, so it must run before the defaults below are
      // set or it would erase them.
      reset();

      // must be displayed at page loading
      Calendar calMax = Calendar.getInstance();
      // The year paired with the week comes from ABSUtil.getYearNumberOfWeek, not from
      // Calendar.YEAR, so week and year are derived the same way.
      setToWeek(ABSUtil.getWeekNumber(calMax.getTime(), locale));
      setToYear(ABSUtil.getYearNumberOfWeek(calMax.getTime(), locale));

      // The start of the default range is the same instant moved back three weeks, converted to
      // java.sql.Date because getDatePlusWeeks takes that type; with today in week 10 the range
      // becomes weeks 7 to 10.
      Calendar calMin = Calendar.getInstance();
      java.sql.Date date = new java.sql.Date(calMax.getTime().getTime());
      calMin.setTime(ABSUtil.getDatePlusWeeks(date, -3));
      setFromWeek(ABSUtil.getWeekNumber(calMin.getTime(), locale));
      setFromYear(ABSUtil.getYearNumberOfWeek(calMin.getTime(), locale));

      // A fresh timestamp is used instead of calMax, so these match the to-values unless the clock
      // crosses a week boundary between the calls.
      currentYear = ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale);
      currentWeek = ABSUtil.getWeekNumber(new java.sql.Date(System.currentTimeMillis()), locale);

      // Exceptions here are dropped silently, and the loads run in order, so a failure in one
      // skips every load after it and leaves those lists empty.
      try {
        // enable submit button
        setSubmitBtnDisabled(false);

        initCostCenter(customer.getID());
        initDepartments(session);
        initDeliveryPoints(customer.getID());
        // Passing -1 selects the branch of initDistributionPoints that loads all active
        // distribution points for the customer and the session's web user.
        initDistributionPoints(session, customer.getID(), -1);

      } catch (Exception e) {

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * initialise cost centers
   * 
   * @param customerID
   * @throws Exception
   */
  protected void initCostCenter(long customerID) throws Exception {
    // A null result is replaced by an empty list, so initialize always receives a list.
    ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr()
            .getAllCostCentersPerCustomer(customerID);
    if (costCenters == null) {
      costCenters = new ArrayList<CostCenter>();
    }

    costCenterPickListModel.initialize(costCenters);
  }

  /**
   * initialise departments
   * 
   * @param session
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  protected void initDepartments(HttpSession session) throws Exception {
    // Departments are taken from the session attribute "departments", not from the application
    // server; the cast is unchecked, so a wrong element type fails only when elements are used.
    ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
    if (departments == null) {
      departments = new ArrayList<Department>();
    }

    departmentPickListModel.initialize(departments);
  }

  /**
   * initialise delivery points
   * 
   * @param customerID
   * @throws Exception
   */
  protected void initDeliveryPoints(long customerID) throws Exception {
    ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr()
            .getAllDeliveryPointsPerCustomer(customerID, "Y", false);
    if (deliveryPoints == null) {
      deliveryPoints = new ArrayList<DeliveryPoint>();
    }

    deliveryPointPickListModel.initialize(deliveryPoints);
  }

  /**
   * initialise distribution points
   * 
   * @param session
   * @param customerID
   * @param departmentID
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  protected void initDistributionPoints(HttpSession session, long customerID, long departmentID) throws Exception {
    ArrayList<DistributionPoint> distributionPoints = null;

    // A positive department ID loads that department's points; zero or negative loads the
    // customer's active points for the web user, whose ID is read from the "webuser" session
    // attribute.
    if (departmentID > 0)
      distributionPoints = ProxyAppServer.getInstance().getCustomerMgr()
              .getAllDistributionPointsPerDepartment(departmentID, true);
    else {
      WEBUser webUser = (WEBUser) session.getAttribute("webuser");
      distributionPoints = ProxyAppServer.getInstance().getCustomerMgr()
              .getAllActiveDistrPointsForCust(customerID, webUser.getID());
    }

    if (distributionPoints == null) {
      distributionPoints = new ArrayList<DistributionPoint>();
    }

    // The old selection is cleared before the new list is set, so points picked from a previous
    // list do not stay selected after a reload.
    distributionPointPickListModel.resetSelection();
    distributionPointPickListModel.initialize(distributionPoints);
  }

  /**
   * Change from and to year and week, and check their validity
   * 
   * @param e
   */
  public void check(AjaxBehaviorEvent e) {
    // The triggering component's ID decides whether a week-order error is attached to the
    // from-week or the to-week field.
    String componentId = e.getComponent().getId();

    // Rules are checked in this order and the first failure returns with the submit button
    // disabled and the max-week values unchanged. For example, with today in week 10 of the
    // current year, weeks 8 to 12 of that year pass the first three rules and fail at the to-week
    // rule.
    if (fromYear > currentYear) {
      setSubmitBtnDisabled(true);
      FacesContext.getCurrentInstance().addMessage("errFromYear",
              new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongFromYear"), null));

      return;
    }

    // Rejects a from year after the to year and any to year later than the current year.
    if (fromYear > toYear || toYear > currentYear) {
      setSubmitBtnDisabled(true);
      FacesContext.getCurrentInstance().addMessage("errToYear",
              new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongToYear"), null));

      return;
    }

    if (fromYear == currentYear && fromWeek > currentWeek) {
      setSubmitBtnDisabled(true);
      FacesContext.getCurrentInstance().addMessage("errFromWeek",
              new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));

      return;
    }

    // Within one year the from week must not exceed the to week, e.g. from week 9 to week 6 fails
    // here.
    if (fromYear == toYear && fromWeek > toWeek) {
      setSubmitBtnDisabled(true);

      if (componentId.equals("fromWeek")) {
        FacesContext.getCurrentInstance().addMessage("errFromWeek",
                new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
      } else {
        FacesContext.getCurrentInstance().addMessage("errToWeek",
                new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
      }

      return;
    }

    // The message goes on the from-week field when that field triggered the event, even though the
    // failing value is the to week.
    if (toYear == currentYear && toWeek > currentWeek) {
      setSubmitBtnDisabled(true);

      if (componentId.equals("fromWeek")) {
        FacesContext.getCurrentInstance().addMessage("errFromWeek",
                new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
      } else {
        FacesContext.getCurrentInstance().addMessage("errToWeek",
                new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
      }

      return;
    }

    // The span is measured by ABSUtil across the year boundary; any result above 4 is refused, and
    // the default range of weeks 7 to 10 passes.
    int noOfWeeks = ABSUtil.getNoWeeksInBetween(fromYear, fromWeek, toYear, toWeek);

    if (noOfWeeks > 4) {
      setSubmitBtnDisabled(true);
      FacesContext.getCurrentInstance().addMessage("errMsg",
              new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.fourWeeksPeriod"), null));

      return;
    }

    // enable submit button
    setSubmitBtnDisabled(false);

    // determine max no weeks in fromYear and toYear
    refresh();
  }

  /**
   * reset year and week datas
   */
  public void reset() {
    // Leaves the pick lists and currentYear/currentWeek untouched; only the range, the max-week
    // values and the two flags are reset.
    maxWeeksInFromYear = 0;
    maxWeeksInToYear = 0;

    fromYear = 0;
    toYear = 0;
    fromWeek = 0;
    toWeek = 0;

    // enable department pickList
    departmentPickListDisabled = false;

    // enable submit button
    submitBtnDisabled = false;
  }

  /**
   * refresh max no weeks in fromYear and toYear
   */
  public void refresh() {
    FacesContext fCtx = FacesContext.getCurrentInstance();
    ExternalContext ctx = fCtx.getExternalContext();

    HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
    HttpSession session = request.getSession();
    Locale locale = (Locale) session.getAttribute("customerLanguage");

    // Each week is clamped to its year's week count, e.g. fromWeek 53 in a year with 52 weeks
    // becomes 52; smaller weeks are left as they are.
    setMaxWeeksInFromYear(ABSUtil.getWeeksInYear(fromYear, locale));
    if (getFromWeek() > getMaxWeeksInFromYear()) {
      setFromWeek(getMaxWeeksInFromYear());
    }

    setMaxWeeksInToYear(ABSUtil.getWeeksInYear(toYear, locale));
    if (getToWeek() > getMaxWeeksInToYear()) {
      setToWeek(getMaxWeeksInToYear());
    }
  }

  // GETTERS & SETTERS
  public int getFromYear() {
    return fromYear;
  }

  public void setFromYear(int fromYear) {
    this.fromYear = fromYear;
  }

  public int getFromWeek() {
    return fromWeek;
  }

  public void setFromWeek(int fromWeek) {
    this.fromWeek = fromWeek;
  }

  public int getToYear() {
    return toYear;
  }

  public void setToYear(int toYear) {
    this.toYear = toYear;
  }

  public int getToWeek() {
    return toWeek;
  }

  public void setToWeek(int toWeek) {
    this.toWeek = toWeek;
  }

  public PickListModel<CostCenter> getCostCenterPickListModel() {
    return costCenterPickListModel;
  }

  public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
    this.costCenterPickListModel = costCenterPickListModel;
  }

  public PickListModel<Department> getDepartmentPickListModel() {
    return departmentPickListModel;
  }

  public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
    this.departmentPickListModel = departmentPickListModel;
  }

  public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
    return deliveryPointPickListModel;
  }

  public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
    this.deliveryPointPickListModel = deliveryPointPickListModel;
  }

  public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
    return distributionPointPickListModel;
  }

  public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
    this.distributionPointPickListModel = distributionPointPickListModel;
  }

  public boolean isSubmitBtnDisabled() {
    return submitBtnDisabled;
  }

  public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
    this.submitBtnDisabled = submitBtnDisabled;
  }

  public int getMaxWeeksInFromYear() {
    return maxWeeksInFromYear;
  }

  public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
    this.maxWeeksInFromYear = maxWeeksInFromYear;
  }

  public int getMaxWeeksInToYear() {
    return maxWeeksInToYear;
  }

  public void setMaxWeeksInToYear(int maxWeeksInToYear) {
    this.maxWeeksInToYear = maxWeeksInToYear;
  }

  public boolean isDepartmentPickListDisabled() {
    return departmentPickListDisabled;
  }

  public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
    this.departmentPickListDisabled = departmentPickListDisabled;
  }

}
