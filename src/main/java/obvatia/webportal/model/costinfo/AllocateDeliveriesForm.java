/*
 * Lists the customer's consumption points and their stock count state for one allocation date,
 * optionally narrowed to one stock count schedule. On construction it takes the date and schedule
 * from the flash when the page was reopened, loads the schedule choices, then loads the points.
 * loadDips can be called again after either value changes. A failing server call is reported
 * through the exception handler, and the earlier list stays in place.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * The consumption points of the customer's departments (with their stock count state) on an allocation date,
 * of all departments or of a stock count schedule; one is chosen to allocate deliveries to
 */
@Named
@ViewScoped
public class AllocateDeliveriesForm extends GenericForm<DepartmentStockForWeb> implements IAllocateDeliveriesForm {

	private Date date = new Date();
	/**
	 * Starts at 0 unless the flash supplies a schedule; the value is sent to the server as it
	 * stands.
	 */
	private long stockCountID;
	private ArrayList<StockCountSchedule> stockCounts = new ArrayList<StockCountSchedule>();
	private ArrayList<DepartmentStockForWeb> dips = new ArrayList<DepartmentStockForWeb>();

	@PostConstruct
	public void init() {
		// The flash keys come from IAllocateDeliveriesForm; a value is present only when an
		// earlier request set it before a redirect.
		Date dateI = (Date) Faces.getFlashAttribute(FLASH_KEY_ALLOCATION_DATE);
		Long scheduleI = (Long) Faces.getFlashAttribute(FLASH_KEY_ALLOCATION_SCHEDULE);
		if (dateI != null) {
			date = dateI;
		}
		if (scheduleI != null) {
			stockCountID = scheduleI;
		}
		HttpSession session = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// Loaded once per view. On failure the list stays empty, and the consumption points
			// are still loaded afterwards.
			stockCounts = ProxyAppServer.getInstance().getStockCountingMgr().getAllStockCountSchedulePerCustomerForWeb(customer.getID());
		} catch (Exception e) {
			WEBUtilities.handleException("Retrieve stock count schedules", e, FacesContext.getCurrentInstance());
		}
		// Runs after the flash values are applied, so the first list matches the date and schedule
		// carried over.
		loadDips();
	}

	/** Loads the consumption points of the date and schedule */
	public void loadDips() {
		HttpSession session = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try {
			// The date is sent to the server as a long through ABSUtil.fromDateToLong. On failure,
			// dips keeps its previous list, which is empty on the first load.
			dips = ProxyAppServer.getInstance().getDeliveryMgr().getDepartmentStockForWeb(customer.getID(), webUser.getID(),
					ABSUtil.fromDateToLong(date), stockCountID);
		} catch (Exception e) {
			WEBUtilities.handleException("Retrieve consumption points", e, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "AllocateDeliveries";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.allocatedeliveries.title");
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getStockCountID() {
		return stockCountID;
	}

	public void setStockCountID(long stockCountID) {
		this.stockCountID = stockCountID;
	}

	public ArrayList<StockCountSchedule> getStockCounts() {
		return stockCounts;
	}

	public ArrayList<DepartmentStockForWeb> getDips() {
		return dips;
	}
}
