/*
 * Handles picking a distribution point on the product-sequence page and moving on to its reorder
 * page. distribPointSelected looks up the chosen point by ID, stores it as the form's current
 * point and finds the next point. It passes the list, the current point and the next point to the
 * next request as flash attributes, then navigates to the reorder page. The select, unselect and
 * reorder handlers only post info messages or write debug logs, and they change no ordering here.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.customer.DistributionPoint;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ProductSequenceForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;
import org.primefaces.event.ReorderEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.UnselectEvent;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/productsequence")
public class ProductSequenceAction extends AbstractMenuItemController {

	@Inject
	private ProductSequenceForm form;
	
	public ProductSequenceForm getForm() {
		return form;
	}

	public void setForm(ProductSequenceForm form) {
		this.form = form;
	}
	

	public void distribPointSelected() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		context.getRequestParameterMap();
		// The ID goes through a string and back so that a non-numeric value fails in parseLong
		// inside the try.
		String distributionPointID = String.valueOf(form.getSelectedObject().getID()); 

		if (distributionPointID == null)
			distributionPointID = "";

		try {
			long id = Long.parseLong(distributionPointID);
			DistributionPoint dip = form.findDistributionPointById(id);

			// The current point is set even when the lookup returns null, which clears any earlier
			// selection on the form.
			form.setCurrentDistribPoint(dip);

			// An unknown ID returns before any flash attributes are set or any navigation happens.
			if (dip == null) {
				Logger.debug("ProductSequence: Cannot find distribution point for id = " + distributionPointID);
				return;
			}

			DistributionPoint nextDip = form.findNextDistributionPoint();
			setRequestParams(form.getDistributionPoints(), dip, nextDip);

		} catch (Exception e) {
			Logger.log("", e);
			WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
		}

		// Also runs after an exception has been handled, because the catch block does not return.
		UtilsController.navigateFromPage("/pages/linen/productsequencereorder");

	}

	/**
	 * Flash attributes last through the next request, including a redirect. The reorder page must
	 * read them under these exact keys. The debug line logs -1 for any null argument.
	 */
	public static void setRequestParams(	List<DistributionPoint> allDistributionPoints, 
											DistributionPoint currentDistributionPoint,	DistributionPoint nextDistributionPoint) {
		
		Faces.setFlashAttribute("productSequence-distribPoints", allDistributionPoints);
		Faces.setFlashAttribute("productSequence-currentDistribPoint", currentDistributionPoint);
		Faces.setFlashAttribute("productSequence-nextDistribPoint", nextDistributionPoint);

		Logger.debug(	"SET DIPS " + 
						(allDistributionPoints == null ? -1 : allDistributionPoints.size()) + 
						" CDIP : " + 
						(currentDistributionPoint == null ? -1L: currentDistributionPoint.getID()) + " NDIP : " +
						(nextDistributionPoint == null ? -1L : nextDistributionPoint.getID()));
	} 
	
	public void onSelect(SelectEvent event) {
		FacesContext context = FacesContext.getCurrentInstance();
		context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Item Selected", event.getObject().toString()));
	}
	 
	public void onUnselect(UnselectEvent event) {
		FacesContext context = FacesContext.getCurrentInstance();
		context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Item Unselected", event.getObject().toString()));
	}
	 
	public void onReorder() {
		FacesContext context = FacesContext.getCurrentInstance();
		context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "List Reordered", null));
	}
	
	/**
	 * Only logs the moved row's indices, for example from=2, to=0, and leaves the form's data
	 * unchanged.
	 */
	public void onRowReorder(ReorderEvent event) {
		int from = event.getFromIndex();
		int to = event.getToIndex();

		Logger.debug("from=" + from + ", to=" + to);
	}
	
	@Override
	public String getPageTitle() 
	{
		return Utils.translate("prodSeq.title");
    }
	
}
