/*
 * Controller for the delivery-standards selection page, built on
 * SelectPrepareDeliveryStandardsAction with the delivery-standards form type. After construction,
 * init calls initDefault, which asks MainServlet for a redirect to the selection page, and init
 * drops the returned outcome. The back button shows only on the maintenance page and returns to
 * the selection page.
 */
package obvatia.webportal.controller.linen;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormDelStandards;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.annotation.PostConstruct;
import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/selectStandardDelivery")
public class MaintainDelStandardsAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormDelStandards> {

	@PostConstruct
	public void init() {
		initDefault();
	}

	/**
	 * Static, so it returns the redirect outcome without needing an instance of this class.
	 */
	public static final String initDefault() {
		return MainServlet.navigateRedirect("/pages/linen/selectStandardDelivery");

	}

	@Override
	public String getPageTitle() {
		return Utils.translate("stdDeliv.titleDelStd");
	}

	@Override
	public boolean isBackButtonVisible() {
		String value = getCurrentPage();

		// True only when the current page is exactly the delivery-standards maintenance page.
		return value.equals("/pages/linen/maintainDeliveryStandards");
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/selectStandardDelivery");

	}

}
