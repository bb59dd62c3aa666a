/*
 * Norm-stock counterpart of the delivery-standards controller. It shares the same generic base
 * class and uses the norm-stock selection page for navigation. It is view-scoped, so init and its
 * redirect call run once for each view rather than on each request. The @AbsMainPage value names
 * the shared selection page, while initDefault and navigateToPreviousPage target the NormStock
 * variant.
 */
package obvatia.webportal.controller.linen;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormNormStock;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/selectStandardDelivery")
public class MaintainNormStockLevelsAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormNormStock> {

	@PostConstruct
	public void init() {
		initDefault();
	}

	public static final String initDefault() {
		return MainServlet.navigateRedirect("/pages/linen/selectStandardDeliveryNormStock");
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/selectStandardDeliveryNormStock");
	}

	@Override
	public boolean isBackButtonVisible() {
		String value  = getCurrentPage();

		boolean result = false;
		// A switch on a null String throws a NullPointerException. Any page other than the two
		// listed leaves result false, so only the maintenance page shows the back button.
		switch (value) {
		case "/pages/linen/selectStandardDeliveryNormStock":
			result=false;
			break;
		case "/pages/linen/maintainNormStockLevels":
			result=true;
			break;
		}
		return result;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("stdDeliv.titleNormStock");
	}
}
