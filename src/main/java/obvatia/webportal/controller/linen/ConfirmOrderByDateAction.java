/*
 * Drives the page where a customer's web orders are confirmed or have their confirmation revoked.
 * When the view bean is created, it loads two lists from the stock counting manager for the
 * session's customer and the user's language and plant. Orders fetched with 0 go into the
 * to-confirm form, and those fetched with 1 go into the confirmed form. confirmOrders and
 * revokeOrders take the rows the user ticked in those forms and send them to the server. They log
 * the outcome as web user actions and then call navigateFromPage with this page's own path.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmOrderByDateForm;
import obvatia.webportal.model.linen.ConfirmedOrderByDateForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/confirmOrderByDate")
public class ConfirmOrderByDateAction extends AbstractMenuItemController  
{

	/**
	 * Set to true after a load finds no orders. The nothing-to-display message is only added when
	 * the flag was already true at that point.
	 */
	private boolean showNothingToDisplay;
	/**
	 * Holds the orders awaiting confirmation and the send-email choice that confirmOrders reads.
	 */
	@Inject
	private ConfirmOrderByDateForm toConfirmForm;
	/**
	 * Holds the confirmed orders that revokeOrders chooses from.
	 */
	@Inject
	private ConfirmedOrderByDateForm confirmedForm;
	
    /**
     * Runs once per view after injection, so both forms are filled before the page renders. The
     * proxy comes from the servlet context, and the customer and web user come from the session.
     * If any of them is missing, the resulting exception is raised inside the try below and is
     * shown as a message rather than failing the page.
     */
    @PostConstruct
    public void initForm() 
    {
    //create to confirm list
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();


		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		
		//default no
		toConfirmForm.setSendEmail(false);
		try 
		{
			ArrayList<WebOrder> webOrdersInProgress = new ArrayList<WebOrder>();
			// The 0 here and the 1 in the second call select the two lists. They match the status
			// values that confirmOrders and revokeOrders filter on.
			webOrdersInProgress = proxyAppServer.getStockCountingMgr().getAllWebOrders(	
																						customer.getID(), 
																						webUser.getLanguage().getID(), 
																						
																						0, 
																						webUser.getPlant().getID()
																						);
			
			// A null or empty result still reaches the setters below, so the form holds that
			// result and not a list from an earlier load.
			if ( webOrdersInProgress == null || webOrdersInProgress.size() == 0 )
			{
				toConfirmForm.setWebOrders(webOrdersInProgress);
				if(showNothingToDisplay)
				FacesContext.getCurrentInstance().addMessage("nothingtoconfirm",
						Utils.getMessageFromResourceFile("prompt.confirmorders.nothingtodisplay"));
				
				showNothingToDisplay=true;
			}
			toConfirmForm.setStatusses(webOrdersInProgress);
			toConfirmForm.setWebOrders(webOrdersInProgress);
			toConfirmForm.calculateEnabled();
			
			//created confirmed list
			ArrayList<WebOrder> confirmedWebOrders = new ArrayList<WebOrder>();
			confirmedWebOrders = proxyAppServer.getStockCountingMgr().getAllWebOrders(	
																						customer.getID(), 
																						webUser.getLanguage().getID(), 
																						1, 
																						webUser.getPlant().getID()
																					 );
			confirmedForm.setStatusses(confirmedWebOrders);
			confirmedForm.setWebOrders(confirmedWebOrders);
			confirmedForm.calculateEnabled();

		} 
		
		catch (Exception t) 
		{
			// A failure in either load lands here. The exception text is shown under the
			// cannotLoad id and the error goes to the common handler. If the first load failed,
			// the confirmed form is left unset.
			FacesContext.getCurrentInstance().addMessage("cannotLoad",
					new FacesMessage(t.getMessage()));
    		WEBUtilities.handleException("No web orders", t, facesContext);
		}
    }

	/**
	 * Sends the ticked orders that still have status 0 to the server, then logs, optionally emails
	 * and prints the processed result. Example: rows A (selected, 0), B (selected, 1) and C (not
	 * selected, 0) give a list holding only A.
	 */
	public void confirmOrders() 
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();


		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		// The session must hold allDepartments, because unboxing a missing attribute throws before
		// any order is selected.
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		
		// Without a loaded list there is nothing to confirm, so it returns without navigating.
		if ( toConfirmForm.getWebOrders() == null )
			return;
		ArrayList<WebOrder> ordersToConfirm = new ArrayList<WebOrder>();
		
		
		Iterator<WebOrder> it=toConfirmForm.getWebOrders().iterator();
		WebOrder webOrder;
		
		while(it.hasNext())
		{
			webOrder=it.next();
			if ( webOrder.isSelected() && webOrder.getStatus()==0)
				ordersToConfirm.add(webOrder);
		}		
		try 
		{
			// Everything after this works from the list the server returns, not from
			// ordersToConfirm.
			ArrayList<WebOrder> processedOrders = proxyAppServer.getStockCountingMgr().processWebOrders(customer.getID(), webUser.getID(), ordersToConfirm);
			Iterator<WebOrder> itp = processedOrders.iterator();
			WebOrder wo;
			while(itp.hasNext())
			{
				wo=itp.next();
				// One log entry per processed order, carrying its number, delivery date and
				// customer reference.
				Utils.logWebUserAction(obvatia.bl.applicationaccess.WebEventType.CONFIRM_ORDER, wo.getWebOrderNumber()+" "+wo.getDeliveryDate()+" "+wo.getCustomerReference());
			}
			toConfirmForm.setStatusses(processedOrders);
			FacesContext.getCurrentInstance().addMessage("errorprinting",
					Utils.getMessageFromResourceFile("prompt.confirmorders.ordersprocessed"));
			// An email failure is reported under cannotPrint but does not stop the report below
			// from printing.
			if(toConfirmForm.isSendEmail()){
				try {
						proxyAppServer.getGarmentMgr().sendWebOrderViaEmail(
				    			customer,
				    			processedOrders,
				    			webUser.getID(),
				    			ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())),
				    			session.getId(),
				    			3, 
				    			false,
								allDepartments);
				} catch (Exception t) {
					WEBUtilities.handleException("Error when sending mail", t, facesContext);
					FacesContext.getCurrentInstance().addMessage("cannotPrint",
							new FacesMessage(t.getMessage()));
				}
			}
			// Prints the processed orders with the current date, whether or not an email was sent.
			RptOrderByDateAction.printWebOrdersReport(	new Date(System.currentTimeMillis()), 
														null, 
														null, 
														3, 
														false, 
														true, 
														processedOrders);
			//when successfull, reset send email to false!
			toConfirmForm.setSendEmail(false);
			UtilsController.navigateFromPage("/pages/linen/confirmOrderByDate");
			
		} 
		catch (Exception t) 
		{
		    // A failure in processing, logging or printing skips the email reset, so the choice
		    // stays set when the user tries again.
		    WEBUtilities.handleException("No web orders", t, facesContext);
			FacesContext.getCurrentInstance().addMessage("cannotPrint",
					new FacesMessage(t.getMessage()));
		}
		UtilsController.navigateFromPage("/pages/linen/confirmOrderByDate");
	}

	/**
	 * Sends the ticked orders with status 1 to the server to have their confirmation revoked, then
	 * logs the outcome.
	 */
	public void revokeOrders() 
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();


		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		
		if ( confirmedForm.getWebOrders() == null )
			return;
		ArrayList<WebOrder> ordersToRevoke = new ArrayList<WebOrder>();
		
		Iterator<WebOrder> it = confirmedForm.getWebOrders().iterator();
		WebOrder io;
		while ( it.hasNext() ) 
		{
			io = it.next();
			if ( io.isSelected() && io.getStatus() == 1) 
				ordersToRevoke.add(io);
		}
		// The server returns the orders it could not revoke. A null result is logged as one
		// general failure and an empty list as one general success.
		ArrayList<WebOrder> failedWebOrders = null;
		try 
		{	
			failedWebOrders = proxyAppServer.getStockCountingMgr().revokeConfirmationPerWebOrders(
																											ordersToRevoke,
																											webUser.getID()
																											);
			
			if(failedWebOrders == null)
				Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION_FAILED, Utils.translate("prompt.confirmorders.revokeordersfailed"));
			else if(failedWebOrders.size() == 0)
				Utils.logWebUserAction(WebEventType.REVOKE_ORDER_CONFIRMATION,  Utils.translate("prompt.confirmorders.confirmedselectedorders"));
			else  if (failedWebOrders.size() > 0)
			{
				Iterator<WebOrder> it2 = failedWebOrders.iterator();
				// A set makes each lookup below cheap, and membership relies on WebOrder equals
				// and hashCode. Example: revoking A, B and C with B returned logs A and C as
				// revoked and B as failed.
				HashSet<WebOrder> failedWOs = new HashSet<WebOrder>();
				while(it2.hasNext())
				{
					WebOrder wo = it2.next();
					failedWOs.add(wo);
				}
				it2 = ordersToRevoke.iterator();
				while(it2.hasNext())
				{
					WebOrder wo = it2.next();
					if(failedWOs.contains(wo))
						Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION_FAILED, wo.getWebOrderNumber()+" "+wo.getDeliveryDate()+" "+wo.getCustomerReference());
					else
						Utils.logWebUserAction(WebEventType.REVOKE_ORDER_CONFIRMATION, wo.getWebOrderNumber()+" "+wo.getDeliveryDate()+" "+wo.getCustomerReference());
				}
			}
		}
		
		catch (Exception t) 
		{
		    // Errors go only to the handler, and unlike confirmOrders no page message is added.
		    WEBUtilities.handleException("Revoke orders failed", t, facesContext);
		}
		
		UtilsController.navigateFromPage("/pages/linen/confirmOrderByDate");
	}

	// ------------------------------- getters and setters -------------------------------
	
	public ConfirmOrderByDateForm getToConfirmForm() {
		return toConfirmForm;
	}

	public void setToConfirmForm(ConfirmOrderByDateForm toConfirmForm) {
		this.toConfirmForm = toConfirmForm;
	}

	public ConfirmedOrderByDateForm getConfirmedForm() {
		return confirmedForm;
	}

	public void setConfirmedForm(ConfirmedOrderByDateForm confirmedForm) {
		this.confirmedForm = confirmedForm;
	}

    @Override
    public String getPageTitle()
    {
        // The title is looked up through the translation resources.
        return Utils.translate("appmenu.linen.confirmorders");
    }

}
