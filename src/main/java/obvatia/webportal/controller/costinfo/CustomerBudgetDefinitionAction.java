package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.customer.WebCustomerBudgetPrice;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.CustomerBudgetDefinitionForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import org.primefaces.context.RequestContext;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/customerbudgetdefinition")
public class CustomerBudgetDefinitionAction extends AbstractMenuItemController {

	@Inject
	private CustomerBudgetDefinitionForm form;

	ArrayList<WebCustomerBudgetPrice> initialCurrentPricesList = new ArrayList<WebCustomerBudgetPrice>();
	private Language language;
	private WebCustomerBudgetPrice lastInsertedRow;
	private boolean enabledSaveBtn;

	@PostConstruct
	public void init() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		language = webuser.getLanguage();
	}

	public CustomerBudgetDefinitionForm getForm() {
		return form;
	}

	public void setForm(CustomerBudgetDefinitionForm form) {
		this.form = form;
	}

	/**
	 * This method is used for display the budget amount history form for selected Customer Budget Definition
	 */
	public void showBudgetAmountHistory() {
		try {
			lastInsertedRow = null;
			enabledSaveBtn = false;
			// get the code of selected customer budget definition
			long idcode = form.getSelectedObject().getID();
			// iterate the array of Customer Budget Definitions
			for (CustomerBudgetDefinition cbd : form.getCustomerBudgetDefinitions())
				// check if the definition has the id of the selected object
				if (cbd.getID() == idcode) {
					// set the prices for current customer budget definition by
					// sorting them by date
					cbd.setPrices(sortCustomerBudgetPrices(cbd.getPrices()));
					// select the customer budget definition
					form.setCurrentCustomerBudgetDefinition(cbd);
					// get and set the prices for a imitation list
					initialCurrentPricesList = new ArrayList<WebCustomerBudgetPrice>();
					initialCurrentPricesList.addAll(cbd.getPrices());
					return;
				}
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Display budget amount history form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * This method is used for adding a new row in the current prices list
	 */
	public void addPriceAction() {
		CustomerBudgetDefinition currentCustomerBudgetDefinition = form.getCurrentCustomerBudgetDefinition();
		if (currentCustomerBudgetDefinition != null) {
			// enabling the save button when a new value change
			enabledSaveBtn = true;
			// creating a new price for a selected customer budget definition
			WebCustomerBudgetPrice price = new WebCustomerBudgetPrice();
			// set start date as the current date
			price.setStartDate(new Date(System.currentTimeMillis()));
			// set the selected customer budget definition at the new layer
			price.setCustomerBudgetDefinition(currentCustomerBudgetDefinition);
			// at the first time is new insert flag
			price.setDbFlag('I');
			// flag for adding a new value in form
			lastInsertedRow = price;
			// add a new row in the datatable
			currentCustomerBudgetDefinition.getPrices().add(price);
			// sorting the prices and set the index number after sort
			currentCustomerBudgetDefinition
					.setPrices(sortCustomerBudgetPrices(currentCustomerBudgetDefinition.getPrices()));
		}
	}

	public void cancelAction() {
		// set all prices unselected
		for (WebCustomerBudgetPrice price : initialCurrentPricesList) {
			price.setSelected(false);
		}
		// set the list of prices into current layer
		form.getCurrentCustomerBudgetDefinition().setPrices(sortCustomerBudgetPrices(initialCurrentPricesList));
	}

	/**
	 * This method is used to sort the list of prices for a selected customer budget definition by start date and set
	 * the index number of each line
	 *
	 * @param prices
	 *            prices for a selected customer budget definition
	 * @return sorted prices list for a selected customer budget definition
	 */
	private ArrayList<WebCustomerBudgetPrice> sortCustomerBudgetPrices(ArrayList<WebCustomerBudgetPrice> prices) {
		Collections.sort(prices, new Comparator<WebCustomerBudgetPrice>() {
			@Override
			public int compare(WebCustomerBudgetPrice p1, WebCustomerBudgetPrice p2) {
				return ABSUtil.compareSQLDates(p2.getStartDate(), p1.getStartDate());
			}
		});
		int i = 0;
		// set the index of each price in sorted order
		for (WebCustomerBudgetPrice price : prices) {
			price.setIndex(i++);
		}
		return prices;
	}

	/**
	 * This method is used to delete a row from the list of prices for a selected customer budget definition.
	 */
	public void deleteAction() {
		WebCustomerBudgetPrice price;
		WebCustomerBudgetPrice initialPrice;
		ArrayList<WebCustomerBudgetPrice> prices = getForm().getCurrentCustomerBudgetDefinition().getPrices();
		Iterator itr = prices.iterator();
		// iterate the prices list
		while (itr.hasNext()) {
			price = (WebCustomerBudgetPrice) itr.next();
			if (price.isSelected()) {
				// find the matching price in the initial list
				for (Iterator<WebCustomerBudgetPrice> itr2 = initialCurrentPricesList.iterator(); itr2.hasNext();) {
					initialPrice = itr2.next();
					if (price.getID() > 0 && initialPrice.getID() == price.getID()) {
						// set the flag for deleting
						initialPrice.setDbFlag('D');
					}
				}
				// remove the selected row from the datatable
				itr.remove();
			}
			// enabling the save button when a value is deleted
			enabledSaveBtn = true;
		}
		sortCustomerBudgetPrices(prices);
		lastInsertedRow = null;
	}

	public void onValueChanged() {
		enabledSaveBtn = true;
	}

	public boolean isEnableDeleteBtn() {
		if (form.getCurrentCustomerBudgetDefinition() != null) {
			ArrayList<WebCustomerBudgetPrice> prices = form.getCurrentCustomerBudgetDefinition().getPrices();
			Iterator itr = prices.iterator();
			while (itr.hasNext()) {
				WebCustomerBudgetPrice price = (WebCustomerBudgetPrice) itr.next();
				if (price.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isValidPriceList(ArrayList<WebCustomerBudgetPrice> prices) {
		ArrayList<java.sql.Date> pricesDate = new ArrayList<java.sql.Date>();
		for (WebCustomerBudgetPrice price : prices) {
			pricesDate.add(price.getStartDate());
		}
		for (java.sql.Date date : pricesDate) {
			int occurrences = Collections.frequency(pricesDate, date);
			if (occurrences >= 2) {
				return false;
			}
		}
		return true;
	}

	public void saveAction() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		ArrayList<WebCustomerBudgetPrice> prices = form.getCurrentCustomerBudgetDefinition().getPrices();
		try {
			if (!isValidPriceList(prices)) {
				String stringMsg = Utils.getMessageResourceString(
						FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						"customerbudgetdef.date.notvalid", null,
						FacesContext.getCurrentInstance().getViewRoot().getLocale());

				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, stringMsg, null);

				FacesContext.getCurrentInstance().addMessage("dateMessage", messages);
				return;
			}
			// check the type flag of prices for current selected prices
			for (WebCustomerBudgetPrice price : prices) {
				if (price.getDbFlag() != 'I') {
					// get the update flag for selected prices
					price.setDbFlag('U');
				}
			}
			// add the prices marked for deletion
			for (WebCustomerBudgetPrice priceForDelete : initialCurrentPricesList) {
				if (priceForDelete.getDbFlag() == 'D') {
					prices.add(priceForDelete);
				}
			}
			// update customer budget prices
			proxyAppServer.getGarmentMgr().updateAllPrices(form.getCurrentCustomerBudgetDefinition().getID(), prices,
					"CUSTOMERBUDGETPRICE");
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Save customer budget history prices form", t,
					FacesContext.getCurrentInstance());
			return;
		}
		RequestContext.getCurrentInstance().execute("PF('budgetAmountHistoryDlgVar').hide()");
		UtilsController.navigateFromPage("/pages/costinfo/customerbudgetdefinition");
	}

	public Language getLanguage() {
		return language;
	}

	public boolean isAbsMaxDate(java.util.Date date) {
		return ABSUtil.compareSQLDates(date, ABSUtil.getABSMaxDate()) == 0;
	}

	public WebCustomerBudgetPrice getLastInsertedRow() {
		return lastInsertedRow;
	}

	public void setLastInsertedRow(WebCustomerBudgetPrice lastInsertedRow) {
		this.lastInsertedRow = lastInsertedRow;
	}

	public boolean isEnabledSaveBtn() {
		return enabledSaveBtn;
	}

	public void setEnabledSaveBtn(boolean enabledSaveBtn) {
		this.enabledSaveBtn = enabledSaveBtn;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("customerbudgetdef.title");
	}

}
