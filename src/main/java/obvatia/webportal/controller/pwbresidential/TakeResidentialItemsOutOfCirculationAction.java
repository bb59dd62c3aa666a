/*
 * Drives a JSF page where a scanned unique residential item ID is checked and then taken out of
 * circulation. verifyIDCode runs the residential ID validator, reads the item id from the session
 * attribute FOUND_UNIQUEITEM_ID, loads the item to fill the form's display fields and records the
 * outcome in validIdCodeState. takeOutOfCirculation repeats that verification and, only when it
 * ends OK, calls the app server, logs the event and clears the form. State is shared through the
 * injected form and through the session attributes FOUND_UNIQUEITEM_ID and scanOK.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.TakeResidetialItemsOutOfCirculationForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.Inheritance;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@Inheritance
@AbsMainPage(value = "/pages/pwbresidential/takeResidetialItemsOutOfCirculation")
public class TakeResidentialItemsOutOfCirculationAction extends AbstractMenuItemController
{
	@Inject private TakeResidetialItemsOutOfCirculationForm form;
	
	/**
	 * Holds one of the three VALIDATION_STATE constants; because the bean is request scoped, each
	 * request starts at not scanned.
	 */
	private int validIdCodeState = 0; // not scanned by default
	
	private final static int VALIDATION_STATE_NOT_SCANNED = 0;
	private final static int VALIDATION_STATE_OK = 1;
	private final static int VALIDATION_STATE_CANCEL = 2;
	
	public TakeResidentialItemsOutOfCirculationAction() 
	{
	}
	
	/**
	 * Disables the scanned ID field first, which turns resetFields into a no-op, so the caller's
	 * values stay on screen if verification fails; on success verifyIDCode overwrites them with
	 * the loaded item's data.
	 */
	public void verifyGivenIDCode(String clientStr, String productCode, String productDesc, String finishingMethodStr)
	{
		this.form.setDisabledScannedIDField(true);
		this.form.setTakeOutClientName(clientStr);
		
		if(productDesc != null)
		{
			// Example: productCode "A1" and productDesc "Shirt" give "A1 Shirt", or just "Shirt"
			// when the user sees descriptions only.
			this.form.setTakeOutProductDesc(this.isProductDescriptionOnly() ? productDesc : (productCode + " " + productDesc));
			this.form.setTakeOutFinishingMethod(finishingMethodStr);
		}
		else
		{
			// A null description is treated as no product assigned, so both fields show the
			// translated unassigned text.
			this.form.setTakeOutProductDesc(Utils.translate("residentialgarment.detail.unassigned"));
			this.form.setTakeOutFinishingMethod(Utils.translate("residentialgarment.detail.unassigned"));
		}
		
		this.verifyIDCode(null);
	}

	public void verifyIDCode(ActionEvent e)
	{
		ExternalContext ectx 			= FacesContext.getCurrentInstance().getExternalContext();
		ServletContext application 		= (ServletContext)ectx.getContext();
		ProxyAppServer proxyAppServer 	= (ProxyAppServer)application.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request 		= (HttpServletRequest)ectx.getRequest();
		HttpSession session				= request.getSession();
		FacesContext facesContext		= FacesContext.getCurrentInstance();
		Customer customer 				= (Customer)session.getAttribute("customer");
		// validate 
		String componentClientId = e != null? e.getComponent().getParent().getClientId() : "takeResidetialItemsOutOfCirculationForm:scanIdInputLabel";
		String scannedID =this.form.getScannedID();
		// Needs a Customer in the session; the scanned ID is checked against the customer's
		// default BU with the take-out-of-circulation code.
		if (IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(), componentClientId , scannedID, customer.getDefaultBU().getID(), IDCodeResidentialValidator.CODE_TAKEOUTOFCIRCULATION))
		{
			try
			{
				// Unboxing cast: if the attribute is missing, the resulting NullPointerException
				// is caught below and the state becomes cancel.
				long idCode 				= (Long) session.getAttribute("FOUND_UNIQUEITEM_ID");
				DTOUniqueResidentialItemWeb uri = proxyAppServer.getPWBMgr().loadUniqueResidentialItemForWeb(idCode, -1);
				
				if (uri != null)
				{
					// Calls isEmpty on the client name, so a null name throws and ends in the
					// catch block.
					if(!uri.getClientName().isEmpty())
					{
						this.form.setTakeOutClientName(uri.getClientName());
					}
					else
					{
						this.form.setTakeOutClientName("");
					}

					if (uri.getFinishingMethodDesc() != null)
						this.form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
					else
					 	this.form.setTakeOutFinishingMethod("");
					  
					if (uri.getProductDesc() != null)
					{
						
						this.form.setTakeOutProductDesc(isProductDescriptionOnly() ? uri.getProductDesc() : uri.getProductCode() + " " + uri.getProductDesc());
					}
					else
						this.form.setTakeOutProductDesc(""); 
					
					this.setValidIdCodeState(VALIDATION_STATE_OK);
					
					// Set to true only here; takeOutOfCirculation always sets it back to false at
					// its end.
					session.setAttribute("scanOK", true);
				}
				else
				{
					this.setValidIdCodeState(VALIDATION_STATE_CANCEL);
					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()),null);
	        		facesContext.addMessage("scanMessage", messages);
					resetFields();
				}
			}
			catch(Exception t)
			{
				// Any failure while loading shows the exception text as a fatal message under
				// scanMessage.
				this.setValidIdCodeState(VALIDATION_STATE_CANCEL);
				resetFields();
        		Logger.log("", t);
        		FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(),null);
        		facesContext.addMessage("scanMessage", messages);
			}
		}
		else
		{
			this.setValidIdCodeState(VALIDATION_STATE_CANCEL);
			// A rejected scan clears the fields only when the scanned ID field is still editable.
			if(!this.form.isDisabledScannedIDField())
				resetFields();
		}
	}
	
	public void takeOutOfCirculation()
	{
		ExternalContext ectx 			= FacesContext.getCurrentInstance().getExternalContext();
		ServletContext application 		= (ServletContext)ectx.getContext();
		ProxyAppServer proxyAppServer 	= (ProxyAppServer)application.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request 		= (HttpServletRequest)ectx.getRequest();
		HttpSession session				= request.getSession();
		WEBUser user 					= (WEBUser) session.getAttribute("webuser");
		FacesContext facesContext		= FacesContext.getCurrentInstance();
		
		// Verification is repeated on every submit because the request-scoped state from an
		// earlier request is gone; it reads the scanned ID from the form again.
		verifyIDCode(null);
		
		if(this.getValidIdCodeState() == VALIDATION_STATE_OK)
		{
			try
			{
				long idCode = (Long) session.getAttribute("FOUND_UNIQUEITEM_ID");
				// The id is removed before the server call, so it is gone even if that call
				// throws.
				session.removeAttribute("FOUND_UNIQUEITEM_ID");
				
				String scanStation = null;
				// The scan station is the login name cut to at most 12 characters: a 15-character
				// name keeps its first 12, and a null login sends null.
				if(user.getLoginName() != null)
			    	scanStation = user.getLoginName().length() < 12 ? user.getLoginName() : user.getLoginName().substring(0, 12);
			    
				proxyAppServer.getPWBMgr().takeUniqueResidentialItemOutOfCirculationForWeb(idCode, scanStation);
				Utils.logWebUserAction(WebEventType.TAKE_OUT_OF_CIRCULATION, this.form.getScannedID());
				
				String message = Utils.translate("message.takeoutofcirc1") + " " + this.form.getScannedID() + " " + Utils.translate("message.takeoutofcirc2");
		  		FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, message, null);
		  		facesContext.addMessage("scanMessage", messages);
		  		
		  		resetFields();
		  		// Back to not scanned, so neither the OK nor the error image is shown after a
		  		// successful take-out.
		  		this.setValidIdCodeState(0);
			}
			catch (Exception t)
			{
				Logger.log("", t);
				WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
			}
		}
		// Runs on every path, including a failed verification or a server error.
		session.setAttribute("scanOK", false);

	}
	
	private void resetFields()
	{
		// When the field is disabled, the displayed values came from verifyGivenIDCode and are
		// kept.
		if(!this.form.isDisabledScannedIDField())
		{
			this.form.setScannedID("");
			this.form.setTakeOutClientName("");
			this.form.setTakeOutFinishingMethod("");
			this.form.setTakeOutProductDesc("");
		}
	}
	
	public int getValidIdCodeState()
	{
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState)
	{
		this.validIdCodeState = validIdCodeState;
	}
	
	public TakeResidetialItemsOutOfCirculationForm getForm()
	{
		return form;
	}

	public void setForm(TakeResidetialItemsOutOfCirculationForm form)
	{
		this.form = form;
	}

	/**
	 * The view shows the OK image only after a verification that loaded the item.
	 */
	public boolean isOkImageVisible()
	{
		return this.getValidIdCodeState() == VALIDATION_STATE_OK;
	}
	
	public boolean isErrorImageVisible()
	{
		return this.getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}
	
	@Override
	public String getPageTitle()
	{
		return Utils.translate("residentialgarment.detail.takeout");
	}
	
	/**
	 * Reads the web user from the session on each call, so a logged-in WEBUser must be present.
	 */
	public boolean isProductDescriptionOnly()
	{
		ExternalContext ectx 			= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ectx.getRequest();
		HttpSession session				= request.getSession();
		WEBUser user 					= (WEBUser) session.getAttribute("webuser");
		
		return user.isProductDescriptionOnly();
	}
}
