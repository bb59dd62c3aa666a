/*
 * Drives the customer-portal payments page. searchAction fetches the session customer's credit AR
 * transactions from the form's from-date, enriches the invoice behind each cash application and
 * labels each payment with its translated method. It then stores the sorted list on the injected
 * ShowPaymentsForm. While labelling it records which methods occur, and buildFilterMethod turns
 * those into the method drop-down options. The view calls filterInvoiceDateColumn per row, and
 * printInvoice prints the invoice of the form's current cash application through
 * PrintInvoiceReport.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.billing.ShowPaymentsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showpayments")
public class PaymentsAction extends AbstractMenuItemController implements IPaymentsAction, ISearchFormController {

	@Inject
	private ShowPaymentsForm form;

	/**
	 * @return the filterMethodItems
	 */
	public List<SelectItem> getFilterMethodItems() {
		return filterMethodItems;
	}

	/**
	 * @param filterMethodItems the filterMethodItems to set
	 */
	public void setFilterMethodItems(List<SelectItem> filterMethodItems) {
		this.filterMethodItems = filterMethodItems;
	}

	/**
	 * @return the filterMethodValue
	 */
	public String getFilterMethodValue() {
		return filterMethodValue;
	}

	/**
	 * @param filterMethodValue the filterMethodValue to set
	 */
	public void setFilterMethodValue(String filterMethodValue) {
		this.filterMethodValue = filterMethodValue;
	}

	/**
	 * @return the filterInvoiceDateValue
	 */
	public Date getFilterInvoiceDateValue() {
		return filterInvoiceDateValue;
	}

	/**
	 * @param filterInvoiceDateValue the filterInvoiceDateValue to set
	 */
	public void setFilterInvoiceDateValue(Date filterInvoiceDateValue) {
		this.filterInvoiceDateValue = filterInvoiceDateValue;
	}

	/**
	 * @return the form
	 */
	public ShowPaymentsForm getForm() {
		return form;
	}

	/**
	 * @param form the form to set
	 */
	public void setForm(ShowPaymentsForm form) {
		this.form = form;
	}

	// Custom filter section
	private List<SelectItem> filterMethodItems = new ArrayList<SelectItem>();
	/**
	 * Selected method filter; it starts at FILTER_MATHOD_ALL and is set back to it on every
	 * search.
	 */
	private String filterMethodValue = IPaymentsAction.FILTER_MATHOD_ALL;
	/**
	 * Null means the invoice-date filter is off; see filterInvoiceDateColumn.
	 */
	private Date filterInvoiceDateValue = null;

	public PaymentsAction(){
		// Default constructor.
	}

	/**
	 * Runs the search and returns null, so JSF redisplays the same page with the results.
	 */
	@Override
	public Object searchAction(){
	    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest) context.getRequest();
	    HttpSession session = request.getSession();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
		// These session attributes are dereferenced below, so a missing one surfaces through the
		// catch block as a handled exception.
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");

		try {
			
		    // The form's from-date becomes a SQL date and then the long value that the billing
		    // manager takes together with the customer ID.
		    java.sql.Date gFromDate = new java.sql.Date(form.getFromDate().getTime());
            java.util.ArrayList<ARTransaction> payments = ProxyAppServer.getInstance().getBillingMgr().getFromDateCreditARTransactionsForWeb(
            		customer.getID(), ABSUtil.fromDateToLong(gFromDate));

			// Each flag is set once any payment uses that method; together they decide which
			// options the method filter offers.
			boolean hasCash = false;
			boolean hasCheck = false;
			boolean hasCreditCard = false;
			boolean hasEdi = false;
			boolean hasEft = false;
			boolean hasBlank = false;
			
			if (null != payments) {
				
				// Update the status text description
				for (ARTransaction arTransaction : payments) {
				    
				    if (arTransaction.getPayments() != null) {
                        Iterator<CashApplication> cashAppIt = arTransaction.getPayments().iterator();
                        while (cashAppIt.hasNext()) {
                          CashApplication cashApp = cashAppIt.next();
                          ARTransaction debitTransaction = cashApp.getDebitARTransaction();
                          WEBUtilities.prepareMLDescription(debitTransaction.getARTransactionType(), webUser.getLanguage(), plant
                                  .getLanguage(), null);
                          if (debitTransaction.getDelToCustomerLink() != null) {
                            // The delivered-to name is rewritten in place as number, name,
                            // optional split-up code and description, then optional delivery city.
                            // For example number 1042, name Acme, split-up A North and city Gent
                            // give "1042 Acme, A North, Gent".
                            debitTransaction.getDelToCustomerLink().setName(
                                    debitTransaction.getDelToCustomerLink().getCustomerNumber() + " " + 
                                    debitTransaction.getDelToCustomerLink().getName());
                            // Add split-up codes and delivery city to the customer name
                            if (debitTransaction.getInvoiceHeader() != null && debitTransaction.getInvoiceHeader().getSplitUpCode() != null) {
                              debitTransaction.getDelToCustomerLink().setName(debitTransaction.getDelToCustomerLink().getName() + ", " + debitTransaction.getInvoiceHeader().getSplitUpCode() + " " + debitTransaction.getInvoiceHeader().getSplitUpDesc());
                            }
                            if (debitTransaction.getInvoiceHeader() != null && debitTransaction.getInvoiceHeader().getDeliveryAddress() != null && 
                            	debitTransaction.getInvoiceHeader().getDeliveryAddress().getCity() != null) {
                              debitTransaction.getDelToCustomerLink().setName(debitTransaction.getDelToCustomerLink().getName() + ", " + debitTransaction.getInvoiceHeader().getDeliveryAddress().getCity());
                            }
                          }

                          // Early payment discount
                          if ((debitTransaction.getInvoiceNumber() != 0) && (debitTransaction.getDebitCredit().equals("D")) &&
                            (debitTransaction.getARTransactionType().getTypeNumber() == 1)) {
                            debitTransaction.setInvoiceInEarlyPaymentTerm(true);
                            if (debitTransaction.getInvoiceHeader() != null) {
                              // Check if parent invoice header ID is different from invoice header ID
                              debitTransaction.setCommissionCalculated(
                                  debitTransaction.getInvoiceHeader().getID() != debitTransaction.getInvoiceHeader().getParentInvoiceHeaderID());
                            } else {
                              debitTransaction.setCommissionCalculated(true);
                            }
                          } else {
                            debitTransaction.setCommissionCalculated(false);
                            debitTransaction.setInvoiceInEarlyPaymentTerm(false);
                          }
                        }
                     }
				    
					// Codes 0 to 4 map to cash, check, credit card, EFT and EDI, matching
					// IPaymentsAction. Any other code gets an empty status and turns on the blank
					// option.
					switch (arTransaction.getPaymenttype()) {
					case 0:
						arTransaction.setStatusText(Utils.translate("billing.field.paymentByCash"));
						hasCash = true;
						break;

					case 1:
						arTransaction.setStatusText(Utils.translate("billing.field.paymentByCheck"));
						hasCheck = true;
						break;

					case 2:
						arTransaction.setStatusText(Utils.translate("billing.field.paymentByCreditCard"));
						hasCreditCard = true;
						break;

					case 3:
						arTransaction.setStatusText(Utils.translate("billing.field.paymentByEft"));
						hasEft = true;
						break;

					case 4:
						arTransaction.setStatusText(Utils.translate("billing.field.paymentByEdi"));
						hasEdi = true;
						break;

					default:
						arTransaction.setStatusText("");
						hasBlank = true;
						break;
					}
				}
			}
			
			// Rebuilt on every search, even one that found nothing, so options from an earlier
			// search do not carry over; with all flags false the list is empty.
			this.buildFilterMethod(hasCash,hasCheck,hasCreditCard,hasEdi,hasEft,hasBlank);

			if (null != payments) {
				// Sorted on the artransactionDate property with the flag false. A null result
				// becomes an empty list, so the form always receives a list.
				WEBUtilities.sortCollection(payments, "artransactionDate", false);
			} else {
				payments = new ArrayList<ARTransaction>();
			}

			// Pass data to the page
			form.setPayments(payments);

			// An empty result adds a global message and uses the same translated text as the
			// table's no-data label.
			if ((payments == null) || (payments.size() == 0)) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			}

		} catch (Throwable t) {
			// Any Throwable goes to handleException instead of leaving the action. An error before
			// setPayments leaves the form's earlier payments in place.
			WEBUtilities.handleException("Retrieve payments",t,facesContext);
		}

		return null;
	}
	private void resetFilters(){
		this.filterMethodValue = IPaymentsAction.FILTER_MATHOD_CASH;
		this.buildFilterMethod(false,false,false,false,false,false);
	}
	/**
	 * Recreates the options in the fixed order cash, check, credit card, EDI, EFT, then blank.
	 * Each option uses the translated label as both value and label, and the selection is reset to
	 * all methods.
	 */
	private void buildFilterMethod(boolean hasCash,boolean hasCheck,boolean hasCreditCard,boolean hasEdi,boolean hasEft,boolean hasBlank){
		this.filterMethodItems	= new ArrayList<SelectItem>();
		if (hasCash){
			this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCash"), Utils.translate("billing.field.paymentByCash")));
		}
		if (hasCheck){
			this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCheck"), Utils.translate("billing.field.paymentByCheck")));
		}
		if (hasCreditCard){
			this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCreditCard"), Utils.translate("billing.field.paymentByCreditCard")));
		}
		if (hasEdi){
			this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByEdi"), Utils.translate("billing.field.paymentByEdi")));
		}
		if (hasEft){
			this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByEft"), Utils.translate("billing.field.paymentByEft")));
		}
		if (hasBlank){
			this.filterMethodItems.add(new SelectItem("",""));
		}
		this.filterMethodValue = IPaymentsAction.FILTER_MATHOD_ALL;

	}
	/*
	 * Filtersection
	 */

	public boolean filterInvoiceDateColumn(Object current) {
		// Row predicate: each row is an ARTransaction. With no filter date every row passes;
		// otherwise only rows whose transaction date compares equal (0) via compareSQLDates pass.
		ARTransaction ar = (ARTransaction) current;

		if (this.filterInvoiceDateValue == null) {
			return true;
		}

		java.sql.Date d = new java.sql.Date(this.filterInvoiceDateValue.getTime());
		return 0 == ABSUtil.compareSQLDates(d, ar.getArtransactionDate());
	}

	/**
	 * The filter's input limit is the length of the locale's date pattern, so a pattern dd/MM/yyyy
	 * allows 10 characters.
	 */
	public int getInvoiceDateFilterMaxLength() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
		return ABSUtil.getDatePattern(DateFormatConverter.getLocale(facesContext)).length();
	}
	
	public String printInvoice() {
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    try {
	        // The defaults differ from each other, so with no current cash application or no
	        // invoice header the direct-invoice branch is taken. In that case the invoice number
	        // is -1 when no cash application is selected.
	        long phId = -2;
	        long invoiceId = -1;
	        long invoiceNumber = -1;
	        ARTransaction arInvoice = null;
            if (form.getCurrentCashApp() != null) {
                arInvoice = form.getCurrentCashApp().getDebitARTransaction();
            }
            if (arInvoice != null) {
                invoiceNumber = arInvoice.getInvoiceNumber();
                if (arInvoice.getInvoiceHeader() != null) {
                    invoiceId = arInvoice.getInvoiceHeader().getID();
                    phId = arInvoice.getInvoiceHeader().getParentInvoiceHeaderID();
                }
            }
       
	        
            // An invoice that is its own parent (ID 500, parent 500) goes to printInvoice with
            // frequency 0 and both child flags false, which there selects a consolidated report.
            // Any other invoice is printed as a direct invoice by number.
            if (phId == invoiceId) {
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, false, false);
            } else{
                PrintInvoiceReport.printDirectInvoice(invoiceNumber);
            }
	    } catch (Exception t) {
	        Logger.log("", t);
	        WEBUtilities.handleException("Error printing invoice report", t, facesContext);
	    }
	    return null;
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("appmenu.financial.payments");
    }
}
