/*
 * Loads a selected standard delivery from the application server into a weekly grid, with one row
 * per delivery line and seven day columns, and writes the edited quantities back.
 * showDeliveryDetails fills the injected DeliveryStandardsForm with day headers, sorted lines,
 * per-day enabled flags and quantity strings, then puts these into flash scope and navigates to an
 * edit page chosen by the form type. saveDeliveryStandards reads the same form and rejects
 * non-integer quantities. It then merges each day's quantity into an amount list (the line's own
 * list, or the product list's for non-delivery-standard types) and saves only the lines that
 * changed. The two methods share state only through the injected form beans, so saving depends on
 * products and days having been filled by showDeliveryDetails first.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.DeliveryStandardsForm;
import obvatia.webportal.model.linen.ISelectDistributionPointForm;
import obvatia.webportal.model.linen.SelectDistributionPointForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Abstract and generic so that each concrete subclass binds T to its own
 * SelectDistributionPointForm subtype; the form type that this bean reports decides which branch
 * the show and save methods take.
 */
public abstract class SelectPrepareDeliveryStandardsAction<T extends SelectDistributionPointForm> extends AbstractMenuItemController {

    /**
     * Selection form holding the chosen StandardDelivery and the form type; injected rather than
     * created here.
     */
    @Inject
    private T form;

    /**
     * Carries the grid (delivery, lines, days, column headers) from showDeliveryDetails to
     * saveDeliveryStandards.
     */
    @Inject
    private DeliveryStandardsForm deliveryStandardsForm;

    public int getFormType() {
        return form.getFormType();
    }

    public void showDeliveryDetails() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Server proxy comes from the servlet context, and customer and web user come from the
        // session; they are read outside the try, but the first use of webUser is inside it, so a
        // missing session user ends up in the catch at the end.
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String strStdDelivID = String.valueOf(((StandardDelivery) getForm().getSelectedObject()).getID());

        // -1 is what gets passed to the server when the ID text does not parse as a long.
        long stdDelivID = -1L;
        if (strStdDelivID != null) {
            try {
                stdDelivID = Long.parseLong(strStdDelivID);
            } catch (NumberFormatException ex) {
                stdDelivID = -1L;
            }
        }

