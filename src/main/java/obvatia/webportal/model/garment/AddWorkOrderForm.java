/*
 * Request-scoped holder for the inputs of a work order form: reason, requested and initial
 * delivery dates, reference, remark, email and phased delivery choices, product fields and a
 * required budget. The members are plain accessors except two: getReasonID reports an unset reason
 * as 0, and isWearerGarmentBudget reads a flag from the HTTP session. Because the bean is
 * request-scoped, values last only for the request that set them.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.IAbsSessionManagedBean;

import java.util.ArrayList;
import java.util.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
public class AddWorkOrderForm extends AbstractBean implements IAbsSessionManagedBean {

    private Long reasonID;
    private Date requestedDeliveryDate;
    private Date initialDeliveryDate;
    private java.sql.Date currentDate;
    private String referenceStr;
    private boolean phasedDelivery;
    private String formatPattern;
    private boolean sendEmail;
    private String remark;
    private String productDescription;
    private long productID;
    private String multipleProductDescription;
    private java.sql.Date futureDate;
    private int requiredBudget;

    /**
     * Raw ArrayList with no element type, so readers must know what it holds and cast each element
     * themselves.
     */
    private ArrayList replaceData;

    public int getRequiredBudget() {
        return requiredBudget;
    }

    public void setRequiredBudget(int requiredBudget) {
        this.requiredBudget = requiredBudget;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public ArrayList getReplaceData() {
        return replaceData;
    }

    public void setReplaceData(ArrayList replaceData) {
        this.replaceData = replaceData;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    /**
     * A null reason, which is the state before any set, comes back as 0, so callers never receive
     * null. The conditional mixes int and Long, so a set value is unboxed to long and boxed again
     * into a Long.
     */
    public Long getReasonID() {
        return reasonID == null ? 0 : reasonID;
    }

    public void setReasonID(Long reasonID) {
        this.reasonID = reasonID;
    }

    public Date getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }

    public void setRequestedDeliveryDate(Date requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    public String getReferenceStr() {
        return referenceStr;
    }

    public void setReferenceStr(String referenceStr) {
        this.referenceStr = referenceStr;
    }

    /**
     * Uses the get prefix although the type is a primitive boolean, which JavaBeans introspection
     * also accepts, so EL still resolves the phasedDelivery property.
     */
    public boolean getPhasedDelivery() {
        return phasedDelivery;
    }

    public void setPhasedDelivery(boolean phasedDelivery) {
        this.phasedDelivery = phasedDelivery;
    }

    public String getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public String getMultipleProductDescription() {
        return multipleProductDescription;
    }

    public void setMultipleProductDescription(String multipleProductDescription) {
        this.multipleProductDescription = multipleProductDescription;
    }

    public Date getInitialDeliveryDate() {
        return initialDeliveryDate;
    }

    public void setInitialDeliveryDate(Date initialDeliveryDate) {
        this.initialDeliveryDate = initialDeliveryDate;
    }

    public java.sql.Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(java.sql.Date currentDate) {
        this.currentDate = currentDate;
    }

    public java.sql.Date getFutureDate() {
        return futureDate;
    }

    public void setFutureDate(java.sql.Date futureDate) {
        this.futureDate = futureDate;
    }

    /**
     * Reaches the servlet request through the current FacesContext and reads the
     * wearerGarmentsBudget session attribute. getSession() creates a session if none exists. The
     * cast value is unboxed to boolean, so the attribute must already be set to a Boolean: a
     * missing attribute raises NullPointerException, and another type raises ClassCastException.
     */
    public boolean isWearerGarmentBudget() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        return ((Boolean) session.getAttribute("wearerGarmentsBudget"));
    }

}
