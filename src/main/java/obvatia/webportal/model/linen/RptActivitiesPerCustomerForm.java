/*
 * Request-scoped bean that holds and checks the delivery date range for the
 * activities-per-customer report. A new instance for each request starts the range at the first
 * day of the current month and ends it today. getErrorMessage runs the range checks in a fixed
 * order and returns the localized message for the first failure, or an empty string.
 * isBtnSubmitDisabled repeats the checks as a boolean. A date pick calls dateChanged, which runs
 * validateForm to post the message to the view.
 */
package obvatia.webportal.model.linen;

import obvatia.util.ABSUtil;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.primefaces.event.SelectEvent;

@Named
@RequestScoped
public class RptActivitiesPerCustomerForm extends AbstractBean implements IRptActivitiesPerCustomerForm {
    private Date fromDeliveryDate;
    private Date toDeliveryDate;

    /**
     * Both dates are set inside the try, so a failure in ABSUtil is reported through
     * handleException and leaves the dates null. getErrorMessage then reports the empty start
     * date.
     */
    @PostConstruct
    public void postConstructInit() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            this.fromDeliveryDate   = ABSUtil.getDateFirstDayOfMonth(new java.sql.Date(System.currentTimeMillis()));
            this.toDeliveryDate     = new java.sql.Date(System.currentTimeMillis());
        } catch (Exception e) {
            WEBUtilities.handleException("Report Activities per Customer", e, facesContext);
        }
    }


    public Date getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(Date toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public Date getFromDeliveryDate() {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(Date fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    /**
     * Checks run in this order: start missing, end missing, start after end, start after today,
     * end after today, span over 62 days, start over 183 days ago, end over 183 days ago. Only the
     * first failure is returned. Example: a range that ABSUtil.getDaysBetween counts as 75 days
     * passes the earlier checks and returns the two-month message.
     */
    public String getErrorMessage() {
        if (fromDeliveryDate == null) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        if (toDeliveryDate == null) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());

        if (ABSUtil.compareSQLDates(d1, d2) > 0) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerThanStartDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        // A negative result means the start date lies after today.
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()),d1) < 0) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()),d2) < 0) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        if (ABSUtil.getDaysBetween(d1, d2) > 62) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.timeDifferenceNotGreaterThanTwoMonths", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        // This message joins the localized "startDate" label, a space and the age message, so it
        // names which date is too old.
        if (ABSUtil.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) +
                " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        if (ABSUtil.getDaysBetween(d2, new java.sql.Date(System.currentTimeMillis())) > 183) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) +
                " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        // An empty string means the range is valid; validateForm relies on this through isEmpty().
        return "";
    }

    /**
     * Returns true when any of its checks fails. The default range, from the first of the month to
     * today, passes and leaves the button enabled.
     */
    public boolean isBtnSubmitDisabled() {
        if (fromDeliveryDate == null) {
            return true;
        }
        if (toDeliveryDate == null) {
            return true;
        }

        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());

        if (ABSUtil.compareSQLDates(d1, d2) > 0) return true;

        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0) return true;

        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0) return true;

        if (ABSUtil.getDaysBetween(d1, d2) > 62) return true;

        if (ABSUtil.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183) return true;

        return false;
    }

    /**
     * Validates the dates already bound to the bean rather than reading the event.
     */
    public void dateChanged(SelectEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        validateForm(facesContext);
    }

    /**
     * Calls getErrorMessage twice, once to test it and once for the text. Any failure is added as
     * an error under the client id "errMessage" and the method returns false.
     */
    public boolean validateForm(FacesContext facesContext) {
        boolean ok = true;

        if (!getErrorMessage().isEmpty()) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, getErrorMessage(), null));
            ok = false;
        }

        return ok;
    }
}
