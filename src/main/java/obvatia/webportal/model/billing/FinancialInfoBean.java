/*
 * Builds a customer's receivables summary for one view. When the bean is created, retrieveData
 * reads the customer and the web user from the HTTP session. It asks the billing manager for aging
 * amounts and copies them into six fields, then wraps the last collected AR transaction in a
 * LastPayment. Last, it looks up the payment terms description in the user's language. The page
 * reads the results through the getters, and getAmtTotalOpen derives the open total from the
 * fields. Any failure goes to WEBUtilities.handleException, and fields not yet set keep their
 * defaults (0.0 or null).
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.sql.Date;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class FinancialInfoBean extends AbstractBean {
	/**
	 * Copies the fields of the last collected transaction that the page shows. It also turns the
	 * payment type code into a translated label.
	 */
	public static class LastPayment implements Serializable {
		private double lastPaymentAmount;
		private Date lastPaymentDate;
		/**
		 * Payment type code whose meaning depends on lastPaymentDebitCredit; see getPaymentByStr.
		 */
		private int lastPaymentBy;
		private String lastPaymentReference;
		private String lastPaymentDebitCredit;
		public String getLastPaymentReference() {
			return lastPaymentReference;
		}

		public void setLastPaymentReference(String lastPaymentReference) {
			this.lastPaymentReference = lastPaymentReference;
		}

		public String getLastPaymentDebitCredit() {
			return lastPaymentDebitCredit;
		}

		public void setLastPaymentDebitCredit(String lastPaymentDebitCredit) {
			this.lastPaymentDebitCredit = lastPaymentDebitCredit;
		}

		public double getLastPaymentAmount() {
			return lastPaymentAmount;
		}

		public void setLastPaymentAmount(double lastPaymentAmount) {
			this.lastPaymentAmount = lastPaymentAmount;
		}

		public Date getLastPaymentDate() {
			return lastPaymentDate;
		}

		public void setLastPaymentDate(Date lastPaymentDate) {
			this.lastPaymentDate = lastPaymentDate;
		}

		public int getLastPaymentBy() {
			return lastPaymentBy;
		}

		public void setLastPaymentBy(int lastPaymentBy) {
			this.lastPaymentBy = lastPaymentBy;
		}

		/**
		 * Chooses a message key from the debit/credit flag and the code, then translates it. For a
		 * debit ("D"), code 1 gives charge and any other code gives COD. For anything else, 1
		 * gives check, 2 credit card, 3 EFT, 4 EDI, and all other codes give cash. Example: code 2
		 * gives the COD label with "D", but the credit card label with "C".
		 */
		public String getPaymentByStr() {
			boolean isDebit = false;
			int paymentBy = this.lastPaymentBy;
			String paymentByStr = "";
			// A null flag counts as not debit and falls into the switch below. The comparison is
			// case-sensitive, so "d" is not a debit either.
			if(this.lastPaymentDebitCredit != null) isDebit = this.lastPaymentDebitCredit.equals("D");
			paymentBy = this.lastPaymentBy;
			if (isDebit) {
				if( paymentBy == 1 ) {
					paymentByStr = Utils.translate("billing.field.paymentByCharge");
				}
				else {
					paymentByStr = Utils.translate("billing.field.paymentByCod");
				}
			}
			else {
				switch( paymentBy ) {
					case 1:
						paymentByStr = Utils.translate("billing.field.paymentByCheck");
						break;
					case 2:
						paymentByStr = Utils.translate("billing.field.paymentByCreditCard");
						break;
					case 3:
						paymentByStr = Utils.translate("billing.field.paymentByEft");
						break;
					case 4:
						paymentByStr = Utils.translate("billing.field.paymentByEdi");
						break;
					// Catches 0, negative codes and anything above 4.
					default:
						paymentByStr = Utils.translate("billing.field.paymentByCash");
						break;
				}
			}
			return paymentByStr;
		}
	}
	/**
	 * Aging bucket amounts, all overwritten together by populateAgeAmountsFromDTO. They stay 0.0
	 * if retrieval fails before that call.
	 */
	private double amtCurrent;
	private double amtDays30;
	private double amtDays60;
	private double amtDays90;
	private double amtDays120;
	private double amtUnapplied;
	/**
	 * Null when the customer has no collected transaction, or when retrieval failed before it was
	 * set; isLastPaymentPresent lets the page test this.
	 */
	private LastPayment lastPayment;
	private String paymentTermsDesc;
	
	public LastPayment getLastPayment() {
		return lastPayment;
	}

	public void setLastPayment(LastPayment lastPayment) {
		this.lastPayment = lastPayment;
	}
	
	public boolean isLastPaymentPresent() {
		return lastPayment != null;
	}

	public double getAmtCurrent() {
		return amtCurrent;
	}

	public void setAmtCurrent(double amtCurrent) {
		this.amtCurrent = amtCurrent;
	}

	public double getAmtDays30() {
		return amtDays30;
	}

	public void setAmtDays30(double amtDays30) {
		this.amtDays30 = amtDays30;
	}

	public double getAmtDays60() {
		return amtDays60;
	}

	public void setAmtDays60(double amtDays60) {
		this.amtDays60 = amtDays60;
	}

	public double getAmtDays90() {
		return amtDays90;
	}

	public void setAmtDays90(double amtDays90) {
		this.amtDays90 = amtDays90;
	}

	public double getAmtDays120() {
		return amtDays120;
	}

	public void setAmtDays120(double amtDays120) {
		this.amtDays120 = amtDays120;
	}

	public double getAmtUnapplied() {
		return amtUnapplied;
	}

	public void setAmtUnapplied(double amtUnapplied) {
		this.amtUnapplied = amtUnapplied;
	}

	
	
	public String getPaymentTermsDesc() {
		return paymentTermsDesc;
	}

	public void setPaymentTermsDesc(String paymentTermsDesc) {
		this.paymentTermsDesc = paymentTermsDesc;
	}

	/**
	 * Adds the five bucket amounts and subtracts the unapplied amount. Example: current 100, 30
	 * days 50, other buckets 0, unapplied 20 gives 130.
	 */
	public double getAmtTotalOpen() {
		return amtCurrent + amtDays30 + amtDays60 + amtDays90 + amtDays120 - amtUnapplied;
	}

	/**
	 * Overwrites all six amount fields from the DTO, so nothing from an earlier load survives. A
	 * null DTO throws NullPointerException, which retrieveData's catch reports.
	 */
	public void populateAgeAmountsFromDTO(ARAgingControlDTO arAgingControlDTO) {
		this.amtCurrent = arAgingControlDTO.getAmountCurrent();
		this.amtDays30 = arAgingControlDTO.getAmount30();
		this.amtDays60 = arAgingControlDTO.getAmount60();
		this.amtDays90 = arAgingControlDTO.getAmount90();
		this.amtDays120 = arAgingControlDTO.getAmount120();
		this.amtUnapplied = arAgingControlDTO.getAmountUnapplied();
	}

	public FinancialInfoBean() {
	}
	
	/**
	 * Runs once after the bean is built, before the page reads any getter. It needs the "customer"
	 * and "webuser" session attributes to be set.
	 */
	@PostConstruct
	public void retrieveData() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// If either attribute is missing, the null surfaces as a NullPointerException inside the
		// try below and goes to the exception handler.
		Customer customer = (Customer)session.getAttribute("customer");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("open", 1, "null", 9);
			sc.addCondition("customer", 1, customer.getID(), 9);
			sc.addCondition("not_child_consolid", 1, "null", 9);
			// This new DTO is replaced by the manager's result. A null result makes
			// populateAgeAmountsFromDTO throw, which skips the last payment and terms lookups.
			ARAgingControlDTO arAgingControlDTO = new ARAgingControlDTO();
			// retrieve aging control records
			arAgingControlDTO = ProxyAppServer.getInstance().getBillingMgr().getFinancialAggingInformation(sc);
			this.populateAgeAmountsFromDTO(arAgingControlDTO);
			// retrieve last collection
			ARTransaction lastPayment = null;
			lastPayment = ProxyAppServer.getInstance().getBillingMgr().getLastCollectedARTransaction(customer.getID());
			// Set explicitly to null so isLastPaymentPresent returns false for a customer without
			// a collected payment.
			if( lastPayment == null ) {
				this.setLastPayment(null);
			}
			else {
				LastPayment py = new LastPayment();
				py.setLastPaymentAmount(lastPayment.getAmount());
				// Both the type code and the debit/credit flag are copied because getPaymentByStr
				// needs both to choose a label.
				py.setLastPaymentBy(lastPayment.getPaymenttype());
				py.setLastPaymentDate(lastPayment.getArtransactionDate());
				py.setLastPaymentReference( lastPayment.getRemitIdentification());
				py.setLastPaymentDebitCredit( lastPayment.getDebitCredit());
				this.setLastPayment(py);
			}
			// retrieve payment terms description
			if( customer.getCustomerBillingInfo().getPaymentTerms()
				.getDescription(webUser.getLanguage()) != null) {
				// The localized description is fetched twice, once for the null test and once to
				// read it. A missing translation leaves an empty string rather than null, and a
				// null payment terms object throws into the catch.
				this.setPaymentTermsDesc(customer.getCustomerBillingInfo().getPaymentTerms()
						.getDescription(webUser.getLanguage()).getDescription());
			}
			else {
				this.setPaymentTermsDesc("");
			}
		} catch (Throwable t) {
			// Catches Throwable, so errors as well as exceptions are reported through the handler
			// instead of failing bean creation. Values assigned before the failure are kept.
			WEBUtilities.handleException("Retrieve Financial Information", t, facesContext);
		}
		
	}
}
