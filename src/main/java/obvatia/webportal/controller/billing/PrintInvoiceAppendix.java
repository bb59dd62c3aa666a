/*
 * Prints one appendix of an invoice. printInvoiceAppendixReport loads the invoice header and finds
 * the report file for the requested appendix type, first in the session list
 * CUSTOMER_INVOICE_APPENDIXES and then through the web portal manager. It then picks the report
 * language, lets PrintAppendixesReportsUtils fill a ReportEngineNew, and hands it to ReportUtils.
 * The WEIGHTUNIT system setting is read once and kept in a static field shared by all callers.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.PrintAppendixesReportsUtils;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * Util class for printing invoice appendixes.
 */
public class PrintInvoiceAppendix {

    // Cached WEIGHTUNIT system setting
    private static String strWEIGHTUNIT = null;

    /**
     * Returns an empty string when the setting cannot be read. That value is not null, so the
     * caller caches it and does not ask the server again.
     */
    private static String getWeightUnitSystemSetting(){
        String s;
        try {
            s = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
        } catch (Exception e) {
            Logger.log("", e);
            s = "";
        }
        return s;
    }

    /**
     * Returns the report name of the first appendix in the session list whose type matches. It
     * returns null when the attribute is absent, empty or has no match, which makes the caller
     * fall back to the server.
     */
    private static String getReportFileName(HttpSession session, int invAppType) {
        String rptFileName = null;
        ArrayList<CustomerInvoiceAppendix> data = (ArrayList<CustomerInvoiceAppendix>) session
                .getAttribute("CUSTOMER_INVOICE_APPENDIXES");
        if (data != null && data.size() > 0) {
            Iterator<CustomerInvoiceAppendix> it = data.iterator();
            while (rptFileName == null && it.hasNext()) {
                CustomerInvoiceAppendix cia = it.next();
                if (cia != null && cia.getInvoiceAppendixType() == invAppType) {
                    rptFileName = cia.getReportName();

                }
            }
        }
        return rptFileName;
    }

    /**
     * Needs the FacesContext, the session attributes webuser and customer, and the
     * KEY_PROXYAPPSERVER servlet-context attribute; always returns null when it completes.
     */
    public static String printInvoiceAppendixReport(long invoiceId, int invoiceAppendixType) throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        InvoiceHeader ih = null;

        try {
            // An ID of zero or less skips the lookup, and a failed lookup is logged. Both leave ih
            // null and end in WebNoInvoiceFoundException naming the appendix type and invoice ID.
            if (invoiceId > 0) {
                ih = (InvoiceHeader) ProxyAppServer.getInstance().getBillingMgr().getInvoiceInfoForPrinting(invoiceId);
            }
        } catch (Exception e) {
            Logger.log("", e);
            ih = null;
        }

        if (ih == null) {
            throw new WebNoInvoiceFoundException("",
                    "Printing invoice appendix type " + invoiceAppendixType + " not possible for invoice id " + invoiceId);
        }
        String reportFileName = PrintInvoiceAppendix.getReportFileName(session, invoiceAppendixType);
        if (reportFileName == null) {
            // Fallback when the session list has no match: load the appendixes for this invoice
            // from the web portal manager and take the first one of the requested type.
            ArrayList<CustomerInvoiceAppendix> data = proxyAppServer.getWebPortalMgr().loadAllDelToCustomerInvoiceAppendixes(
                    invoiceId);
            if (data != null && data.size() > 0) {
                Iterator<CustomerInvoiceAppendix> it = data.iterator();
                while (reportFileName == null && it.hasNext()) {
                    CustomerInvoiceAppendix cia = it.next();
                    if (cia != null && cia.getInvoiceAppendixType() == invoiceAppendixType) {
                        reportFileName = cia.getReportName();

                    }
                }
            }
        }
        String languageCode = "";
        boolean filterOnCustLanguage = false;
        Language usedLanguage = null;
        // Uses the invoice customer's language, and filters on it, only when that language
        // translates descriptions. Otherwise it uses the plant language of the customer's default
        // BU, or the web user's language when the invoice has no customer.
        if (ih.getCustomer() == null || ih.getCustomer().getLanguage() == null || ih.getCustomer().getLanguage().isTranslateDescription() == false) {
            String languageCodePlant = "";
            Language languagePlant = null;
            if (ih.getCustomer() != null) {
                languagePlant = ih.getCustomer().getDefaultBU().getPlant().getLanguage();
            } else {
                languagePlant = webUser.getLanguage();
            }
            languageCodePlant = languagePlant.getCode();
            languageCode = languageCodePlant;
            usedLanguage = languagePlant;
            filterOnCustLanguage = false;
        } else {
            languageCode = ih.getCustomer().getLanguage().getCode();
            usedLanguage = ih.getCustomer().getLanguage();
            filterOnCustLanguage = true;
        }

        // Loaded on first use only; later calls reuse the cached value.
        if (PrintInvoiceAppendix.strWEIGHTUNIT == null)
            PrintInvoiceAppendix.strWEIGHTUNIT = PrintInvoiceAppendix.getWeightUnitSystemSetting();

        ReportEngineNew ren = new ReportEngineNew(reportFileName);
        PrintAppendixesReportsUtils paru = new PrintAppendixesReportsUtils();
        // The default BU passed here comes from the session customer, not from the invoice header.
        paru.fillReportParameters(ren, invoiceAppendixType, ih, customer.getDefaultBU(), languageCode, usedLanguage, filterOnCustLanguage,
                PrintInvoiceAppendix.strWEIGHTUNIT, -1);
        WEBUtilities.debugReportPrinting(ren);

        // Present the report
        ReportUtils.printReport(ren);

        return null;
    }


}
