/*
 * Drives the page where stock count internet orders are confirmed or have their confirmation
 * revoked. This class has no load step; the two injected forms supply the lists. Each action picks
 * the ticked rows by status and calls the stock counting manager. It then logs a single web user
 * action for the batch and calls navigateFromPage with this page's path. Confirming also prints a
 * report and, if chosen, emails the processed orders.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmStockOrderForm;
import obvatia.webportal.model.linen.ConfirmedStockOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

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
@AbsMainPage("/pages/linen/confirmstockcountorders")
public class ConfirmStockOrderAction extends AbstractMenuItemController {

	/**
	 * Source of the orders to confirm, plus the reference and email choice that confirmOrders
	 * reads.
	 */
	@Inject
	private ConfirmStockOrderForm toConfirmForm;
	/**
	 * Source of the confirmed orders that revokeOrders picks from.
	 */
	@Inject
	private ConfirmedStockOrderForm confirmedForm;

	/**
	 * Only selected orders with status 2 or lower are sent. Example: selected rows with status 0,
	 * 2 and 3 give a list of the first two.
	 */
	public void confirmOrders() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		
		// A missing list returns at once, without the navigation at the end.
		if ( toConfirmForm.getInternetOrders() == null )
			return;
		ArrayList<InternetOrder> ordersToConfirm = new ArrayList<InternetOrder>();
		Iterator<InternetOrder> it=toConfirmForm.getInternetOrders().iterator();
		InternetOrder io;
		while(it.hasNext())
		{
			io=it.next();
			if ( io.isSelected() && io.getStatus() <= 2)
				ordersToConfirm.add(io);
		}		
		try {
			// The leading date value, the three -1 values and the null are fixed. Only the
			// customer, the form's reference, the user and the selected orders vary per call.
			ArrayList<InternetOrder> processedOrders = proxyAppServer.getStockCountingMgr().generateAndProcessInternetOrders(
						ABSUtil.fromDateToLong(null),
						-1L, 
						-1L, 
						-1L,
						null,
						customer.getID(),  
						toConfirmForm.getReference(), 
						webUser.getID(), 
						ordersToConfirm
						);
			
			// One action is logged for the whole batch, not one per order.
			Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);
			toConfirmForm.setStatusses(processedOrders);
			FacesContext.getCurrentInstance().addMessage("errorprinting",
					Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));
			// A mail failure is shown under cannotPrint, but the report below still prints.
			if(toConfirmForm.isSendEmail()){
				try 
				{
					proxyAppServer.getGarmentMgr().sendInternetOrderViaEmail(
																				customer,
																				processedOrders,
																				webUser.getID(),
																				true,
																				true,
																				ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())),
																				2, 
																				true,
																				true,
																				webUser.isProductDescriptionOnly());
				}
				catch (Exception t) {
					WEBUtilities.handleException("Error when sending mail", t, facesContext);
					FacesContext.getCurrentInstance().addMessage("cannotPrint",
							new FacesMessage(t.getMessage()));
				}
			}
			
			RptOrderAction.printWebOrderReport(
												proxyAppServer, 
												customer, 
												processedOrders, 
												true, 
												true, 
												new Date(System.currentTimeMillis()), 
												2, 
												true,
												true
												);
			
			// Reached only when processing and printing succeed, so after a failure the email
			// choice stays set.
			toConfirmForm.setSendEmail(false);
		} 
		catch (Exception t) 
		{
		    WEBUtilities.handleException("No internet orders", t, facesContext);
			FacesContext.getCurrentInstance().addMessage("cannotPrint",
					new FacesMessage(t.getMessage()));
		}
		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	/**
	 * Only selected orders with status exactly 3 are revoked. The server call returns nothing, so
	 * the single log entry covers the whole batch.
	 */
	public void revokeOrders() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
	
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		// A missing list returns at once, without navigating.
		if ( confirmedForm.getInternetOrders() == null )
			return;
		ArrayList<InternetOrder> ordersToRevoke = new ArrayList<InternetOrder>();
		
		Iterator<InternetOrder> it = confirmedForm.getInternetOrders().iterator();
		InternetOrder io;
		while ( it.hasNext() ) {
			io=it.next();
			if ( io.isSelected() && io.getStatus() == 3) ordersToRevoke.add(io);
		}
		
		try {
			proxyAppServer.getStockCountingMgr().revokeConfirmationPerInternetOrders(ordersToRevoke);
			Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION, null);
		}
		catch (Exception t) {
		    // Errors go only to the handler, and the navigation below runs either way.
		    WEBUtilities.handleException("Revoke orders failed", t, facesContext);
		}
		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	public ConfirmStockOrderForm getToConfirmForm() {
		return toConfirmForm;
	}

	public void setToConfirmForm(ConfirmStockOrderForm toConfirmForm) {
		this.toConfirmForm = toConfirmForm;
	}

	public ConfirmedStockOrderForm getConfirmedForm() {
		return confirmedForm;
	}

	public void setConfirmedForm(ConfirmedStockOrderForm confirmedForm) {
		this.confirmedForm = confirmedForm;
	}

    @Override
    public String getPageTitle()
    {
        // The title is looked up through the translation resources.
        return Utils.translate("appmenu.linen.confirmcountsorders");
    }

}
