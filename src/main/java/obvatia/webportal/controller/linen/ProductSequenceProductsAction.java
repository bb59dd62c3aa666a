/*
 * Backs a view-scoped page where a user reorders the products of one distribution point and saves
 * that order. The class also acts as the JSF converter that maps product rows to and from their ID
 * strings. Both Save and Save&Next go through save(), which pairs the form's original row list
 * with its current row list by position and sends the two ID arrays to the contract manager. After
 * a successful save, Save returns to the product sequence page. Save&Next instead shifts the form
 * to the next distribution point, reloads it, and hands the point list and the current and next
 * points to the reorder page as flash attributes. The injected form holds all state shared between
 * these calls.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ProductSequenceBean;
import obvatia.webportal.model.linen.ProductSequenceForm;
import obvatia.webportal.model.linen.ProductSequenceProductsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.event.ReorderEvent;

@Named
@ViewScoped
@AbsMainPage(value="/pages/linen/productsequence")
public class ProductSequenceProductsAction extends AbstractController implements Converter {
	
	@Inject
	private ProductSequenceProductsForm productsForm;
	
	public ProductSequenceProductsForm getProductsForm() {
		return productsForm;
	}

	public void setProductsForm(ProductSequenceProductsForm productsForm) {
		this.productsForm = productsForm;
	}
	
	/**
	 * Only prints and logs the moved row's old and new indexes; it does not change the form.
	 */
	public void onRowReorder(ReorderEvent event) {
		System.err.println(event);
		int from = event.getFromIndex();
		int to = event.getToIndex();
 
		System.err.println("from=" + from + ", to=" + to);
		Logger.debug("from=" + from + ", to=" + to);
	}

	/**
	 * Action which performs when "Save&Next" button is pressed.
	 */
	public String actionNextDistributionPoint () {
		// Every path returns null. A failed save stops here, and a successful one navigates
		// through navigateFromPage rather than through the return value.
		Logger.debug("Action Save&Next");

		// SAVE changes
		boolean saveOk = save();
		
		if (!saveOk)
			return null;

		
		// display details for the next DIP, the one that was on left side
		
		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ext.getRequest();
		HttpSession session = req.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");

		//NEXT DistributionPoint
		long nextId = (productsForm.getNextDistribPoint() == null ? -1 : productsForm.getNextDistribPoint().getID());
		DistributionPoint nextDip = 
				ProductSequenceForm.findNextDistributionPoint(nextId, productsForm.getDistributionPoints());
		//CURRENT DistributionPoint
		DistributionPoint currentDip = productsForm.getNextDistribPoint();

		// currentDip was read before the next point is overwritten, so the old next point becomes
		// current and nextDip becomes the new next.
		productsForm.setCurrentDistribPoint(currentDip);
		productsForm.setNextDistribPoint(nextDip);
		// The Next button is disabled when nothing follows in the list or when the session is a
		// demo login.
		productsForm.setNextButonDisabled(nextDip == null || session.getAttribute("isdemologin").equals(true));

		try {
			
			// A load failure is reported to the user, but the flash data is still set and
			// navigation still proceeds.
			productsForm.populate(productsForm.getCurrentDistribPoint(), webUser);
	        
		} catch (Exception e) {
			Logger.log("", e);
			WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
		}
		
		// pass data to new form
		Faces.setFlashAttribute("productSequence-distribPoints", productsForm.getDistributionPoints());
		Faces.setFlashAttribute("productSequence-currentDistribPoint", currentDip);
		Faces.setFlashAttribute("productSequence-nextDistribPoint", nextDip);
		
		UtilsController.navigateFromPage("/pages/linen/productsequencereorder");
		return null;
	}
	
	public String actionCancel() {
		Logger.debug("Action Cancel");
		return MainServlet.navigate("/pages/linen/productsequence");
	}
	
	public String actionSave() {
		Logger.debug("Action Save");
		
		// SAVE changes
		boolean saveOk = save();
		
		if (!saveOk)
			return null;

		return MainServlet.navigate("/pages/linen/productsequence");
	}

	/**
	 * Saves the changes of the product sequence
	 * @return true if saving succeeded
	 */
	private boolean save() {
		// Stays true when nothing needs saving; only an exception turns it false.
		boolean saveOk = true;

		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ext.getRequest();
		HttpSession session = req.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");

		try {
			List<ProductSequenceBean> originalData = productsForm.getOriginalData();
			List<ProductSequenceBean> newData = productsForm.getProducts();

			// An empty or null reordered list sends nothing to the backend and writes no log
			// entry.
			if (newData != null && newData.size() > 0) {
				// obtain order so it can be passed to the backend
				int len = originalData.size();
				long[] originalPlpdpOrder = new long[originalData.size()];
				long[] newPlpdpOrder = new long[originalData.size()];
				for (int i = 0; i < len; i++) {
					ProductSequenceBean newBean = newData.get(i);
					ProductSequenceBean originalBean = originalData.get(i);
					originalPlpdpOrder[i] = originalBean.getID();
					newPlpdpOrder[i]  = newBean.getID();
				}

				System.out.println("originalPlpdpOrder: ");
				writeInfo(originalPlpdpOrder);
				System.out.println("newPlpdpOrder: ");
				writeInfo(newPlpdpOrder);
				// Any exception from this call or from the logging below is reported, and save
				// returns false.
				ProxyAppServer.getInstance().getContractMgr().swapPLPDPCountSequencesForWeb(originalPlpdpOrder, newPlpdpOrder, webUser.getID());
				
				// Webuser log
				String productDescription = productsForm.getCurrentDistribPoint().getDepartment().getNumber() + " " + 
						productsForm.getCurrentDistribPoint().getDepartment().getDescription();

				Utils.logWebUserAction(WebEventType.SAVE_DATA, productDescription);
			}

		} catch (Exception e) {
			Logger.log("", e);
			WEBUtilities.handleException("Save ProductSequence details form", e, FacesContext.getCurrentInstance());
			saveOk = false;
		}
		
		return saveOk;
	}
	
	private void writeInfo(long[] ids) {
		for (long id : ids)
			System.out.print(id + ", ");
		System.out.println("");
	}

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		Object ret = null;
		if(productsForm != null && productsForm.getProducts() != null) {
			for (ProductSequenceBean rol : productsForm.getProducts()) {
				if (value.equals(String.valueOf(rol.getID()))) {
					ret = rol;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String result="";
		if(value instanceof ProductSequenceBean) {
			result=""+((ProductSequenceBean)value).getID();
		} else {
			throw new IllegalArgumentException("ABS error: ProductSequenceConverter used with invalid object type!!!");
		}
		return result;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prodSeq.title");
	}
}
