/*
 * Backs the work-order report page. submitReport checks the date range with its own validateForm,
 * then passes the form's date type, dates, order status, sort order, customer selection and pick
 * lists to printWorkOrderReport, with -1 for the work-order and wearer IDs. printWorkOrderReport
 * is public and static, so it can be called without this form; it reads user, customer and plant
 * from the HTTP session, fills the WebWorkOrderNew.rpt parameters, and uses an "all" flag with a
 * -1 list for any pick list passed as null. It prints through one of two printReport overloads,
 * chosen by whether the company short name equals the SMG customer code.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptGarmentOrdersForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;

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
@AbsMainPage("/pages/garment/reportworkorder")
public class RptGarmentOrdersAction extends AbstractMenuItemController implements IReportController
{
	/**
	 * Holds the filter input the page binds to; submitReport reads every argument for
	 * printWorkOrderReport from it.
	 */
	@Inject
	private RptGarmentOrdersForm form;

	public RptGarmentOrdersForm getForm()
	{
		return form;
	}

	public void setForm(RptGarmentOrdersForm form)
	{
		this.form = form;
	}

	@Override
	public void submitReport()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			// This calls the class's private validateForm, not one on the form.
			if (!validateForm(facesContext))
			{
				return;
			}
			// validateForm has confirmed both dates are set, so getTime cannot hit a null here; -1
			// is passed for both the work-order and wearer IDs.
			printWorkOrderReport(form.getDateSelectionType(), new Date(form.getMinDate().getTime()), new Date(form.getMaxDate().getTime()), form.getOrderStatus(), form.getSortBy(), form.getCustomerSelection(),
					form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(), form.getDeliveryPointPickListModel(), form.getReasonCodePickListModel(), -1, -1);
		}
		catch (Exception t)
		{
			WEBUtilities.handleException("Report work orders", t, facesContext);
		}
	}

	/**
	 * Runs every check before returning, so empty start and end dates each add their own message
	 * in one pass; the order check runs only when both dates exist.
	 */
	private boolean validateForm(FacesContext facesContext)
	{
		boolean ok = true;
		if (form.getMinDate() == null)
		{
			FacesMessage messages = Utils.getMessageFromResourceFile("error.startDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}
		if (form.getMaxDate() == null)
		{
			FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}

		if (form.getMinDate() != null && form.getMaxDate() != null)
		{
			// Both dates become java.sql.Date because ABSUtil.compareSQLDates takes that type.
			java.sql.Date d1 = new java.sql.Date(form.getMinDate().getTime());
			java.sql.Date d2 = new java.sql.Date(form.getMaxDate().getTime());
			// A result above zero, meaning the first date sorts after the second, is reported as
			// an end date before the start date.
			if (ABSUtil.compareSQLDates(d1, d2) > 0)
			{
				FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
				facesContext.addMessage("javax.faces.Messages", messages);
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Needs an active FacesContext, since it reads the request and session from it. Exceptions
	 * propagate to the caller, and the only return is true, reached after printing.
	 */
	public static final boolean printWorkOrderReport(int dateSelectionType, Date minDate, Date maxDate, int orderStatus, int sortBy, int customerSelection, PickListModel<Customer> customerPickListModel,
			PickListModel<CostCenter> costCenterPickListModel, PickListModel<Department> departmentPickListModel, PickListModel<DeliveryPoint> deliveryPointPickListModel,
			PickListModel<ReasonCode> reasonCodePickListModel, long workOrderId, long wearerId) throws Exception
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		String company = ProxyAppServer.getInstance().getCompanyShortName();
		// Case-insensitive match of the company short name against the SMG code; it decides which
		// printReport overload is used at the end.
		boolean isSMG = CustomerCode.SMG.getCode().equalsIgnoreCase(company);

		ReportEngineNew ren = new ReportEngineNew("WebWorkOrderNew.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant appears as its code and name joined by one space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_DATE_SELECTION_TYPE}", String.valueOf(dateSelectionType));
		// String.valueOf on a java.sql.Date gives yyyy-mm-dd text; a null date gives "null".
		ren.setParameter("{?PARAM_MIN_DATE}", String.valueOf(minDate));
		ren.setParameter("{?PARAM_MAX_DATE}", String.valueOf(maxDate));

		// Selection 1 limits the report to the session customer; only then do the cost center,
		// department and delivery point pick lists apply.
		if (customerSelection == 1)
		{

			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

			// Each null pick list is replaced by ALL true with list -1, so a caller may pass null
			// for any filter it has no list for.
			if (costCenterPickListModel != null)
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			else
			{
				ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			}
			if (departmentPickListModel != null)
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			else
			{
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}
			if (deliveryPointPickListModel != null)
				deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			else
			{
				ren.setParameter("{?PARAM_DELIVERYPOINT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DELIVERYPOINT_LIST}", String.valueOf(-1));
			}
		}
		else
		{
			// A null customer pick list falls back to PickListModel defaults.
			if (customerPickListModel != null)
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

			// With any selection other than 1, cost center, department and delivery point are
			// always sent as all, with list -1.
			ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));

			ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));

			ren.setParameter("{?PARAM_DELIVERYPOINT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DELIVERYPOINT_LIST}", String.valueOf(-1));
		}

		// Reason codes are filtered whichever customer branch ran, with the same null fallback.
		if (reasonCodePickListModel != null)
			reasonCodePickListModel.fillReportParameters(ren, "{?PARAM_REASONCODE_ALL}", "{?PARAM_REASONCODE_LIST}");
		else
		{
			ren.setParameter("{?PARAM_REASONCODE_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_REASONCODE_LIST}", String.valueOf(-1));
		}

		ren.setParameter("{?PARAM_SHOW_WORKORDERS}", String.valueOf(orderStatus));
		ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(sortBy));

		// submitReport passes -1 for both IDs.
		ren.setParameter("{?PARAM_WORKORDER_ID}", String.valueOf(workOrderId));
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));

		WEBUtilities.debugReportPrinting(ren);
		// SMG uses the single-argument overload; every other company passes 2 as the second
		// argument.
		if (isSMG)
			ReportUtils.printReport(ren);
		else
			ReportUtils.printReport(ren, 2);

		return true;
	}

	@Override
	public String getPageTitle()
	{
		// Title text comes from the resource key, so it follows the translation files.
		return Utils.translate("report.workorder.title");
	}
}
