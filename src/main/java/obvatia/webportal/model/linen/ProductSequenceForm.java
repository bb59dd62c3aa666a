/*
 * View-scoped form bean holding the distribution points of the session's customer and the one
 * currently selected. On construction it reuses the list and selection passed as flash attributes
 * when both are present. Otherwise it loads the customer's active points from the application
 * server. Static helpers find a point by ID, or the point after a given ID in list order, and
 * their instance versions apply them to the held list and selection.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ProductSequenceForm extends GenericForm<DistributionPoint> implements IProductSequenceForm {
	private List<DistributionPoint> distributionPoints;
	private DistributionPoint currentDistribPoint;

	@PostConstruct
	public void postConstruct() {
		distributionPoints = new ArrayList<>();
		
		List<DistributionPoint> dips = (List<DistributionPoint>) Faces.getFlashAttribute("productSequence-distribPoints");
		DistributionPoint dip = (DistributionPoint) Faces.getFlashAttribute("productSequence-currentDistribPoint");

		// Both flash values are needed. If either is missing, the list is reloaded and
		// currentDistribPoint stays null.
		if ((dips == null || dips.isEmpty()) || dip==null)
			initDepartments();
		else {
			distributionPoints = dips;
			// The selection is looked up by ID in the flashed list, so it becomes null when that
			// ID is not in the list.
			currentDistribPoint = findDistributionPointById(dip.getID());
		}
	}

	public void initDepartments() {
		Logger.debug("\tinitDepartments");
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		try {
			// If this fails, the error is logged and shown, and distributionPoints keeps the empty
			// list created in postConstruct.
			ArrayList<DistributionPoint> distribPoints=ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customer.getID(), webUser.getID(), false, true);
			setDistributionPoints(distribPoints);
		} catch (Exception ex) {
			Logger.log("", ex);
			WEBUtilities.handleException("Product Sequence init action", ex, facesContext);
		}
	}

	@Override
	public void initSearchModel() {

	}

	@Override
	public String getExportFilename() {
		return "ProductSequence";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prodSeq.title");
	}

	public List<DistributionPoint> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public DistributionPoint getCurrentDistribPoint() {
		return currentDistribPoint;
	}

	public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
		this.currentDistribPoint = currentDistribPoint;
	}

	/**
	 * Returns the first point whose ID matches, or null when the list is null or has no match.
	 */
	public static DistributionPoint findDistributionPointById(long id, List<DistributionPoint> dips) {
		if (dips!=null)
			for (DistributionPoint dp:dips) {
				if (dp.getID()==id)
					return dp;
			}
		return null;
	}

	public DistributionPoint findDistributionPointById(long id) {
		return findDistributionPointById(id, distributionPoints);
	}

 	/**
 	 * With no current selection, the ID -1 is passed, so the first point is returned.
 	 */
 	public DistributionPoint findNextDistributionPoint() {
		long id = -1;
		if (currentDistribPoint!=null)
			id=currentDistribPoint.getID();
		return findNextDistributionPoint(id, distributionPoints);
	}

	/**
	 * An ID of zero or less returns the first point. Otherwise it returns the element right after
	 * the first match, e.g. IDs [5,8,9] with 8 give 9. If the ID is last or absent, such as 9 or 7
	 * here, or the list is null or empty, it returns null.
	 */
	public static DistributionPoint findNextDistributionPoint(long id, List<DistributionPoint> distributionPoints) {
		if (distributionPoints!=null && distributionPoints.size()>0) {
			if (id<=0)
				return distributionPoints.get(0);
			else {
				Iterator<DistributionPoint> it=distributionPoints.iterator();
				boolean found = false;
				while (it.hasNext()) {
					DistributionPoint dp=it.next();
					if (found)
						return dp;
					else if (dp.getID() == id)
						found=true;
				}
			}
		}
		return null;
	}
}
