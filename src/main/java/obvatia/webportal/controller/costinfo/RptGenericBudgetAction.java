/*
 * Builds and starts one of five budget reports, chosen by the form's type, from the form that a
 * subclass supplies through getForm. submitReport takes the proxy app server from the servlet
 * context and the user, customer, plant, weekly-budget flag and all-departments flag from the
 * session. It then validates the form and resolves period start and end dates from the customer's
 * defined months. Next it stores a list of ReportParam rows to get a report run id, and fills a
 * ReportEngineNew with parameters before printing. The form type picks the date source, the
 * parameter rows, the report file and the parameters that are set.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.util.ABSParseDateException;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Abstract so that each concrete menu controller supplies its own ReportBudgetForm; all the report
 * logic lives in submitReport.
 */
public abstract class RptGenericBudgetAction extends AbstractMenuItemController implements IReportController {

    @Override
    public void submitReport() {
        try {
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();
            ServletContext servletContext = (ServletContext) context.getContext();
            ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

            WEBUser webUser = (WEBUser) session.getAttribute("webuser");
            Customer customer = (Customer) session.getAttribute("customer");
            Plant plant = (Plant) session.getAttribute("plant");

            FacesContext facesContext = FacesContext.getCurrentInstance();

            Iterator it = null;

            // Called once before any work and again after a successful print, so the form type is
            // carried across the request.
            Utils.getToSetFlashAttribute("formType");
            // Casting the session object to a primitive boolean unboxes it, so a missing
            // "usebudgetweekly" attribute throws a NullPointerException that the outer catch
            // handles.
            boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");
            int noOfPatientDays = 0;
            long reportRunID = 0;
            Date startDate = null, endDate = null;

            // Months are loaded for both boundary years before validation; they are only scanned
            // later, when month dates are resolved.
            ArrayList<CustomerMonth> monthsMinYear = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), getForm().getFromYear());
            ArrayList<CustomerMonth> monthsMaxYear = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), getForm().getToYear());

            // When validation fails the method returns before any parameter rows or report engine
            // exist, so nothing is stored or printed.
            if (!getForm().validateForm(facesContext)) {
                return;
            }

            // The month checks are skipped only for a weekly type 5 report; monthly type 5 and
            // every other type need fully defined customer years.
            if (getForm().getFormType() != 5 || weeklyBudget != true) {
                //validate if there are only completely defined years
                for (int k = getForm().getFromYear(); k <= getForm().getToYear(); k++) {
                    if (!proxyAppServer.getCustomerMgr().areCustomerMonthsDefined(customer.getID(), k)) {
                        Object[] obj = new Object[1];
                        obj[0] = String.valueOf(k);
                        facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthsnotdefined", obj), null));
                        return;
                    }
                }

                // Type 2 takes its range from the form's own from and to dates, so month lookups
                // happen only for the other types.
                if (getForm().getFormType() != 2) {
                    it = monthsMinYear.iterator();
                    while (it.hasNext()) {
                        CustomerMonth cm = (CustomerMonth) it.next();
                        // The scan goes through every month and keeps the last match; if no month
                        // matches, startDate stays null and later reaches the report as the text
                        // "null".
                        if (cm.getMonth() == getForm().getFromMonth()) {
                            startDate = cm.getStartDate();
                        }
                    }

                    it = monthsMaxYear.iterator();
                    while (it.hasNext()) {
                        CustomerMonth cm = (CustomerMonth) it.next();
                        // Same scan as for the start, but on the last year's months, taking the
                        // end date of the selected end month.
                        if (cm.getMonth() == getForm().getToMonth()) {
                            endDate = cm.getEndDate();
                        }
                    }
                }
            }

            // creating the report parameters
            long[] departmentsList = null;
            ArrayList<ReportParam> parameters = null;

            // Types 1 and 3 both need the selected departments and the patient-day total, so both
            // are computed once here.
            if (getForm().getFormType() == 1 || getForm().getFormType() == 3) {
                //budgetreport
                departmentsList = new long[getForm().getDepartmentPickListModel().getDualListModel().getTarget().size()];
                it = getForm().getDepartmentPickListModel().getDualListModel().getTarget().iterator();
                int idx = 0;
                while (it.hasNext()) {
                    // Each selected item's value is parsed as a long department ID; a non-numeric
                    // value throws NumberFormatException, which ends in the outer catch.
                    departmentsList[idx++] = Long.parseLong(((AbsSelectItem) it.next()).getValue().toString());
                }

                // A user ID of -1 is passed when the session grants all departments, in place of
                // the user's own ID; the flag is true only for show option 2, the same option that
                // turns on patient-day adjustment below.
                noOfPatientDays = proxyAppServer.getCustomerMgr().getNoOfPatientDays(((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1 : webUser.getID(),
                        customer.getID(), getForm().getFromYear(), getForm().getToYear(),
                        getForm().getFromMonth(), getForm().getToMonth(), -1, -1,
                        getForm().getShow() == 2,
                        departmentsList);
            }

            if (getForm().getFormType() == 1) {
                // ************************* begin Costcenter *********************************************************************
                ArrayList<CostCenter> results = null;
                // Failures here are only logged; results then becomes an empty list, so the report
                // still runs with no cost-center rows.
                try {
                    // get the costcenters associated to the patientdays
                    results = proxyAppServer.getCustomerMgr().getNoOfPatientDaysPerCostCentreNewWeb(((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1 : webUser.getID(),
                            customer.getID(), getForm().getFromYear(), getForm().getToYear(),
                            getForm().getFromMonth(), getForm().getToMonth(),
                            departmentsList);
                } catch (ExhaustedResultSetException ex) {
                    Logger.log("No cost centers found for Generic Budget Print Action", ex);
                } catch (Exception e) {
                    Logger.log("", e);                    
                }
                if (results == null) {
                    results = new ArrayList<CostCenter>();
                }
                // starting a loop on the selected cosstcenters :
                parameters = new ArrayList<ReportParam>();
                ReportParam rp = null;
                Iterator<CostCenter> itc = results.iterator();
                while (itc.hasNext()) {
                    CostCenter cc = itc.next();
                    // Cost centers with ID -1 are left out, so each row holds a real cost center.
                    if (cc.getID() != -1) {
                        // One row per cost center, with the level stored as text and the end date
                        // passed before the start date.
                        rp = new ReportParam(cc.getID(), getForm().getFromYear(), String.valueOf(getForm().getLevel()),
                                getForm().getFromMonth(), getForm().getToMonth(),
                                getForm().getToYear(), 0, 0, endDate, startDate);
                        // Adds the customer's remaining contract weeks to each cost-center row.
                        rp.setNumber6Value(cc.getCustomer().getContractWeeksLeft());
                        parameters.add(rp);
                    }
                }
            } else {
                if (getForm().getFormType() == 3) {

                    // A single row with no cost center; from year comes first and to year in the
                    // seventh position, unlike the type 1 layout.
                    ReportParam rp = new ReportParam(
                            getForm().getFromYear(), 0, "",
                            getForm().getFromMonth(), getForm().getToMonth(), 0,
                            getForm().getToYear(), 0, endDate, startDate);
                    parameters = new ArrayList<ReportParam>();
                    parameters.add(rp);
                } else {
                    if (getForm().getFormType() == 2) {
                        // The form's dates become java.sql.Date values; as in the other rows, the
                        // to date comes before the from date.
                        ReportParam rp = new ReportParam(
                                0, 0, null,
                                0, 0, 0, 0, 0,
                                new Date(getForm().getToDate().getTime()),
                                new Date(getForm().getFromDate().getTime()));
                        parameters = new ArrayList<ReportParam>();
                        parameters.add(rp);
                    } else {
                        if (getForm().getFormType() == 4) {
                            // Type 4 uses a shorter constructor that takes only the end date.
                            ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", getForm().getFromMonth(), getForm().getToMonth(),
                                    getForm().getToYear(), 0, 0, endDate);
                            parameters = new ArrayList<ReportParam>();
                            parameters.add(rp);
                        } else {
                            if (getForm().getFormType() == 5) {
                                ReportParam rp = null;
                                // The from and to bounds are week numbers for weekly budgets and
                                // month numbers otherwise; the next two slots encode all
                                // departments as 1 or 0 and monthly mode as 1, weekly as 0.
                                rp = new ReportParam(getForm().getFromYear(), 0, "",
                                        weeklyBudget ? getForm().getFromWeek() : getForm().getFromMonth(),
                                        weeklyBudget ? getForm().getToWeek() : getForm().getToMonth(),
                                        ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? 1 : 0,
                                        weeklyBudget ? 0 : 1,
                                        getForm().getToYear(), null);
                                parameters = new ArrayList<ReportParam>();
                                parameters.add(rp);
                            }
                        }
                    }
                }
            }
            // Stores every row in one call; the returned id goes to the report as
            // PARAM_REPORT_RUN_ID so it can read those rows.
            reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

            // Creating the instance of the ReportEngineNew depending on the selected report
            ReportEngineNew ren = null;
            // Each form type from 1 to 5 maps to its own report file.
            if (getForm().getFormType() == 1) {
                ren = new ReportEngineNew("WebMonthlyUsageNew.rpt");
            } else {
                if (getForm().getFormType() == 3) {
                    ren = new ReportEngineNew("MonthlyInventoryUtilizationNew.rpt");
                } else {
                    if (getForm().getFormType() == 2) {
                        ren = new ReportEngineNew("WebQuantitiesRestockingNew.rpt");
                    } else {
                        if (getForm().getFormType() == 4) {
                            ren = new ReportEngineNew("PeriodActualBudgetWithReconciliationNew.rpt");
                        } else {
                            if (getForm().getFormType() == 5) {
                                ren = new ReportEngineNew("WebBudgetReconciliationNew.rpt");
                            }
                        }
                    }
                }
            }
            // Some report parameters for all selected reports
            if (getForm().getFormType() != 5) {
                // The language code is set for every report except type 5.
                ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            }
            ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
            ren.setParameter("{?PARAM_WEBUSERID}", webUser.getID() + "");
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? "true" : "false");
            // The session id is passed along with the user id and the all-departments flag, which
            // is written as the text "true" or "false".
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
            if (getForm().getFormType() != 4 && getForm().getFormType() != 5) {
                // Department, activity, product group and product filters apply only to types 1 to
                // 3; each pick list writes its own all-flag and list parameters.
                getForm().getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
                getForm().getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
                getForm().getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
                getForm().getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
                ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(getForm().isPageBreakOnSelectedLevel()));
            }
            if (getForm().getFormType() == 2) {
                // Type 2 passes its dates as yyyy-MM-dd text; the other types pass years and,
                // except type 5, months and resolved dates.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                ren.setParameter("{?PARAM_MIN_DATE}", sdf.format(getForm().getFromDate()));
                ren.setParameter("{?PARAM_MAX_DATE}", sdf.format(getForm().getToDate()));
            } else {
                ren.setParameter("{?PARAM_MIN_YEAR}", String.valueOf(getForm().getFromYear()));
                ren.setParameter("{?PARAM_MAX_YEAR}", String.valueOf(getForm().getToYear()));
                if (getForm().getFormType() != 5) {
                    ren.setParameter("{?PARAM_STARTMONTH}", String.valueOf(getForm().getFromMonth()));
                    ren.setParameter("{?PARAM_ENDMONTH}", String.valueOf(getForm().getToMonth()));
                    // Concatenating with "" turns a resolved java.sql.Date into yyyy-mm-dd text
                    // and an unresolved one into "null".
                    ren.setParameter("{?PARAM_STARTDATE}", "" + startDate);
                    ren.setParameter("{?PARAM_ENDDATE}", "" + endDate);
                }
            }
            if (getForm().getFormType() == 1 || getForm().getFormType() == 3) {
                // The patient-day total computed earlier is passed only to the two reports that
                // loaded it.
                ren.setParameter("{?PARAM_CUSTOMER_PATIENTDAYS}", noOfPatientDays + "");
            }
            // The subreport selection attributes
            if (getForm().getFormType() == 1) {
                // Each level enables more subreports: level 2 shows cost centers, 3 adds
                // departments and 4 adds distribution points, so level 3 gives true, true, false.
                ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", getForm().getLevel() >= 3 ? "true" : "false");
                ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}", getForm().getLevel() >= 4 ? "true" : "false");
                ren.setParameter("{?PARAM_SHOW_COSTCENTERS}", getForm().getLevel() >= 2 ? "true" : "false");
                // Only show option 1 turns adjustment off; any other option turns it on.
                ren.setParameter("{?PARAM_ADJUSTPATIENTDAYS}", getForm().getShow() == 1 ? "false" : "true");
            } else if (getForm().getFormType() == 3) {

                // Levels above 1 are lowered by one: level 3 becomes "2", while levels 1 and 2
                // both become "1".
                ren.setParameter("{?PARAM_LEVEL}", getForm().getLevel() > 1 ? (getForm().getLevel() - 1) + "" : getForm().getLevel() + "");
            } else if (getForm().getFormType() == 2) {
                // For type 2, customers appear from level 1, departments from level 3 and
                // distribution points from level 4.
                ren.setParameter("{?PARAM_SHOW_CUSTOMERS}", getForm().getLevel() >= 1 ? "true" : "false");
                ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", getForm().getLevel() >= 3 ? "true" : "false");
                ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}", getForm().getLevel() >= 4 ? "true" : "false");
            } else if (getForm().getFormType() == 5) {
                if (weeklyBudget == true) {
                    // The same two parameters carry week numbers or month numbers, depending on
                    // the weekly-budget flag.
                    ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(getForm().getFromWeek()));
                    ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(getForm().getToWeek()));
                } else {
                    ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(getForm().getFromMonth()));
                    ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(getForm().getToMonth()));
                }
                // The per-month flag is the inverse of the weekly flag.
                ren.setParameter("{?PARAM_SHOW_PERMONTH}", weeklyBudget == true ? "false" : "true");
            }
            if (getForm().getFormType() != 5) {
                // Sent for every type except 5, as the text of the form's budget-relevant-products
                // value.
                ren.setParameter("{?PARAM_BUDGETRELEVANTPRODUCTSONLY}", String.valueOf(getForm().getBudgetRelevantProducts()));
            }

            // Printing the report
            Locale locale = request.getLocale();
            // Printing happens only when allowReportPreview returns true; otherwise the method
            // ends without printing or setting the flash attribute again.
            if (WEBUtilities.allowReportPreview(facesContext, locale, ren)) {
                ReportUtils.printReport(ren);
                Utils.getToSetFlashAttribute("formType");
            }

        } catch (Exception t) {
            // Date-parse exceptions skip logging but still go through handleException, the same as
            // every other failure.
            if (!(t instanceof ABSParseDateException)) {
                Logger.log("", t);
            }
            WEBUtilities.handleException("Report Monthly Usage", t, Faces.getContext());
        }
    }

    /**
     * Every read of user input in submitReport goes through this method, so the subclass decides
     * which form instance supplies the values.
     */
    public abstract ReportBudgetForm getForm();
}
