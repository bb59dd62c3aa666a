package obvatia.webportal.controller.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.model.billing.StatementsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * JSF Managed Bean for the screen displaying statements for the customer
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/billing/showstatements")
public class StatementsAction extends AbstractMenuItemController implements ISearchFormController {

	@Inject
	private StatementsForm statementsForm;

	public StatementsForm getStatementsForm() {
		return statementsForm;
	}

	public void setStatementsForm(StatementsForm statementsForm) {
		this.statementsForm = statementsForm;
	}

	/**
	 * Fetches the statements for the customer based on form inputs
	 *
	 */
	private void retrieveData() {

		// In order to receive a instance of the Session Context we need to get the Http Session ....
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = req.getSession();
		FacesContext context = FacesContext.getCurrentInstance();

		// Retrieving the customer
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");

		try {
			Date date = new Date(this.statementsForm.getFromDate().getTime());
			long customerID = customer.getID();

			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("debtor", 1, customerID, 9);
			sc.addCondition("invoiceDate", 4, date, 9);

			ArrayList<InvoiceHeader> data = ProxyAppServer.getInstance().getBillingMgr().getAllStatementsForWeb(sc);
			if (data != null) {
				Iterator<InvoiceHeader> it = data.iterator();
				while (it.hasNext()) {
					InvoiceHeader h = it.next();
					if (h.getInvoiceLines() != null) {
						Iterator itt = h.getInvoiceLines().iterator();
						while (itt.hasNext()) {
							StatementLine l = (StatementLine) itt.next();
							if (l.getDelToCustomer() != null) {
								l.getDelToCustomer().setName(l.getDelToCustomer().getCustomerNumber() + " " + l.getDelToCustomer().getName());
							}
							// Prepare the name and description in the correct language
							WEBUtilities.prepareMLDescription(l.getTransaction(), webUser.getLanguage(), plant.getLanguage(), null);
							// We need to mark the statement lines as invoices only in certain circumstances
							l.setTypeInvoice(false);
							if (l.getDebitCredit().equals("D") && l.getTransaction() != null && l.getTransaction().getTypeNumber() == 1
									&& l.getTransactionReference() != null && !l.getTransactionReference().trim().equals("")) {
								// We try to get an invoice number .... if we can, we might have to print the invoice
								try {
									// Not assigned to anything since we are checking that the invoice number can be parsed
									Long.parseLong(l.getTransactionReference());
									l.setTypeInvoice(true);
								} catch (Exception nfe) {
									// It was not an invoice number in the transaction reference
								}
							}
						}
					}
				}
			}
			if (data != null) {
				WEBUtilities.sortCollection(data, "invoiceDate", false);
			} else {
				data = new ArrayList();
			}

			this.statementsForm.setStatements(data);
			if (data == null || data.size() == 0) {
				this.statementsForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
			}

		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve statements", t, context);
		}

	}

	@Override
	public org.apache.poi.ss.formula.functions.T searchAction() {
		retrieveData();
		return null;
	}

	public String printInvoice() {
		FacesContext context = FacesContext.getCurrentInstance();
		try {
			long invoiceNumber = -1;
			if (this.statementsForm.getStatementLine() != null && this.statementsForm.getStatementLine().getTransactionReference() != null
					&& !this.statementsForm.getStatementLine().getTransactionReference().trim().equals("")) {
				try {
					invoiceNumber = Long.parseLong(this.statementsForm.getStatementLine().getTransactionReference());
				} catch (Exception nfe) {
					// It was not an invoice number in the transaction reference
				}
			}
			PrintInvoiceReport.printDirectInvoice(invoiceNumber);

		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Error printing invoice report", t, context);
		}
		return null;
	}

	public String printStatement() {
		FacesContext context = FacesContext.getCurrentInstance();
		try {
			PrintStatementReport.printStatement(this.statementsForm.getCurrentStatement().getInvoiceNumber());

		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Error printing statement report", t, context);
		}
		return null;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("appmenu.financial.statements");
	}
}
