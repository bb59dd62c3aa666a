/*
 * Backs the delivered-products report page: submitReport reads the web user, customer and plant
 * from the HTTP session, checks the injected form, and fills the parameters of the
 * WebDeliveredProducts.rpt report. Before the report parameters are set, a ReportParam row holding
 * the end date and the taxable country's ID is saved through the application access manager, and
 * the run ID it returns is passed to the report as PARAM_REPORT_RUN_ID. The customer selection
 * decides whether the customer, department, cost center and delivery point filters come from the
 * form's pick lists or from PickListModel defaults. The report prints only when the preview check
 * allows it.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveredProductsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportdeliveredproducts")
public class RptDeliveredProductsAction extends AbstractMenuItemController implements IReportController
{
	/**
	 * Source of every filter value submitReport sends: date range, customer selection, pick lists,
	 * levels and the theoretical-weight flag.
	 */
	@Inject
	private ReportDeliveredProductsForm form;

	public ReportDeliveredProductsForm getForm()
	{
		return form;
	}

	public void setForm(ReportDeliveredProductsForm form)
	{
		this.form = form;
	}

	@Override
	public void submitReport()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = request.getLocale();
		// If any of these session attributes is missing, the first call on it throws inside the
		// try below and ends in handleException, so nothing prints.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		// Passed to allowReportPreview, which receives it along with the dates and locale.
		FacesMessage message = new FacesMessage();
		try
		{
			// The form's own validation adds any error messages itself; returning here leaves the
			// page showing them and prints nothing.
			if (!form.validateForm(facesContext))
			{
				return;
			}

			// Stays "Kg" only when the setting lookup throws; otherwise the WEIGHTUNIT setting
			// value replaces it.
			String weightUnit = "Kg";
			try
			{
				weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
			}
			catch (Exception ex)
			{}

			// The from and to dates become yyyy-MM-dd strings, used both as report parameters and
			// for the preview check.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String startDate = sdf.format(form.getFromDeliveryDate());
			String endDate = sdf.format(form.getToDeliveryDate());
			boolean showPrices = true;

			ArrayList<ReportParam> params = new ArrayList<ReportParam>();
			ReportParam rp = null;
			// Formatting and parsing back drops any time of day, so the stored end date is
			// midnight at the start of the chosen end day.
			java.sql.Date endDT = new java.sql.Date(sdf.parse(endDate).getTime());

			if (showPrices)
				rp = new ReportParam(1L);
			else
				rp = new ReportParam(0L);
			rp.setDateValue1(endDT);
			// set country id
			Country c = ProxyAppServer.getInstance().getCustomerMgr().getTaxableCountry();
			rp.setNumber1Value(c.getID());

			params.add(rp);
			// The saved list holds one row; the returned ID is the only link to it and is handed
			// to the report near the end.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(params);

			ReportEngineNew ren = new ReportEngineNew("WebDeliveredProducts.rpt");
			ren.setParameter("{?PARAM_MIN_DELIVERYDATE}", startDate);
			ren.setParameter("{?PARAM_MAX_DELIVERYDATE}", endDate);
			ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
			// user based values
			if (form.getCustomerSelection() == 1)
			{
				// Customer selection 1 restricts the report to the session customer, so its ID
				// alone forms the customer list, and the department, cost center and delivery
				// point pick lists filter within it.
				ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
				ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

				form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
				form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
				form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			}
			else
			{
				// Any other selection takes customers from the customer pick list, while
				// department, cost center and delivery point get PickListModel defaults instead of
				// the form's lists.
				form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			}

			// Activity, product group and product filters apply whichever customer branch ran.
			form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
			form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
			form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
			// set types of merchandise for products
			ren.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", String.valueOf(2));
			ren.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", String.valueOf(1));
			ren.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", String.valueOf(4));
			ren.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", String.valueOf(3));
			ren.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", String.valueOf(5));

			ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(form.getCustomerLevel()));
			ren.setParameter("{?PARAM_PRODUCT_LEVEL}", String.valueOf(form.getProductLevel()));
			// Sizes are requested only when the product level is 3.
			ren.setParameter("{?PARAM_SHOW_SIZE}", String.valueOf(form.getProductLevel() == 3));
			ren.setParameter("{?PARAM_SHOW_THEORETICAL_WEIGHT}", String.valueOf(form.isShowTheoriticalWeight()));
			ren.setParameter("{?PARAM_SHOW_PRICE}", String.valueOf(false));
			// String.valueOf turns a null setting value into the text "null".
			ren.setParameter("{?PARAM_WEIGHT_UNIT}", String.valueOf(weightUnit));

			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_PLANT}", plant.getName());
			ren.setParameter("{?PARAM_SHOW_PACK_CONTENTS}", String.valueOf(false));
			ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(false));
			ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", "" + reportRunID);

			// Debug hook runs before the preview check, whether or not printing follows.
			WEBUtilities.debugReportPrinting(ren);
			// printReport runs only when allowReportPreview returns true.
			if (WEBUtilities.allowReportPreview(facesContext, startDate, endDate, locale, message, ren))
			{
				ReportUtils.printReport(ren);
			}
		}
		catch (Exception t)
		{
			// Any failure, including validation-free paths such as a missing session attribute or
			// a parse error, is reported under this label and not rethrown.
			WEBUtilities.handleException("Report Delivery Products", t, facesContext);
		}
	}

	@Override
	public String getPageTitle()
	{
		// Title text comes from the resource key, so it follows the translation files.
		return Utils.translate("app.reportdeliveredproducts.title");
	}
}
