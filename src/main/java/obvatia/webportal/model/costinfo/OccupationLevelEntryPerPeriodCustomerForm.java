/*
 * Loads the occupation-level budgets per period for the customer kept in the session, as a
 * view-scoped drill-down form. On first build, and on each later call of retrieveBudget, it reads
 * optional month, year and budget unit values from the flash scope. It then rebuilds the period
 * choices and the customer's budget-unit list, picks a budget unit and asks the customer manager
 * for the budgets. All of this is stored through the setters of the abstract base form. Any
 * failure, including an empty result, goes to WEBUtilities.handleException instead of escaping.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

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
 * [drilldown] Occupation level per period for the customer
 */
@Named
@ViewScoped
public class OccupationLevelEntryPerPeriodCustomerForm extends OccupationLevelEntryPerPeriodForm {

    /**
     * Runs once after injection so the view has rows on first render; a later call of
     * retrieveBudget, with dataTable already set, counts as a reload.
     */
    @PostConstruct
    public void init() {
        retrieveBudget();
    }

    /**
     * Retrieve budget
     */
    @Override
    public void retrieveBudget() {

        // A null dataTable marks the first load, and only then is the first budget unit picked as
        // default, so a unit chosen later is not overwritten.
        boolean firstRetrieve = true;

        if (dataTable != null) {
            firstRetrieve = false;
            // Clears the table's held state before it is refilled.
            dataTable.resetValue();
        }

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The session must hold "webuser" and "customer"; if either is missing, the
        // NullPointerException raised inside the try below ends in handleException.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // Each flash value is used only when present; otherwise the month, year and budget
            // unit already held stay as they are.
            Integer monthValue = (Integer) Faces.getFlashAttribute("month");
            Integer yearValue = (Integer) Faces.getFlashAttribute("year");
            Integer levelValue = (Integer) Faces.getFlashAttribute("level");
            Long budgetUnitValue = (Long) Faces.getFlashAttribute("budgetunit");

            if (monthValue != null) {
                setMonth(monthValue);
            }
            if (yearValue != null) {
                setYear(yearValue);
            }

            ArrayList<Budget2> budgets = null;
            // The period choices are rebuilt on every call, with value and label the same number:
            // i = 0 gives value 1 labelled "1", up to 13.
            setPeriods(new ArrayList<SelectItem>());
            for (int i = 0; i < 13; i++) {
                getPeriods().add(new SelectItem(i + 1, String.valueOf(i + 1)));
            }

            // Budget units the user can filter on
            setCustomer(customer);
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("CBU.CUSTOMER_ID", 1, customer.getID(), 9);
            ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance().getGarmentMgr().getAllBudgetUnitsForCombo(sc);
            ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();

            Iterator<BudgetUnit> budgetUnitIterator = budgetUnit.iterator();
            while (budgetUnitIterator.hasNext()) {
                BudgetUnit bu = budgetUnitIterator.next();

                // Units with no description in the customer's language are left out of the list.
                if (bu.getDescription(customer.getLanguage()) != null) {
                    budgetUnitList.add(new SelectItem(Long.valueOf(bu.getID()),
                            bu.getDescription(customer.getLanguage()).getDescription()));
                }
            }

            setBudgetUnitList(budgetUnitList);
            setBudgetUnitList(budgetUnitList);


            // Example: on first load with units [5, 8] the ID becomes 5, and a flash budget unit
            // of 8 then overrides it.
            if (firstRetrieve && getBudgetUnitList() != null && getBudgetUnitList().size() > 0) {
                setBudgetUnitID((Long) ((SelectItem) getBudgetUnitList().get(0)).getValue());
            }
            if (budgetUnitValue != null) {
                setBudgetUnitID(budgetUnitValue);
            }

            budgets = proxyAppServer.getCustomerMgr().getAllBudgetsPerYearCustomers(getYear(), customer.getID(), getMonth(), webUser.getID(), getBudgetUnitID(), false, true);
            setBudgets(budgets);
            // setBudgets has already stored the null. Throwing here makes the catch report an
            // empty result like any other failure.
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
        } catch (Throwable t) {
            // Catches any Throwable. Fields set before the failure keep their new values.
            WEBUtilities.handleException("Retrieve budget", t, facesContext);
        }
    }

    @Override
    public String getExportFilename() {
        return "OccupLevelEntryPerPeriodCF";
    }
}
