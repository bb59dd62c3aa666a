/*
 * JSF controller for a page where a user scans OR pack ID codes, checks each against the back end
 * and then confirms them as web orders. verifyIDCode checks a scanned code locally and through the
 * ProxyAppServer scan manager. Each accepted pack goes into two injected forms: the scanned-pack
 * list and the order summary lines. removeOrderedUsedORPack deletes a scanned pack on the server
 * and from both forms. submitOrder turns the scanned packs into web orders, logs them, mails a
 * confirmation and clears both forms. validIdCodeState is set by these actions and read by the
 * page to show the OK or error image.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.ORScanningScannedForm;
import obvatia.webportal.model.linen.ORScanningSummaryForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeORScanningValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.context.RequestContext;

/**
 * View-scoped, so this bean and its state fields stay alive across requests made from the same
 * view.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/orScanning")
public class ORScanningAction extends AbstractMenuItemController
{

	@Inject
	private ORScanningScannedForm orScanningFormScanned;
	@Inject
	private ORScanningSummaryForm orScanningFormSummary;
	
	/**
	 * Reset to false at the start of each submitOrder; true only once confirmORPackForWeb returned
	 * without throwing.
	 */
	private boolean orderSubmited;
	private Language language;
	
	/**
	 * Holds one of the three constants below. NOT_SCANNED makes both isOkImageVisible and
	 * isErrorImageVisible return false.
	 */
	private int validIdCodeState = 0;
	private static final int VALIDATION_STATE_NOT_SCANNED = 0;
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;

	/**
	 * Requires a "webuser" session attribute; without it, getLanguage throws NullPointerException.
	 */
	@PostConstruct
	public void init()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		language = webuser.getLanguage();
		
		//Check ID codes unique id ranges
		IDCodeORScanningValidator.getUniqueIdConfigurations();
	}
	
	public void verifyIDCode(ActionEvent e)
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// Builds the locale from the language code: the first two characters, lowercased, give the
		// language, and the characters from index 3 on, uppercased, give the country. For example,
		// "nl_be" gives nl and BE. The code must have at least three characters or substring
		// throws.
		Locale locale = new Locale(webuser.getLanguage().getCode().substring(0, 2).toLowerCase(), webuser
		        .getLanguage().getCode().substring(3).toUpperCase());
		String formId = e.getComponent().getParent().getClientId();
		String scannedID;
		
		scannedID = orScanningFormScanned.getScannedID();
		
		// The local validator runs first, against the parent form's client id. The back end is
		// called only if it passes.
		if (IDCodeORScanningValidator.validate(FacesContext.getCurrentInstance(), e.getComponent().getParent().getClientId(), scannedID, customer.getDefaultBU().getID()))
		{
			OrderedUsedORPack ouorp = null;
			try
			{
				// A null result means the back end rejected the code without an exception, so both
				// forms are reset and the image state is left as it was.
				ouorp = proxyAppServer.getScanMgr().validateOrderedUsedORPack(locale, scannedID, customer.getID(), customer.getDefaultBU(), webuser.getID(), webuser.getLoginName(), webuser.getLanguage());

				if (ouorp != null)
				{
					// Copy only the attributes shown in the order summary
					WebOrderLine wol = new WebOrderLine();
					wol.setProduct(ouorp.getProduct());
					wol.setSizeDefinition(ouorp.getSizeDefinition());
					wol.setFinishingMethod(ouorp.getFinishingMethod());
					wol.setDistributionPoint(ouorp.getDistributionPoint());
					// The department reaches the summary line through the distribution point,
					// since WebOrderLine is given no department of its own here.
					wol.getDistributionPoint().setDepartment(ouorp.getDepartment());

					// The add methods below take no argument, so the current pack and current line
					// must be set before they are called.
					orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
					orScanningFormSummary.setCurrentWebOrderLine(wol);

					orScanningFormScanned.addOrderedUsedORPackScanned();
					orScanningFormSummary.addWebOrderLine();

					setValidIdCodeState(VALIDATION_STATE_OK);
				}
				else
				{
					orScanningFormScanned.resetFields();
					orScanningFormSummary.resetFields();
				}
			}
			catch (ScanException se)
			{
				// Box number -999 asks for a correction dialog instead of an error. The state goes
				// to NOT_SCANNED so that neither image shows while the dialog is open.
				if (se.getBoxNumber() == -999)
				{
					setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
					RequestContext.getCurrentInstance().execute("PF('correctionDialog').show()");
					
					orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
				}
				else
				{
					// Every other scan failure shows its message as a fatal error under
					// "scanMessage" and shows the error image.
					setValidIdCodeState(VALIDATION_STATE_CANCEL);

					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, se.getMessage(), null);
					facesContext.addMessage("scanMessage", messages);
				}
				
			}
			catch (Exception t)
			{
				// Any non-scan failure is logged and reported the same way as a rejected scan.
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				Logger.log("", t);
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				facesContext.addMessage("scanMessage", messages);
			}
		}
		else
		{
			// A code that fails local validation is cleared so the next scan starts from an empty
			// field.
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			orScanningFormScanned.setScannedID("");	
		}

	}
	
	/**
	 * Finds the pack by the current scanned ID; if none matches, nothing changes. The server
	 * record is deleted before the local lists are updated, so a failed delete leaves both forms
	 * untouched and raises a global error message, added with a null client id.
	 */
	public void removeOrderedUsedORPack()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		OrderedUsedORPack ouorp;
		
		try
		{
			ouorp = orScanningFormScanned.getOrderedUsedORPackScanned(orScanningFormScanned.getScannedID());
			if(ouorp != null){
				proxyAppServer.getScanMgr().genericDelete(ouorp.getID(), OrderedUsedORPack.class);
				
				// Copy only the attributes shown in the order summary
				WebOrderLine wol = new WebOrderLine();
				wol.setProduct(ouorp.getProduct());
				wol.setSizeDefinition(ouorp.getSizeDefinition());
				wol.setFinishingMethod(ouorp.getFinishingMethod());
				wol.setDistributionPoint(ouorp.getDistributionPoint());

				orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
				orScanningFormSummary.setCurrentWebOrderLine(wol);
				
				orScanningFormScanned.removeOrderedUsedORPackScanned();
				orScanningFormSummary.removeWebOrderLine();
				
				// Clears the input after removal, so a repeated call finds no pack.
				orScanningFormScanned.setScannedID("");
			}
				
		}
		catch (Exception e)
		{
			Logger.log("", e);
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null);
			facesContext.addMessage(null, messages);
		}
				
	}

	public void submitOrder()
	{
		orderSubmited = false;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		try
		{
			// Each WebOrder returned is logged as ADD_ORDER with its number, delivery date and
			// customer reference, separated by spaces.
			ArrayList<WebOrder> wos = proxyAppServer.getScanMgr().confirmORPackForWeb(webuser, customer);
			
			Iterator<WebOrder> it2 = wos.iterator();
			while (it2.hasNext())
			{
				WebOrder wo = it2.next();
				
				// Log the action
				Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber()
				        + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
			}

			orderSubmited = true;
			// A successful confirmation hides both images for the next scanning round.
			setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
		}
		catch (Exception t)
		{
			Logger.log("", t);
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
			facesContext.addMessage("scanMessage", messages);
			orderSubmited = false;
		}

		// The mail is sent only after confirmation succeeds. It uses the scanned-pack list, so it
		// must run before that list is cleared below. A mail failure is reported under
		// "confirmMessageErrors" but does not undo the order or skip the cleanup.
		if (orderSubmited)
		{
			try {
				proxyAppServer.getScanMgr().sendMailToConfirmORPackForWeb(webuser, customer, orScanningFormScanned.getOrderedUsedORPacks());
			} catch (Exception t) {
				Logger.log("", t);
				FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
				facesContext.addMessage("confirmMessageErrors", message);
			}
			
			//Clean up the UI 
			orScanningFormScanned.setOrderedUsedORPacks(null);
			// Both forms are emptied so the confirmed packs cannot be submitted again.
			orScanningFormScanned.resetFields();
			orScanningFormScanned.setScannedID("");
			orScanningFormSummary.setWebOrderLines(null);
			orScanningFormSummary.resetFields();
			orScanningFormSummary.setScannedID("");
			
			// The confirmation dialog is shown only on success.
			RequestContext.getCurrentInstance().execute("PF('confirmDialog').show()");
		}

	}
	
	public boolean isOrderSubmited()
	{
		return orderSubmited;
	}
	

	public void setOrderSubmited(boolean orderSubmited)
	{
		this.orderSubmited = orderSubmited;
	}

	public ORScanningScannedForm getOrScanningFormScanned() {
		return orScanningFormScanned;
	}

	public void setOrScanningFormScanned(ORScanningScannedForm orScanningFormScanned) {
		this.orScanningFormScanned = orScanningFormScanned;
	}

	public ORScanningSummaryForm getOrScanningFormSummary() {
		return orScanningFormSummary;
	}

	public void setOrScanningFormSummary(ORScanningSummaryForm orScanningFormSummary) {
		this.orScanningFormSummary = orScanningFormSummary;
	}
	
	public Language getLanguage() {
		return language;
	}
	
	/**
	 * True only right after a pack was accepted by the back end.
	 */
	public boolean isOkImageVisible(){
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}
	
	/**
	 * True after local validation failed or any error other than the -999 correction case.
	 */
	public boolean isErrorImageVisible(){
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}
	
	public int getValidIdCodeState() {
		return this.validIdCodeState;
	}
	
	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}

	/**
	 * The title comes from the translation key, not from a fixed string.
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("linen.orscanning");
	}
}
