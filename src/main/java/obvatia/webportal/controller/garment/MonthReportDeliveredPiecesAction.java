/*
 * Produces the delivered-pieces-by-day-of-month report for the session customer and web user.
 * submitReport copies the form's year and month, levels and pick-list selections into named
 * parameters of a ReportEngineNew, together with user and session details. It then prints the
 * report unless the preview check stops it. The bean is request scoped, so each request gets a new
 * controller with its injected form.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.MonthReportDeliveredPiecesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/deliveredproductsbydayofmonth")
public class MonthReportDeliveredPiecesAction extends
		AbstractMenuItemController implements IReportController {

	@Inject
	private MonthReportDeliveredPiecesForm form;

	public void submitReport() {

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		Locale locale = request.getLocale();

		// Both session attributes are dereferenced inside the try, so if either is missing the
		// failure goes to handleException.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		try {

			ReportEngineNew ren = new ReportEngineNew(
					"WEBMonthReportDeliveredPieces.rpt");

			// Every parameter is passed as a string, and the customer is identified by its number
			// rather than its ID.
			ren.setParameter("{?PARAM_CUSTOMER}",
					String.valueOf(customer.getNumber()));
			ren.setParameter("{?PARAM_YEAR}",
					String.valueOf(form.getYearMonth().getYear()));
			ren.setParameter("{?PARAM_MONTH}",
					String.valueOf(form.getYearMonth().getMonth()));

			// The session flag is unboxed, so it must be present as a Boolean; otherwise the
			// exception lands in the catch block.
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}",
					((Boolean) session.getAttribute("allDepartments"))
							.booleanValue() ? "true" : "false");

			// Each pick-list model fills a pair of parameters named by the two keys given: an
			// "all" flag and a list.
			form.getDepartmentPickListModel().fillReportParameters(ren,
					"{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getActivityPickListModel().fillReportParameters(ren,
					"{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
			form.getCostCenterPickListModel().fillReportParameters(ren,
					"{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");

			form.getDeliveryPointPickListModel().fillReportParameters(ren,
					"{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");

			form.getProductGroupPickListModel().fillReportParameters(ren,
					"{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
			form.getProductPickListModel().fillReportParameters(ren,
					"{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

			ren.setParameter("{?PARAM_CUSTOMER_LEVEL}",
					String.valueOf(form.getCustomerLevel()));
			ren.setParameter("{?PARAM_PRODUCT_LEVEL}",
					String.valueOf(form.getProductLevel()));

			// The language code and the product-description setting both come from the web user,
			// not from the request locale.
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage()
					.getCode());

			ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}",
					String.valueOf(webUser.isProductDescriptionOnly()));
			ren.setParameter("{?PARAM_WEBUSERID}",
					String.valueOf(webUser.getID()));

			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

			WEBUtilities.debugReportPrinting(ren);

			// When the preview check returns false, the method returns before printReport is
			// called.
			if (!WEBUtilities.allowReportPreview(facesContext, locale, ren)) {

				return;
			}

			ReportUtils.printReport(ren);

		} catch (Exception t) {

			// Errors are reported through the faces context under this label and are not rethrown.
			WEBUtilities.handleException("Report Delivery Products by Day of Month",
					t, facesContext);

		}
	}

	public MonthReportDeliveredPiecesForm getForm() {

		return form;

	}

	public void setForm(MonthReportDeliveredPiecesForm form) {

		this.form = form;

	}

	public String getPageTitle() {

		return Utils.translate("app.MonthReportDeliveredPiecesAction.title");

	}
}
