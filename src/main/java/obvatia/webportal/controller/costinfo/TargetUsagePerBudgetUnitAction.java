/*
 * Backs a JSF page that edits target usage rows for one budget unit on two tabs: by department, or
 * by a product, size and finishing method combination. Combo-change handlers reset the dependent
 * selections held in the injected form and reload the tables. The load methods replace the form's
 * row lists with results from the web portal manager. Each save method checks every row's dates,
 * checks overlaps within the edited rows and then against stored rows, fills open end dates,
 * writes the rows and reloads. Two flags track unsaved edits per tab; change handlers set them,
 * and a cancel or successful save clears them.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View scoped, so the form, the two flags and the tab index persist across requests made from the
 * same page view.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/targetUsagePerBudgetUnit")
public class TargetUsagePerBudgetUnitAction extends AbstractMenuItemController {

	/**
	 * Exposed through getters so the page can compare them with tabIndex without hard-coding the
	 * tab numbers.
	 */
	private static final int TAB_VIEW_BY_DEPARTMENT = 0;
	private static final int TAB_VIEW_BY_PRODUCT = 1;

	/**
	 * Shared state for every method: selected IDs and dates, combo lists, and the two row lists
	 * that the load methods replace and the save methods read.
	 */
	@Inject
	private TargetUsagePerBudgetUnitForm form;
	
	/**
	 * Each flag is set by valueChanged or dateChanged and cleared by cancelAction or by a save
	 * that finishes without an exception.
	 */
	private boolean enabledSaveBtnByDepartment;
	private boolean enabledSaveBtnByProduct;
	
	private int tabIndex;


	public TargetUsagePerBudgetUnitForm getForm() {
		return form;
	}

	public void setForm(TargetUsagePerBudgetUnitForm form) {
		this.form = form;
	}

	/**
	 * Clears every dependent list and resets every selected ID to 0 so no choice from the previous
	 * budget unit survives into the rebuilt combos.
	 */
	public void changeBU() {
		this.form.setDepartmentList(null);
		this.form.setProductList(null);
		this.form.initDepartmentCmb();
		this.form.initProductCmb();
		this.form.setSizeList(null);
		this.form.setFinMethList(null);
		this.form.setSelectedProductID(0);
		this.form.setSelectedDepartmentID(0);
		this.form.setSelectedSizeID(0);
		this.form.setSelectedFinMethID(0);
		
		// With department and product IDs now 0, the load guards fail and both tables end up as
		// empty lists.
		loadTargetUsagePerBudgetUnitByDepartment();
		loadTargetUsagePerBudgetUnitByProducts();
	}
	
	
	/**
	 * Only a real product choice resets size and finishing method; choosing ID 0 leaves the old
	 * lists and selections as they were.
	 */
	public void changeProduct() {
		if (this.form.getSelectedProductID() != 0) { 
			this.form.setSizeList(null);
			this.form.setFinMethList(null);
			this.form.setSelectedSizeID(0);
			this.form.setSelectedFinMethID(0);
			this.form.initSizeCmb();
		}		
	}
	
	
	/**
	 * Finishing methods depend on both product and size, so the list is rebuilt only when both are
	 * chosen.
	 */
	public void changeSize() {
		if (this.form.getSelectedSizeID() != 0 && this.form.getSelectedProductID() != 0) { 
			this.form.setFinMethList(null);
			this.form.setSelectedFinMethID(0);
			this.form.initFinMethCmb();
		}		
	}

	
	public boolean isEnabledSaveBtnByDepartment() {
		return enabledSaveBtnByDepartment;
	}
	
	
	public void setEnabledSaveBtnByDepartment(boolean enabledSaveBtn) {
		this.enabledSaveBtnByDepartment = enabledSaveBtn;
	}
	
	
	/**
	 * Sets both flags whichever tab was edited.
	 */
	public void valueChanged() {
		enabledSaveBtnByDepartment = true;
		enabledSaveBtnByProduct = true;
	}
	
	/**
	 * Discards unsaved edits by reloading both tables, then disables both save buttons.
	 */
	public void cancelAction() {
		loadTargetUsagePerBudgetUnitByDepartment();
		loadTargetUsagePerBudgetUnitByProducts();
		enabledSaveBtnByDepartment = false;
		enabledSaveBtnByProduct = false;
	}
	

	public boolean isEnabledSaveBtnByProduct() {
		return enabledSaveBtnByProduct;
	}

	public void setEnabledSaveBtnByProduct(boolean enabledSaveBtnByProduct) {
		this.enabledSaveBtnByProduct = enabledSaveBtnByProduct;
	}

	/**
	 * Loads the department tab; -1 is passed for product, size and finishing method, while the
	 * product tab passes -1 for department instead.
	 */
	public void loadTargetUsagePerBudgetUnitByDepartment() {
		try {
			// Clearing the list first means a missing selection or a failed call leaves an empty
			// table, not rows from an earlier filter.
			form.setTargetUsagePerBudgetUnitByDepartment(new ArrayList<TargetUsagePerBudgetUnitDTO>());
			if (form.getSelectedDepartmentID() > 0 && form.getSelectedBudgetUnitID() > 0)
				form.setTargetUsagePerBudgetUnitByDepartment(ProxyAppServer.getInstance().getWebPortalMgr()
						.getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(new Date(form.getSelectedStartDateByDepartment().getTime())), ABSUtil.fromDateToLong(new Date(form.getSelectedEndDateByDepartment().getTime())),
								form.getSelectedDepartmentID(), form.getSelectedBudgetUnitID(),
								form.getLanguage().getID(), form.getPlantLanguage().getID(),
								-1, -1, -1));
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Display target usage per budget unit", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * The session user and customer are read before the try block but are used only when all four
	 * selections are set.
	 */
	public void loadTargetUsagePerBudgetUnitByProducts() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		try {
			// Starts from an empty list for the same reason as the department load.
			form.setTargetUsagePerBudgetUnitByProducts(new ArrayList<TargetUsagePerBudgetUnitDTO>());
			if (form.getSelectedProductID() > 0 && form.getSelectedSizeID() > 0 && form.getSelectedFinMethID()  > 0 && form.getSelectedBudgetUnitID() > 0) 
				form.setTargetUsagePerBudgetUnitByProducts(ProxyAppServer.getInstance().getWebPortalMgr()
						.getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(new Date(form.getSelectedStartDateByProduct().getTime())), 
								ABSUtil.fromDateToLong(new Date(form.getSelectedEndDateByProduct().getTime())),
								-1, form.getSelectedBudgetUnitID(), form.getLanguage().getID(),
								form.getPlantLanguage().getID(), form.getSelectedProductID(), 
								form.getSelectedSizeID(), form.getSelectedFinMethID(), webuser.getID(),
								customer.getID()));
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Display target usage per budget unit", t, FacesContext.getCurrentInstance());
		}
	}


	/**
	 * Validates and stores the department tab rows; an empty table returns without any message.
	 */
	public void saveAction() {
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		final ServletContext servletContext = (ServletContext) context.getContext();
		final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		final HttpServletRequest request = (HttpServletRequest) context.getRequest();
		final HttpSession session = request.getSession();
		final FacesContext facesContext = FacesContext.getCurrentInstance();
		final WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		final Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
		final String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
			
		List<TargetUsagePerBudgetUnitDTO> data = form.getTargetUsagePerBudgetUnitByDepartment();
		if (data.isEmpty())
			return;
		try {
			boolean showOutsideFilterRangeWarning = false;
			// The per-row date checks, and setting the web user on each row, run only when a
			// filter start date is set.
			if (form.getSQLDate(form.getSelectedStartDateByDepartment()) != null) {
				for (TargetUsagePerBudgetUnitDTO tubu : data) {
					// A row whose end date is before its start date stops the save with a fatal
					// message naming its product, size and finishing method.
					if (ABSUtil.compareSQLDates(tubu.getConvertedEndDateOrMaxDate(), tubu.getConvertedStartDateOrMaxDate()) < 0) {
						final String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgSelectedDateError", null, locale) + "\n" +
								getDesc(tubu.getProduct()) + " " + getDesc(tubu.getSizeDefinition()) + " " + getDesc(tubu.getFinishingMethod()); 
						FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, strMessage, null);
						facesContext.addMessage("errorMessage" , messages);
						return;
					}
					// A row that starts after the filter end date, or ends before it, is still
					// saved; it only triggers the warning shown after the save.
					if (ABSUtil.compareSQLDates(new Date(tubu.getConvertedStartDateOrMaxDate().getTime()), 
							form.getSQLDate(form.getSelectedEndDateByDepartment())) > 0 ||
							ABSUtil.compareSQLDates(new Date(tubu.getConvertedEndDateOrMaxDate().getTime()), 
							form.getSQLDate(form.getSelectedEndDateByDepartment())) < 0)
						showOutsideFilterRangeWarning = true;
					tubu.setWebUser(webuser);
				}
			}
			// First checks edited rows against each other, then against stored rows fetched from
			// the filter start date for the same department and budget unit.
			if (!validateOverlap(data, data, true))
				return;
			
			final List<TargetUsagePerBudgetUnitDTO> dataFromDB = proxyAppServer.getWebPortalMgr()
					.getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(form.getSQLDate(form.getSelectedStartDateByDepartment())), 
							ABSUtil.fromDateToLong(null), form.getSelectedDepartmentID(), form.getSelectedBudgetUnitID(),
							webuser.getLanguage().getID(), webuser.getPlant().getLanguage().getID(), -1, -1 , -1);
			if (!validateOverlap(data, dataFromDB, true))
				return;
			// Open end dates become the maximum date before writing; validateOverlap may already
			// have filled some of them.
			for (TargetUsagePerBudgetUnitDTO tubu : data)
				tubu.setEndDate((tubu.getEndDate() != null) ? tubu.getEndDate() : ABSUtil.getABSMaxDate());
			proxyAppServer.getWebPortalMgr().updateTargetUsagesPerBudgetUnit(data);
			if (showOutsideFilterRangeWarning) {			
				final String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter1", null, locale) +
					" " + form.getSQLDate(form.getSelectedEndDateByDepartment()) + " " +
					Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter2", null, locale);
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_WARN, strMessage, null);
				facesContext.addMessage("errorMessage", messages);
			}
			// Reloading shows the stored state; on an exception the flag stays set so the user can
			// retry.
			loadTargetUsagePerBudgetUnitByDepartment();
			enabledSaveBtnByDepartment = false;
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Save target usage per budget unit form", t, FacesContext.getCurrentInstance());
		}
	}	
	
	/**
	 * Same steps as saveAction for the product tab, but a date error names the row's department
	 * instead of its product.
	 */
	public void saveActionByProduct() {
		
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		final ServletContext servletContext = (ServletContext) context.getContext();
		final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		final HttpServletRequest request = (HttpServletRequest) context.getRequest();
		final HttpSession session = request.getSession();
		final FacesContext facesContext = FacesContext.getCurrentInstance();
		final WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		final Customer customer = (Customer) session.getAttribute("customer");
		final Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
		final String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
			
		List<TargetUsagePerBudgetUnitDTO> data = form.getTargetUsagePerBudgetUnitByProducts();
		if (data.isEmpty())
			return;
		try {
			boolean showOutsideFilterRangeWarning = false;
			if (form.getSQLDate(form.getSelectedStartDateByProduct()) != null) {
				for (TargetUsagePerBudgetUnitDTO tubu : data) {
					if (ABSUtil.compareSQLDates(tubu.getConvertedEndDateOrMaxDate(), tubu.getConvertedStartDateOrMaxDate()) < 0) {
						final String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgSelectedDateErrorByProduct", null, locale) + "\n" +
								tubu.getDepartment().getNumber() + " " + tubu.getDepartment().getDescription() + "\n"; 
						FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, strMessage, null);
						facesContext.addMessage("errorMessage", messages);
						return;
					}
					if (ABSUtil.compareSQLDates(new Date(tubu.getConvertedStartDateOrMaxDate().getTime()), 
							form.getSQLDate(form.getSelectedEndDateByProduct())) > 0 ||
							ABSUtil.compareSQLDates(new Date(tubu.getConvertedEndDateOrMaxDate().getTime()), 
							form.getSQLDate(form.getSelectedEndDateByProduct())) < 0)
						showOutsideFilterRangeWarning = true;
					tubu.setWebUser(webuser);
				}
			}
			if (!validateOverlap(data, data, false))
				return;
			
			// The stored rows are fetched through ProxyAppServer.getInstance(), while the update
			// goes through the proxy kept in the servlet context.
			final List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr()
					.getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(new Date(form.getSelectedStartDateByProduct().getTime())), ABSUtil.fromDateToLong(null), 
							-1, form.getSelectedBudgetUnitID(), form.getLanguage().getID(), form.getPlantLanguage().getID(), form.getSelectedProductID(), 
							form.getSelectedSizeID(), form.getSelectedFinMethID(), webuser.getID(), customer.getID());
			if (!validateOverlap(data, dataFromDB, false))
				return;
			for (TargetUsagePerBudgetUnitDTO tubu : data)
				tubu.setEndDate((tubu.getEndDate() != null) ? tubu.getEndDate() : ABSUtil.getABSMaxDate());
			proxyAppServer.getWebPortalMgr().updateTargetUsagesPerBudgetUnit(data);
			if (showOutsideFilterRangeWarning) {			
				final String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter1", null, locale) +
					" " + form.getSQLDate(form.getSelectedEndDateByProduct()) + " " +
					Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter2", null, locale);
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_WARN, strMessage, null);
				facesContext.addMessage("errorMessage", messages);
			}
			loadTargetUsagePerBudgetUnitByProducts();
			enabledSaveBtnByProduct = false;
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Save target usage per budget unit form", t, FacesContext.getCurrentInstance());
		}
	}
	
	
	/**
	 * Compares each row of the first list with each row of the second and returns false on the
	 * first overlap, after adding a fatal message. Rows in the first list with no target usage are
	 * skipped. Pairs with the same ID are skipped, so a row is never tested against itself or
	 * against its own stored copy. Department, product, size and finishing method must all match.
	 * For example, rows covering days 1 to 10 and days 5 to open, with the same keys, overlap and
	 * block the save.
	 */
	public boolean validateOverlap(List<TargetUsagePerBudgetUnitDTO> listAll1, List<TargetUsagePerBudgetUnitDTO> listAll2, boolean byDep) {
		FacesContext.getCurrentInstance().getExternalContext();
		final FacesContext facesContext = FacesContext.getCurrentInstance();
		final Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
		final String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();

		try {
			for (TargetUsagePerBudgetUnitDTO tubu1 : listAll1) {
				for (TargetUsagePerBudgetUnitDTO tubu2 : listAll2) {
					if (tubu1.getTargetUsage() != null) {
						if (tubu1.getID() != tubu2.getID() && tubu1.getDepartment().getID() == tubu2.getDepartment().getID() &&
								tubu1.getProduct().getID() == tubu2.getProduct().getID() 
								&& tubu1.getSizeDefinition().getID() == tubu2.getSizeDefinition().getID() 
								&& tubu1.getFinishingMethod().getID() == tubu2.getFinishingMethod().getID()) {
							// Filling null end dates changes the rows themselves in both lists, so
							// an open-ended row is treated as running to the maximum date.
							if (tubu1.getEndDate() == null)
								tubu1.setEndDate(ABSUtil.getABSMaxDate());
							if (tubu2.getEndDate() == null)
								tubu2.setEndDate(ABSUtil.getABSMaxDate());
							
							// Dates are cut to the day before comparing, so rows that differ only
							// in time of day are compared as whole days.
							if (ABSUtil.doOverLapSQL(new Date(ABSUtil.getDateWithoutTime(tubu1.getStartDate().getTime())), new Date(ABSUtil.getDateWithoutTime(tubu1.getEndDate().getTime())), 
									new Date(ABSUtil.getDateWithoutTime(tubu2.getStartDate().getTime())), new Date(ABSUtil.getDateWithoutTime(tubu2.getEndDate().getTime())))) {
								String strMessage;
								// The message names what varies on the tab: the product details on
								// the department tab, the department on the product tab.
								if (byDep) 
									strMessage = Utils.getMessageResourceString(bundle, "tubu.msgOverlapping", null, locale) + "\n" +
									getDesc(tubu1.getProduct()) + " " + getDesc(tubu1.getSizeDefinition()) + " " + getDesc(tubu1.getFinishingMethod()) + "\n";
								else 
									strMessage = Utils.getMessageResourceString(bundle, "tubu.msgOverlappingByProduct", null, locale) + "\n" +
										tubu1.getDepartment().getNumber() + " " + tubu1.getDepartment().getDescription() + "\n";
								
								FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, strMessage, null);
								facesContext.addMessage("errorMessage", messages);
								return false;
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Any exception, for example a row missing one of the compared objects, is reported in
			// a dialog and counts as a failed check.
			ExceptionHandler.handleWithDialog(e, e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the department label by passing the number's text to rightPadAndTrim with width 12
	 * and a space fill, then a space and the description.
	 */
	public String getDepartmentFormattedLabel(Department dp) {
		return ABSUtil.rightPadAndTrim(String.valueOf(dp.getNumber()), 12, ' ') + " " + dp.getDescription();
	}
	
	/**
	 * Returns null when there is no description in the form's language; string concatenation then
	 * shows it as "null" in messages.
	 */
	public String getDesc(PersistentObjectDesc po) {
		final DescriptionObject dobj = po.getDescription(form.getLanguage());
		return dobj == null ? null : dobj.getDescription();
	}
	
	/**
	 * Called when a row date is edited; it enables both save buttons.
	 */
	public void dateChanged(TargetUsagePerBudgetUnit tubu) {
		enabledSaveBtnByDepartment = true;
		enabledSaveBtnByProduct = true;
		// A date that compareSQLDates finds equal to the maximum date is replaced by the value
		// getABSMaxDate returns.
		if (ABSUtil.compareSQLDates(ABSUtil.getABSMaxDate(), tubu.getStartDate()) == 0) 
			tubu.setStartDate(ABSUtil.getABSMaxDate());
		if (ABSUtil.compareSQLDates(ABSUtil.getABSMaxDate(), tubu.getEndDate()) == 0) 
			tubu.setEndDate(ABSUtil.getABSMaxDate());
	}
	
	/**
	 * Title text comes from the translation key, so it follows the user's locale.
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("tubu.title");
	}

	/**
	 * Bound to the page's tab control and compared with the two tab constants.
	 */
	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getTabViewByDepartment() {
		return TAB_VIEW_BY_DEPARTMENT;
	}

	public int getTabViewByProduct() {
		return TAB_VIEW_BY_PRODUCT;
	}

}
