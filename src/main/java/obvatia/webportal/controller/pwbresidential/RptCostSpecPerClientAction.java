/*
 * A JSF request controller that gathers cost-specification report criteria from an injected form,
 * checks them, and prints the report. submitReport converts the form's dates, runs validateForm
 * and then validateInvoiceNumber, and stops at the first failing step. The static
 * printCostSpecificationPerClientReport reads the web user, customer, plant and department flag
 * from the HTTP session. It turns every criterion into a named report parameter, using defaults
 * for any absent pick list, and sends the engine to printing. A second static entry reuses it for
 * one client's invoice with fixed settings.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptCostSpecPerClientForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.InvoiceNumberValidator;

import java.sql.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@RequestScoped
@Named
@AbsMainPage("/pages/pwbresidential/reportCostSpecificationPerClient")
public class RptCostSpecPerClientAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptCostSpecPerClientForm form;
	
	public RptCostSpecPerClientForm getForm() {
		return form;
	}

	public void setForm(RptCostSpecPerClientForm form) {
		this.form = form;
	}

	/**
	 * Both dates are checked before returning, so a form missing both gets two messages, each tied
	 * to its own component id.
	 */
	private boolean validateForm(FacesContext facesContext) {
		boolean ok = true;
		
		if (form.getMinDate() == null) { 
			facesContext.addMessage("errMessageFrom",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							Utils.translate("error.startDateEmpty"), null));
			ok = false;
		}
		if (form.getMaxDate() == null) {
			facesContext.addMessage("errMessageTo",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							Utils.translate("error.endDateEmpty"), null));
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Action-listener variant; the boolean result is dropped, and only the queued FacesMessage
	 * tells the page about a failure.
	 */
	public void validateInvoiceNumber(ActionEvent e) {
		validateInvoiceNumber();
	}
	
	/**
	 * 
	 * @return false if there was a validation error, true otherwise
	 */
	public boolean validateInvoiceNumber() {
		// Only selection type 1 selects by invoice number; every other type skips the check and
		// counts as valid.
		if (form.getSelectionType() != 1)
			return true; // no invoice number needs to be validated so the validation was successfull
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();						
	
		// The validator gets the session customer's ID and returns null when the number is
		// acceptable; a non-null message is queued under the invoice field's id.
		Customer customer = (Customer) session.getAttribute("customer");
		long invoiceNumber = form.getInvoiceNumber();
		FacesMessage message = InvoiceNumberValidator.validateInvoiceNumber(invoiceNumber, customer.getID());
		if (message != null) {
			facesContext.addMessage("errMessageInvNumber", message);
			return false;
		}
		return true;
	}

	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		java.sql.Date fromDeliveryDate, toDeliveryDate;
		try {
			   // A null form date stays null here, and validateForm then reports it before
			   // anything is printed.
			   fromDeliveryDate = form.getMinDate()==null?null:new java.sql.Date(form.getMinDate().getTime());
			   toDeliveryDate = form.getMaxDate()==null?null:new java.sql.Date(form.getMaxDate().getTime());
				
				// Dates are checked before the invoice number, and each failure returns early with
				// its messages already queued, so no report is produced.
				if (!validateForm(facesContext))  return;
				if (!validateInvoiceNumber()) return;
				// A clientID of -1 means no single-client override, so the client pick list
				// decides the client parameters.
				printCostSpecificationPerClientReport(form.getSelectionType(), 
										  form.getInvoiceNumber(), 
										  fromDeliveryDate, 
										  toDeliveryDate, 
										  form.getDepartmentPickListModel(), 
										  form.getClientPickListModel(), 
										  form.getClientSelection(), 
									      form.isShowInvoicedToClient(), 
									      form.isShowNotInvoiced(), 
									      form.getProductPickListModel(), 
									      form.getFinishingMethodPickListModel(), 
									      form.getLevel(), 
									      form.getSortOrder(),-1L);
		} catch (ValidatorException v) {
			// A ValidatorException raised by the static method's invoice check is shown as a
			// global message (null client id).
			facesContext.addMessage(null, v.getFacesMessage());
		} catch (Exception t) {
			WEBUtilities.handleException("Report cost specification per client", t, facesContext);
		} 
	}
	
	/**
	 * Fixed settings are selection type 1 with no dates, client selection 0, both invoice flags
	 * true, and level and sort order 1. Null pick lists fall back to default parameters, while
	 * clientID narrows the client list. Because the type is 1, the invoice check still runs and
	 * any ValidatorException reaches the caller.
	 */
	public static final void printCostSpecificationPerClientReportForClientDetails(long invoiceNumber,long clientID) throws Exception {
		printCostSpecificationPerClientReport(1, invoiceNumber, null, null, null, null, 0, true, true, null, null, 1, 1,clientID);
	}
	
	public static final void printCostSpecificationPerClientReport(int selectionType, Long invoiceNumber, java.sql.Date fromDeliveryDate,java.sql.Date toDeliveryDate, 
			PickListModel<Department> departmentPickListModel,
			PickListModel<Client> clientPickListModel, int clientSelection, boolean showInvoicedToClient, boolean showNotInvoiced,
			PickListModel<Product> productPickListModel, PickListModel<FinishingMethod> finishingMethodPickListModel, 
			int level, int sortOrder,long clientID)
			throws Exception {
		
		// This check repeats the one in validateInvoiceNumber through a validator instance, so
		// direct callers of this static method are also covered; failure arrives as a thrown
		// ValidatorException.
		if (selectionType == 1) {
			InvoiceNumberValidator validator=new InvoiceNumberValidator();
			validator.validate(FacesContext.getCurrentInstance(), null, invoiceNumber);
		}
	
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		// The session value is cast to Boolean and unboxed into a primitive.
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		
		ReportEngineNew ren = new ReportEngineNew("WebCostsSpecificationPerClient.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// Code and name are joined with no separator; code "P1" and name "North" give "P1North".
		ren.setParameter("{?PARAM_PLANT}", plant.getCode()+plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", Long.toString(customer.getNumber()));
		
		ren.setParameter("{?PARAM_SELECTION_TYPE}", Integer.toString(selectionType));
		// A null invoice number is sent as "0".
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", Long.toString(invoiceNumber==null?0:invoiceNumber));
		// String.valueOf turns a null date into the text "null".
		ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", String.valueOf(toDeliveryDate));
		
		// Each pick list follows the same rule: when null, the engine gets default values for its
		// ALL and LIST parameter pair.
		if (departmentPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		// Default client parameters apply only when there is no pick list and no clientID. Any
		// clientID other than -1 beats the pick list, so 42 gives CLIENT_ALL "false" and
		// CLIENT_LIST "42".
		if (clientPickListModel == null && clientID == -1L) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		} else {
			if(clientID!=-1L)  {
				ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(false));
				ren.setParameter("{?PARAM_CLIENT_LIST}", String.valueOf(clientID));
			}
				else 		clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		}
		ren.setParameter("{?PARAM_CLIENT_SELECTION_TYPE}",Integer.toString(clientSelection));
		ren.setParameter("{?PARAM_SHOW_INVOICED_TO_CLIENT}",Boolean.toString(showInvoicedToClient));
		ren.setParameter("{?PARAM_SHOW_NOT_INVOICED}",Boolean.toString(showNotInvoiced));
		
		if (productPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		if (finishingMethodPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		} else {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}
		ren.setParameter("{?PARAM_SHOW_LEVEL}",Integer.toString(level));
		ren.setParameter("{?PARAM_SORT_ORDER}",Integer.toString(sortOrder));
		
		// Parameters are logged for debugging before the engine is printed.
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);

	}

	/**
	 * The title comes from the translation key, so it follows the current language.
	 */
	public String getPageTitle() {
		return Utils.translate("rptCostSpecificationPerClient.title");
	}
	
}