        try {
            // The boolean argument is true only for the norm-stock form type, so the server is
            // told which variant of the delivery to load.
            StandardDelivery std = (StandardDelivery) proxyAppServer.getContractMgr().getStandardDeliveryMinInfoForWeb(stdDelivID, webUser.getLanguage().getID(), getFormType() == ISelectDistributionPointForm.TYPE_NORM_STOCK);
            std.getDistributionPoint().getDepartment().setCustomer(customer);
            getDeliveryStandardsForm().setStandardDelivery(std);

            // Days are placed by day number minus one, so numbers are expected in 1..7; a number
            // outside that range throws into the catch, and a missing day leaves a null slot and a
            // null column header.
            ArrayList<Day> allDays = proxyAppServer.getCustomerMgr().genericGetAll(null, Day.class);
            Day[] days = new Day[7];
            String dayCode;
            String dayText[] = new String[7];
            String[] weekDays = new DateFormatSymbols().getShortWeekdays();
            if (allDays != null) {
                for (Iterator<Day> itd = allDays.iterator(); itd.hasNext();) {
                    Day day = itd.next();
                    days[day.getDayNumber() - 1] = day;
                    // Prefers the day's code description in the user's language and falls back to
                    // the JDK short weekday name, converting the application's day number to a
                    // Calendar index first.
                    dayCode = day.getCode(webUser.getLanguage()) == null ? null
                            : day.getCode(webUser.getLanguage()).getDescription();
                    if (dayCode == null) {
                        dayCode = weekDays[ABSUtil.fromABSToJavaDayOfWeek(day.getDayNumber())];
                    }
                    dayText[day.getDayNumber() - 1] = dayCode;
                }
            }
            // Headers are added in slot order, so column i always matches days[i] and the per-line
            // arrays built below.
            getDeliveryStandardsForm().setColumns(new ArrayList<String>(7));
            for (int i = 0; i < 7; i++) {
                getDeliveryStandardsForm().getColumns().add(dayText[i]);
            }

            ArrayList<StandardDeliveryLine> products = std.getAllStandardDeliveryHistories();
            // A null history list is treated as empty so the loops below and the form always get a
            // list.
            if (products == null) {
                products = new ArrayList<StandardDeliveryLine>();
            }
            StandardDeliveryLine sdl = null;
            for (Iterator<StandardDeliveryLine> it = products.iterator(); it.hasNext();) {
                sdl = it.next();

                // Each line gets its back-reference to the loaded delivery, and its product, size,
                // finishing method, optional delivery scheme and optional season type get
                // descriptions prepared in the user's language.
                sdl.setStandardDelivery(std);
                WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getProduct(), webUser.getLanguage(), null, null);
                WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getSizeDefinition(), webUser.getLanguage(), null, null);
                WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getFinishingMethod(), webUser.getLanguage(), null, null);
                if (sdl.getDeliveryScheme() != null) {
                    WEBUtilities.prepareMLDescription(sdl.getDeliveryScheme(), webUser.getLanguage(), null, null);
                }
                if (sdl.getSeason() != null) {
                    WEBUtilities.prepareMLDescription(sdl.getSeason().getSeasonType(), webUser.getLanguage(), null, null);
                }
            }

            // Sort keys in priority order are count sequence, then product, size and finishing
            // codes; props and bools are parallel arrays with one flag per key.
            String[] props = new String[4];
            int idx = 0;
            props[idx++] = "productListPerDistrPoint.countSequence";
            props[idx++] = "productListPerDistrPoint.product.code";
            props[idx++] = "productListPerDistrPoint.sizeDefinition.code";
            props[idx++] = "productListPerDistrPoint.finishingMethod.code";
            boolean[] bools = new boolean[4];
            idx = 0;
            bools[idx++] = true;
            bools[idx++] = true;
            bools[idx++] = true;
            bools[idx++] = true;
            WEBUtilities.sortCollection(products, props, bools);

            Day d = null;
            String qty = null;
            // usageStandard is only computed for the delivery-standard type (customer quantity
            // definition equal to 2); other types load the counting days instead, and a failure
            // there leaves null, which makes every day non-editable.
            boolean usageStandard = false;
            ArrayList<Day> countDays = null;
            if (getFormType() == ISelectDistributionPointForm.TYPE_DELIV_STD) {
                usageStandard = customer.getStandardQtyDefinition() == 2;
            } else {
                try {
                    countDays = proxyAppServer.getStockCountingMgr().getCountingDaysForDistribPoint(std.getDistributionPoint().getID());
                } catch (Exception ex) {
                    countDays = null;
                }
            }
            ArrayList<AmountPerDay> amounts = null;

            for (Iterator<StandardDeliveryLine> it = products.iterator(); it.hasNext();) {
                sdl = it.next();

                // Fresh seven-slot arrays replace any earlier web values on each line, indexed
                // like days and the column headers.
                sdl.setQuantitiesWeb(new String[days.length]);
                sdl.setEnabledDaysWeb(new boolean[days.length]);


                for (int i = 0; i < 7; i++) {
                    d = days[i];
                    if (getFormType() == ISelectDistributionPointForm.TYPE_DELIV_STD) {
                        // For delivery standards, a customer with a non-zero allocation method
                        // whose department is neither bulk-delivered nor excluded from bulk
                        // delivery can edit all seven days; otherwise scheme and department days
                        // decide.
                        if (customer.getAllocationMethod() != 0
                                && !std.getDistributionPoint().getDepartment().isBulkDeliveries()
                                && !std.getDistributionPoint().getDepartment().isExcludeFromBulkDelivery()) {

                            // all days are editable
                            sdl.getEnabledDaysWeb()[i] = true;
                        } else {
                            sdl.getEnabledDaysWeb()[i] = isDayEditable(std, sdl, i, usageStandard, days);
                        }
                    } else {
                        sdl.getEnabledDaysWeb()[i] = isDayEditableForCount(countDays, i, days);
                    }
                    qty = null;

                    // For an enabled day, the first amount whose compareTo against that day is
                    // zero supplies the quantity text; delivery standards read the line's amounts,
                    // other types read the product list's amounts.
                    if (sdl.getEnabledDaysWeb()[i]) {
                        if (getFormType() == ISelectDistributionPointForm.TYPE_DELIV_STD) {
                            amounts = sdl.getAllAmounts();
                        } else {
                            amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
                        }
                        if (amounts != null && amounts.size() > 0) {
                            AmountPerDay amountPerDay = null;
                            boolean found = false;
                            for (Iterator<AmountPerDay> ita = amounts.iterator(); ita.hasNext() && !found;) {
                                amountPerDay = ita.next();
                                if (amountPerDay.compareTo(d) == 0) {
                                    found = true;
                                    qty = String.valueOf(amountPerDay.getAmount());
                                }
                            }
                        }
                        // An enabled day with no stored amount is switched off again. For example,
                        // if Monday is allowed by the scheme but no Monday amount exists, the
                        // Monday cell shows as disabled with a null quantity.
                        sdl.getEnabledDaysWeb()[i] = sdl.getEnabledDaysWeb()[i] && qty != null;
                    }
                    // Disabled days always carry a null quantity.
                    sdl.getQuantitiesWeb()[i] = qty;
                }
            }
            getDeliveryStandardsForm().setProducts(products);
            getDeliveryStandardsForm().setDays(days);
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error at maintain delivery standards", t, facesContext);
        }
        // Form data goes into flash scope so that it survives the navigation to the edit page
        // picked by form type.
        getForm().setShowStandardDeliverySchedules(true);

        Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
        Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
        Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
        Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());

        switch (getForm().getFormType()) {
            case ISelectDistributionPointForm.TYPE_DELIV_STD:
                UtilsController.navigateFromPage("/pages/linen/maintainDeliveryStandards");
                break;
            case ISelectDistributionPointForm.TYPE_NORM_STOCK:
                UtilsController.navigateFromPage("/pages/linen/maintainNormStockLevels");
                break;
            default:
                UtilsController.navigateFromPage("/pages/linen/enterPlannedDataDetails");
                break;
        }
    }

    /**
     * Returns null in every case; navigation is done through UtilsController, and on validation or
     * save failure the current view simply stays.
     */
    public String saveDeliveryStandards() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try {
            ArrayList<StandardDeliveryLine> sdlList = getDeliveryStandardsForm().getProducts();
            if (sdlList != null && sdlList.size() > 0) {
                String qty = null;
                StandardDeliveryLine product = null;

                // Validation runs over every cell, including disabled ones, before anything is
                // mutated, so one bad value in any row stops the whole save with no amounts
                // changed.
                for (int k = 0; k < sdlList.size(); k++) {
                    product = sdlList.get(k);
                    for (int j = 0; j < product.getQuantitiesWeb().length; j++) {
                        qty = product.getQuantitiesWeb()[j];
                        if (qty != null && !"".equals(qty)) {
                            if (!checkQty(qty)) {
                                FacesContext.getCurrentInstance().addMessage(
                                        "error",
                                        Utils.getMessageFromResourceFile("error.budgetform.decimalsnotallowed"));
                                return null;
                            }
                        }
                    }
                }

                // days comes from showDeliveryDetails and is parallel to each line's
                // enabledDaysWeb and quantitiesWeb arrays.
                Day[] days = getDeliveryStandardsForm().getDays();
                ArrayList<StandardDeliveryLine> allStdLines = new ArrayList<StandardDeliveryLine>(sdlList.size());

                StandardDeliveryLine sdl = null;
                AmountPerDay amountPerDay = null;
                Day d = null;
                qty = null;
                int q = 0;

                boolean found = false;
                boolean toStore = false;
                for (Iterator<StandardDeliveryLine> it = sdlList.iterator(); it.hasNext();) {
                    sdl = it.next();
                    toStore = false;
                    for (int i = 0; i < days.length; i++) {
                        d = days[i];

                        q = 0;

                        // A disabled day yields null, which means remove any stored amount, while
                        // an empty enabled cell becomes "0", so clearing a cell stores zero rather
                        // than deleting the amount.
                        if (!sdl.getEnabledDaysWeb()[i]) {
                            qty = null;
                        } else {
                            qty = sdl.getQuantitiesWeb()[i];
                        }

                        if (qty != null && "".equals(qty)) {
                            qty = "0";
                        }

                        if (qty == null) {
                            q = 0;
                        } else {
                            // Validation has already rejected non-integers, so this catch only
                            // leaves q at 0.
                            try {
                                q = Integer.parseInt(qty);
                            } catch (NumberFormatException e) {
                            }
                        }
                        ArrayList<AmountPerDay> amounts = null;
                        if (getFormType() == ISelectDistributionPointForm.TYPE_DELIV_STD) {
                            amounts = sdl.getAllAmounts();
                        } else {
                            amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
                        }
                        // When the list is null, an empty list is attached to the owner, but the
                        // local amounts stays null, so nothing is added for this day in this pass.
                        if (amounts == null) {
                            if (getFormType() == ISelectDistributionPointForm.TYPE_DELIV_STD) {
                                sdl.setAllAmounts(new ArrayList<AmountPerDay>());
                            } else {
                                sdl.getProductListPerDistrPoint().setAllAmounts(new ArrayList<AmountPerDay>());
                            }
                        }
                        if (amounts != null) {

                            found = false;
                            // On the matching day, a different value on an enabled day is
                            // overwritten and a disabled day's entry is removed through the
                            // iterator. For example, a stored Tuesday 5 with cell "8" becomes 8,
                            // and with Tuesday disabled it is deleted; either case marks the line
                            // for storing.
                            for (Iterator<AmountPerDay> ita = amounts.iterator(); ita.hasNext() && !found;) {
                                amountPerDay = ita.next();
                                if (amountPerDay.compareTo(d) == 0) {
                                    found = true;
                                    if (amountPerDay.getAmount() != q && qty != null) {
                                        toStore = true;
                                        amountPerDay.setAmount(q);
                                    }
                                    if (qty == null) {
                                        toStore = true;
                                        ita.remove();
                                    }
                                }
                            }

                            // An enabled day with no existing entry gets a new AmountPerDay
                            // appended.
                            if (!found && qty != null) {
                                amountPerDay = new AmountPerDay(d, q);
                                amounts.add(amountPerDay);
                                toStore = true;
                            }
                        }
                    }
                    // Only changed lines are collected; change flag 2 marks delivery standards and
                    // 1 marks other types, and each line is stamped with the web user and an
                    // update db flag.
                    if (toStore) {
                        if (getFormType() == ISelectDistributionPointForm.TYPE_DELIV_STD) {
                            sdl.setChangeFlags(2);
                        } else {
                            sdl.setChangeFlags(1);
                        }
                        sdl.setWebUser(webUser);
                        sdl.setDbFlag('U');

                        allStdLines.add(sdl);
                    }
                }
                // All changed lines go to the server in one call, followed by a save-data audit
                // entry naming the department number and description; with no changes, neither
                // happens.
                if (allStdLines != null && allStdLines.size() > 0) {
                    proxyAppServer.getContractMgr().saveAllStandardDeliveryLines(allStdLines);
                    String str = getDeliveryStandardsForm().getStandardDelivery().getDistributionPoint().getDepartment().getNumber() + " "
                            + getDeliveryStandardsForm().getStandardDelivery().getDistributionPoint().getDepartment().getDescription();
                    Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
                }
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Saving DeliveryStandards ", t, facesContext);
            Logger.log("", t);
            // On failure, the schedule panel flag and the navigation below are skipped.
            return null;
        }
        // After a successful save, the schedule panel is hidden and the user goes back to the
        // selection page for the form type.
        getForm().setShowStandardDeliverySchedules(false);

        Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
        Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
        Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
        Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());

        switch (getForm().getFormType()) {
            case ISelectDistributionPointForm.TYPE_DELIV_STD:
                UtilsController.navigateFromPage("/pages/linen/selectStandardDelivery");
                break;
            case ISelectDistributionPointForm.TYPE_NORM_STOCK:
                UtilsController.navigateFromPage("/pages/linen/selectStandardDeliveryNormStock");
                break;
            default:
                UtilsController.navigateFromPage("/pages/linen/enterPlannedData");
                break;
        }
        return null;
    }

    /**
     * A line without a delivery scheme is never editable, and a customer using usage standards can
     * edit every day of a line that has a scheme. Otherwise the day must be in both the
     * department's delivery days and the scheme's days, matched through contains on the Day
     * objects.
     */
    private boolean isDayEditable(StandardDelivery std, StandardDeliveryLine sdl, int dayNr, boolean custUsageStandard, Day[] days) {
        if (sdl.getDeliveryScheme() == null) {
            return false;
        }
        if (custUsageStandard) {
            return true;
        }

        ArrayList<Day> depDays = std.getDistributionPoint().getDepartment().getAllDeliveryDays();
        ArrayList<Day> dsDays = sdl.getDeliveryScheme().getAllDays();
        List<Day> delDays = PersistentObject.intersect(depDays, dsDays);

        if (delDays == null) {
            return false;
        }

        return delDays.contains(days[dayNr]);
    }

    /**
     * A null counting-day list, including after a failed lookup, disables the day; otherwise the
     * day must be one of the counting days.
     */
    private boolean isDayEditableForCount(ArrayList<Day> countDays, int dayNr, Day[] days) {
        if (countDays == null) {
            return false;
        }

        return countDays.contains(days[dayNr]);
    }

    /**
     * Accepts null and any text Integer.parseInt takes, so "12" and "-3" pass while "1.5" or "abc"
     * fail and trigger the decimals-not-allowed message; callers pass only non-empty strings.
     */
    private boolean checkQty(String qty) {
        if (qty != null) {
            try {
                Integer.parseInt(qty);
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
        return true;
    }


    public T getForm() {
        return form;
    }

    public void setForm(T form) {
        this.form = form;
    }

    public DeliveryStandardsForm getDeliveryStandardsForm() {
        return deliveryStandardsForm;
    }

    public void setDeliveryStandardsForm(DeliveryStandardsForm deliveryStandardsForm) {
        this.deliveryStandardsForm = deliveryStandardsForm;
    }
}
