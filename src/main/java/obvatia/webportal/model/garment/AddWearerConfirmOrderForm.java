/*
 * View-scoped JSF bean holding the confirmation data for an add-wearer order: product
 * descriptions, requested and initial delivery dates, reason options, budget, e-mail and
 * phased-delivery flags, remark, reference, and the product and size for a work order. Apart from
 * getCurrentDate and getProductDescriptionStr, which derive values, its methods only store and
 * return fields. sendEmail and phasedDelivery carry @SaveProperty, and sendEmail starts true.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class AddWearerConfirmOrderForm extends AbstractBean {

    private ArrayList<String> productDescription;
    private Date requestedDeliveryDate;
    private Date initialDeliveryDate;
    /**
     * Selectable reasons for the order; selectedReasonID holds the chosen one.
     */
    private ArrayList<SelectItem> reasons;
    private long selectedReasonID;

    private int requiredBudget;
    @SaveProperty
    private boolean sendEmail = true;
    private String remark;
    private String referenceStr;
    @SaveProperty
    private boolean phasedDelivery;
    private boolean showDeliveryTerms;
    private boolean disabledPhaseDelivery;

    private ArrayList<Object> replaceData;

    private boolean validEmail;
    
	/**
	 * Product and size to use for a work order; both are cleared when the view bean is built.
	 */
	private Product productForGeneratingWorkOrder;
	private SizeDefinition sizeForGeneratingWorkOrder;

	private boolean showSaveWorkOrderQuestion;
    
    @PostConstruct
    public void postConstruct() {
    	// Both work-order fields start cleared for each new instance of the view bean.
    	setProductForGeneratingWorkOrder(null);
    	setSizeForGeneratingWorkOrder(null);
    }

    public Date getCurrentDate() {
        // Built fresh on each call, so the value follows the clock instead of staying at the time
        // the bean was created.
        return new Date(System.currentTimeMillis());
    }

    public Date getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }

    public void setRequestedDeliveryDate(Date requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    public ArrayList<SelectItem> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<SelectItem> reasons) {
        this.reasons = reasons;
    }

    public long getSelectedReasonID() {
        return selectedReasonID;
    }

    public void setSelectedReasonID(long selectedReasonID) {
        this.selectedReasonID = selectedReasonID;
    }

    public int getRequiredBudget() {
        return requiredBudget;
    }

    public void setRequiredBudget(int requiredBudget) {
        this.requiredBudget = requiredBudget;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReferenceStr() {
        return referenceStr;
    }

    public void setReferenceStr(String referenceStr) {
        this.referenceStr = referenceStr;
    }

    public boolean isPhasedDelivery() {
        return phasedDelivery;
    }

    public void setPhasedDelivery(boolean phasedDelivery) {
        this.phasedDelivery = phasedDelivery;
    }

    public boolean isShowDeliveryTerms() {
        return showDeliveryTerms;
    }

    public void setShowDeliveryTerms(boolean showDeliveryTerms) {
        this.showDeliveryTerms = showDeliveryTerms;
    }

    public boolean isDisabledPhaseDelivery() {
        return disabledPhaseDelivery;
    }

    public void setDisabledPhaseDelivery(boolean disabledPhaseDelivery) {
        this.disabledPhaseDelivery = disabledPhaseDelivery;
    }

    public ArrayList<Object> getReplaceData() {
        return replaceData;
    }

    public void setReplaceData(ArrayList<Object> replaceData) {
        this.replaceData = replaceData;
    }

    public Date getInitialDeliveryDate() {
        return initialDeliveryDate;
    }

    public void setInitialDeliveryDate(Date initialDeliveryDate) {
        this.initialDeliveryDate = initialDeliveryDate;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public ArrayList<String> getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(ArrayList<String> productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductDescriptionStr() {
        // Joins the descriptions with a line break after each one, including the last. For
        // example, "Shirt" and "Trousers" give "Shirt", line break, "Trousers", line break, and an
        // empty list gives an empty string. productDescription must be set first, since a null
        // list throws NullPointerException in the loop.
        String productDescriptionStr = "";
        for (String s : productDescription) {
            productDescriptionStr += s + "\n";
        }
        return productDescriptionStr;
    }
    
    public Product getProductForGeneratingWorkOrder() {
 		return productForGeneratingWorkOrder;
 	}

	public void setProductForGeneratingWorkOrder(Product productForGeneratingWorkOrder) {
		this.productForGeneratingWorkOrder = productForGeneratingWorkOrder;
	}

	public SizeDefinition getSizeForGeneratingWorkOrder() {
		return sizeForGeneratingWorkOrder;
	}

	public void setSizeForGeneratingWorkOrder(SizeDefinition sizeForGeneratingWorkOrder) {
		this.sizeForGeneratingWorkOrder = sizeForGeneratingWorkOrder;
	}
	
	/**
	 * This no-argument form clears only the product; the work-order size is kept.
	 */
	public void setProductForGeneratingWorkOrder() {
		productForGeneratingWorkOrder = null;
	}

	public boolean isShowSaveWorkOrderQuestion() {
		return showSaveWorkOrderQuestion;
	}

	public void setShowSaveWorkOrderQuestion(boolean showSaveWorkOrderQuestion) {
		this.showSaveWorkOrderQuestion = showSaveWorkOrderQuestion;
	}
}
