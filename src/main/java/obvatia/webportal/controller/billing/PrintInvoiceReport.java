/*
 * Builds and presents invoice reports. printDirectInvoice checks that the session customer may
 * print the invoice number, stores that number as a report parameter on the server and prints
 * DirectInvoice.rpt. printInvoice stores one or more invoice keys the same way. It then chooses
 * among direct, regular and consolidated reports using the child flags, whether the invoice is its
 * own parent, the invoice frequency and the COMPANYNAME session value. Both methods hand the
 * stored parameters to the report by run ID, together with the web user's language code.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * Util class for printing invoices
 */
public class PrintInvoiceReport {

    public static void printDirectInvoice(long invoiceNumber) throws Exception {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        // Check the customer-invoice relation.
        try {
            // Any failure of the customer-invoice check becomes a WebNoInvoiceFoundException with
            // empty texts, so the caller only learns that the invoice cannot be printed.
            proxyAppServer.getBillingMgr().checkInvoicePrintingForWebSecurity(1, invoiceNumber, customer.getID());
        } catch (Exception e) {
            Logger.log("", e);
            throw new WebNoInvoiceFoundException("", "");
        }

        // Build the report parameters.
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = new ReportParam(invoiceNumber);
        parameters.add(rp);

        // If storing the parameters fails, the error is only logged and the report still runs with
        // run ID -1.
        long reportRunID = -1;
        try {
            reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
        } catch (Exception e) {
            Logger.log("", e);
        }

        ReportEngineNew ren = new ReportEngineNew("DirectInvoice.rpt");
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_ASCENDING}", "true");
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

        // Present the report
        ReportUtils.printReport(ren);
        return;
    }

    /**
     * For example, printInvoice(500, n, 500, 0, false, false) stores invoice 500 and prints a
     * consolidated report, while printInvoice(501, n, 500, 2, false, false) stores 501 and prints
     * Invoice.rpt.
     */
    public static void printInvoice(long invoiceId, long invoiceNumber, long parentInvoiceId, long invoiceFrequencyNumber,
            boolean printChildInvoice, boolean printAllChilds) throws Exception {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		// Get all invoice specific values to define the correct report.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // A missing COMPANYNAME becomes an empty string, so the company comparisons below are
        // simply false instead of throwing.
        String companyName = (String) session.getAttribute("COMPANYNAME");
        if (companyName == null) {
			companyName = "";
		}

        // Build the report parameters.
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = null;

        long reportRunID = -1;
        String bnlLayout = "";
        boolean isUSSetting = false;
        if (printAllChilds) {
            // SHOWARINFOONWEB must be present as a Boolean when printing all children, since it is
            // unboxed here; this is the only place isUSSetting can become true.
            Boolean showArInfo = (Boolean) session.getAttribute("SHOWARINFOONWEB");
            isUSSetting = showArInfo;
            // Add all child invoices from the parent
            ArrayList<InvoiceHeader> childs = ProxyAppServer.getInstance().getWebPortalMgr()
                    .getChildrenForConsolidatedInvoicesForWeb(parentInvoiceId);
            // Having no children is an error rather than an empty report.
            if (childs == null || childs.size() == 0) {
                throw new Exception("No child invoices were found!");
            }

            InvoiceHeader ih = null;
            Iterator<InvoiceHeader> it = null;
            // With the US setting each child is stored by invoice number, otherwise by header ID;
            // this pairs with DirectInvoice.rpt versus Invoice.rpt below.
            if (isUSSetting) {
                it = childs.iterator();
                while (it.hasNext()) {
                    ih = it.next();
                    rp = new ReportParam(ih.getInvoiceNumber());
                    parameters.add(rp);
                }
            } else {
                it = childs.iterator();
				while (it.hasNext()) {
                    ih = it.next();
					rp = new ReportParam(ih.getID());
					parameters.add(rp);
				}
			}
        } else {
            rp = new ReportParam(invoiceId);
            parameters.add(rp);

            // Get the layout for a regular BNL parent invoice (no childs)
            if (invoiceId == parentInvoiceId && companyName.equalsIgnoreCase("BNL")) {
                try {
                    bnlLayout = proxyAppServer.getBillingMgr().getConsolidatedInvoiceLayout(invoiceId);
                    if (bnlLayout == null) {
                        bnlLayout = "";
                    }
                } catch (Exception ex) {
                    bnlLayout = "";
                }
            }
        }

        try {
            reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
        } catch (Exception e) {
            Logger.log("", e);
        }

        ReportEngineNew ren = null;
        // printChildInvoice without printAllChilds always takes Invoice.rpt, because isUSSetting
        // stays false in that case.
        if (printChildInvoice) {
            if (isUSSetting) {
                ren = new ReportEngineNew("DirectInvoice.rpt");
                ren.setParameter("{?PARAM_ASCENDING}", "true");
            } else {
                ren = new ReportEngineNew("Invoice.rpt");
                ren.setParameter("{?PARAM_SORT_ON_CUSTOMER}", String.valueOf(false));
                if (companyName.equalsIgnoreCase("HPL")) {
                    ren.setParameter("{?PARAM_MENTION_COPY}", String.valueOf(false));
                }
            }
        } else {
            if (invoiceId == parentInvoiceId) {
                if (companyName.equalsIgnoreCase("BNL")) {
                    String reportFileName = "ConsolidatedInvoice.Layout3.rpt";
                    // Layout code 1 or 2 picks the matching layout; any other value, including the
                    // empty default, gives Layout3.
                    if (bnlLayout.equals("1")) {
                        reportFileName = "ConsolidatedInvoice.Layout1.rpt";
                    } else if (bnlLayout.equals("2")) {
                        reportFileName = "ConsolidatedInvoice.Layout2.rpt";
                    }
                    ren = new ReportEngineNew(reportFileName);
                } else {
                    ren = new ReportEngineNew("ConsolidatedInvoice.rpt");
                }
            } else {
                // A non-zero invoice frequency prints the regular invoice report; zero prints the
                // EU direct-invoice report with ascending set to false.
                if (invoiceFrequencyNumber != 0L) {
                    ren = new ReportEngineNew("Invoice.rpt");
                    ren.setParameter("{?PARAM_SORT_ON_CUSTOMER}", String.valueOf(false));
                    if (companyName.equalsIgnoreCase("HPL")) {
                        ren.setParameter("{?PARAM_MENTION_COPY}", String.valueOf(false));
                    }
                } else {
                    ren = new ReportEngineNew("DirectInvoiceEU.rpt");
                    ren.setParameter("{?PARAM_ASCENDING}", String.valueOf(false));
                }
            }
        }

        // Set on every branch: the run ID links the report to the stored parameters, and the
        // language is the web user's.
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

        // Present the report
        ReportUtils.printReport(ren);
        return;
    }

}
