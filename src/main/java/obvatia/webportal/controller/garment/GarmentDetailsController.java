/*
 * Builds the garment details page from the garment ID that GarmentAction, or another page, puts in
 * the flash. The @PostConstruct method fetches the garment and swaps in its wearer employment. It
 * then rewrites the product's ABC code into display text, reloads the finishing method with a
 * description, fills the form and modification lists, and prepares the flags tab. loadScans then
 * reads the garment back from the form to fill the scan timeline, so the garment must be stored
 * before the scans are loaded. The flash values "searchFromWearer" and "wearerInfo" are kept in
 * fields, so the back button returns to the page the user came from.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentDetailsForm;
import obvatia.webportal.model.garment.GarmentDetailsScansForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.event.timeline.TimelineSelectEvent;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchGarment")
public class GarmentDetailsController extends AbstractController {

	/**
	 * The tab the view currently shows; the view compares it with the constants below through
	 * their getters.
	 */
	private int tabIndex;
	private static final int TAB_GARMENT_DETAILS = 0;
	private static final int TAB_FLAGS = 1;
	private static final int TAB_SCANS = 2;

	@Inject
	private GarmentDetailsForm form;
	@Inject
	private GarmentDetailsScansForm scansForm;
	@Inject
	private GarmentFlagsController flagsController;

	/**
	 * True only when the flash "searchFromWearer" is exactly "false", as GarmentAction sets it; a
	 * missing or different value means back goes to wearer details.
	 */
	private boolean fromSearchGarments;
	/**
	 * May be null when the previous page put no "wearerInfo" in the flash.
	 */
	private Wearer wearer;

	@PostConstruct
	public void showGarmentDetails() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		String isFromSearchGarments = (String) Faces.getFlashAttribute("searchFromWearer");
		this.fromSearchGarments = "false".equals(isFromSearchGarments);

		this.wearer = (Wearer) Faces.getFlashAttribute("wearerInfo");

		try {
			// -1 stays when the flash has no ID, so the check below rejects it; an ID of 0 is
			// rejected too. In that case nothing is loaded and loadScans is never called.
			long uniqueItemID = -1;
			Long uiId = (Long) Utils.getToSetFlashAttribute("GarmentDetailsForm.garmentId");
			if (uiId != null) {
				uniqueItemID = uiId;
			}
			if (uniqueItemID <= 0) {
				Logger.log("Garment Details: invalid request parameter found uniqueItemID: " + uniqueItemID);
				return;
			}

			UniqueItemNonPool uinp = proxyAppServer.getWebPortalMgr().getNonPoolGarmentForWebPortal(customer.getID(), uniqueItemID, webUser.getLanguage().getID());

			// inject the wearer
			uinp.setWearerEmployment(proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(customer.getID(), uinp.getWearerEmployment().getID()));

			// Changing the product code to one concatenated with the description
			Product productDes = uinp.getProduct();
			String customerDescription = null;
			String description = null;

			// Looks for a customer-specific entry for this product; its custom description takes
			// precedence over all other descriptions.
			ProductListPerCustomer plpc = ProxyAppServer.getInstance().getScanMgr().getProductListPerCustomer(customer.getID(),
					productDes.getID(),
					-1L, -1L, ABSUtil.fromDateToLong(null));
			if (plpc != null) {
				customerDescription = plpc.getCustomDescription();
			}

			// Without a custom description, the long description in the user's language is used
			// only when the plant setting SHOWLONGPRODUCTDESC is true; otherwise description stays
			// null and the fallback below applies.
			if (customerDescription == null) {
				Boolean showLong = (Boolean) ProxyAppServer.getInstance().getSettingValue(plant, "SHOWLONGPRODUCTDESC");
				if ((showLong != null) && showLong.booleanValue()) {
					Product product = (Product) ProxyAppServer.getInstance().getProductMgr().getProductInfo(productDes.getID());
					long lanCode = webUser.getLanguage().getID();
					DescriptionObject dObj = product.getLongDescription(new Language(lanCode));
					if ((dObj != null) && (dObj.getDescription() != null)) {
						description = dObj.getDescription();
					}
				}
			}
			else {
				description = customerDescription;
			}

			// For example, code "P100" with description "Shirt" gives "P100  Shirt" (two spaces),
			// or just "Shirt" for description-only users; without a description the product's own
			// short description is used.
			if (!webUser.isProductDescriptionOnly()) {
				if (description != null) {
					productDes.setABCCode(productDes.getCode() + "  " + description);
				}
				else {
					productDes.setABCCode(productDes.getCode() + "  " + productDes.getStrDescription());
				}
			}
			else {
				if (description != null) {
					productDes.setABCCode(description);
				}
				else {
					productDes.setABCCode(productDes.getStrDescription());
				}
			}

			FinishingMethod finMethod = uinp.getFinishingMethod();
			// Reloads the full finishing method by ID, because the one attached to the garment is
			// replaced here.
			finMethod = (FinishingMethod) proxyAppServer.getWebPortalMgr().genericLoad(finMethod.getID(), FinishingMethod.class);
			DescriptionObject finMethoDetaildObj = finMethod.getDescription(webUser.getLanguage());
			// The description text is the one in the user's language, or the method code when
			// there is none; it is added under 'X'.
			DescriptionObject finMethoddDetailObjNew = new DescriptionObject('X', null, finMethoDetaildObj == null ? finMethod.getCode()
					: finMethoDetaildObj.getDescription());
			finMethod.addDescription(finMethoddDetailObjNew);
			uinp.setFinishingMethod(finMethod);

			form.setUniqueItem(uinp);

			// Hands the garment's ID and primary ID to the flags tab, whose actions attach flags
			// to the garment held in its form.
			flagsController.initialize(uinp.getID(), uinp.getPrimaryID());

			ArrayList<String> modifGroupCode = new ArrayList<>();
			ArrayList<String> modifDescription = new ArrayList<>();
			// Checks modification group slots 1 to 3. A slot without a group code is skipped, so
			// list positions need not match slot numbers: groups in slots 1 and 3 give two codes
			// and the descriptions [slot 1, slot 3]. The two lists always stay the same length.
			for (int i = 0; i < 3; i++) {
				ModificationGroup mg = uinp.getProduct().getModificationGroup((short) (i + 1));
				if ((mg != null) && (mg.getCode() != null)) {
					modifGroupCode.add(mg.getCode());
					UniqueItemModification modification = uinp.getModification((short) (i + 1));
					modifDescription.add((modification == null) ? null : ((Modification) modification).getStrDescription());
				}
			}

			// search if there is a modification
			boolean modificationsPresent = false;
			// True when any collected description is non-null; for example, [null, "Hem"] counts
			// as present and [null, null] does not.
			if ((modifDescription != null) && (modifDescription.size() > 0) &&
					((modifDescription.get(0) != null) ||
							((modifDescription.size() > 1) && (modifDescription.get(1) != null)) ||
							((modifDescription.size() > 2) && (modifDescription.get(2) != null)))) {
				modificationsPresent = true;
			}
			form.setModifGroupCode(modifGroupCode);
			form.setModifDescription(modifDescription);
			form.setModificationsPresent(modificationsPresent);

			// Must follow form.setUniqueItem, because loadScans reads the garment from the form.
			loadScans();

		} catch (Exception t) {
			// A failure at any step leaves the later steps, including the scan load, undone.
			Logger.log("", t);
			WEBUtilities.handleException("Display garment form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Loads the scan history from the garment's last issue date up to one day after the current
	 * date, so today's scans are included. The list stays empty when no garment is loaded or the
	 * call fails.
	 */
	public void loadScans() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");

		UniqueItemNonPool uinp = form.getUniqueItem();
		List<DTOUniqueItemScanForWeb> scans = Collections.emptyList();
		try {
			long minDateAsLong;
			long maxDateAsLong;
			if (uinp != null) {
				minDateAsLong = ABSUtil.fromDateToLong(uinp.getUniqueItemFixedInfo().getLastIssueDate());
				maxDateAsLong = ABSUtil.fromDateToLong(ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), 1));

				// Passes both the user's language and the plant's language to the scan history
				// query.
				scans = proxyAppServer.getWebPortalMgr().getScanHistoryForWeb(uinp.getID(),
						webUser.getLanguage().getID(),
						plant.getLanguage().getID(),
						minDateAsLong,
						maxDateAsLong);
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading scans list", e, facesContext);
		}
		// Runs even after a failure, so the timeline is rebuilt from an empty list instead of
		// keeping stale events.
		scansForm.setScans(scans);

		scansForm.updateTimeline();
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	@Override
	public void navigateToPreviousPage() {
		if (this.fromSearchGarments) {
			UtilsController.navigateFromPage("/pages/garment/searchGarment");
		}
		else {
			if (this.wearer != null) {
				// Puts the wearer ID back in the flash so the wearer details page can reload the
				// same wearer.
				Faces.setFlashAttribute("wearer", this.wearer.getID()); // restore wearer info
			}
			UtilsController.navigateFromPage("/pages/garment/wearerDetails");
		}
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.garment.title");
	}

	public void onTimelineSelect(TimelineSelectEvent e) {
		// The cast expects each timeline event to carry a DTOUniqueItemScanForWeb as its data.
		DTOUniqueItemScanForWeb scan = (DTOUniqueItemScanForWeb) e.getTimelineEvent().getData();
		scansForm.setSelectedScan(scan);
	}

	public GarmentDetailsForm getForm() {
		return form;
	}

	public void setForm(GarmentDetailsForm form) {
		this.form = form;
	}

	public GarmentDetailsScansForm getScansForm() {
		return scansForm;
	}

	public void setScansForm(GarmentDetailsScansForm scansForm) {
		this.scansForm = scansForm;
	}

	public GarmentFlagsController getFlagsController() {
		return flagsController;
	}

	public void setFlagsController(GarmentFlagsController flagsController) {
		this.flagsController = flagsController;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	/**
	 * These getters expose the tab constants to the view so it can compare them with tabIndex.
	 */
	public int getTabGarmentDetails() {
		return TAB_GARMENT_DETAILS;
	}

	public int getTabFlags() {
		return TAB_FLAGS;
	}

	public int getTabScans() {
		return TAB_SCANS;
	}

}
