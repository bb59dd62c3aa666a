/*
 * Loads every stock-count schedule for the session's customer when the view is built and holds
 * them for the page, with a flag that starts the page in schedule mode. The list comes from the
 * application server's stock-counting manager, using the customer ID plus the web user's language
 * and user IDs from the session. A failed load only prints the stack trace and leaves an empty
 * list. getSelectedStockCountLine then finds one row by schedule and day.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class StockCountForm extends GenericForm<StockCountScheduleWeb>{
	/**
	 * Starts as an empty list in postConstruct and is replaced by the server's result only when
	 * the call succeeds.
	 */
	private ArrayList<StockCountScheduleWeb> stockCounts;
	private StockCountScheduleWeb selectedStockLine;
	private boolean showStockSchedules;
	/**
	 * Nothing in this class sets this; it stays false until a caller uses the setter.
	 */
	private boolean levelsSavedOK;
	

	public StockCountForm() {
		super();
	}
	
	@PostConstruct
	public void postConstruct() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)context.getContext();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer)session.getAttribute("customer");
		
		// The page opens with the schedule list shown.
		showStockSchedules = true;
		
		stockCounts = new ArrayList<>();
		// The customer, user and proxy lookups are inside the try, so a missing session or context
		// attribute fails here and is caught rather than stopping view creation.
		try {
			
			stockCounts = proxyAppServer.getStockCountingMgr().getAllSchedulesForCustomer(customer.getID(), webUser.getLanguage().getID(), webUser.getID());
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void initSearchModel() {}
	
	@Override
	public String getExportFilename() {
		return "StockCountSchedules";
	}

	@Override
	public String getExportTitle() {
		return "StockCountSchedules";
	}

	public ArrayList<StockCountScheduleWeb> getStockCounts() {
		return stockCounts;
	}

	public void setStockCounts(ArrayList<StockCountScheduleWeb> stockCounts) {
		this.stockCounts = stockCounts;
	}

	public StockCountScheduleWeb getSelectedStockLine() {
		return selectedStockLine;
	}

	public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
		this.selectedStockLine = selectedStockLine;
	}

	public boolean isShowStockSchedules() {
		return showStockSchedules;
	}

	public void setShowStockSchedules(boolean showStockSchedules) {
		this.showStockSchedules = showStockSchedules;
	}

	public boolean isLevelsSavedOK() {
		return levelsSavedOK;
	}

	public void setLevelsSavedOK(boolean levelsSavedOK) {
		this.levelsSavedOK = levelsSavedOK;
	}
	
	/**
	 * Scans the list in order and returns the first row whose schedule ID and day ID both match,
	 * e.g. (7, 3) skips a row (7, 2) and returns row (7, 3); returns null when the list is null or
	 * nothing matches.
	 */
	public StockCountScheduleWeb getSelectedStockCountLine(long id, long dayId){
		if (this.stockCounts == null){
			return null;
		} else {
			for (int i = 0; i < this.stockCounts.size(); i++){
				StockCountScheduleWeb stock = this.stockCounts.get(i);
				if ((stock.getScheduleID() == id) && (stock.getDayID() == dayId)){
					return stock;
				}
			}
		}
		
		return null;
	}
		

}
