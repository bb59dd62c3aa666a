package obvatia.util;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.newprintingengine.ReportEngineNew;

/** Stand-in for the ABS core library's PrintAppendixesReportsUtils: sets the parameters of an invoice appendix report. */
public class PrintAppendixesReportsUtils {

    /** The parameters of the appendix of the given type for the invoice; runID above 0 names a run of report params. */
    public void fillReportParameters(ReportEngineNew ren, int invoiceAppendixType, InvoiceHeader ih, BusinessUnit bu, String languageCode,
            Language language, boolean filterOnCustLanguage, String weightUnit, long runID) {
        ren.setParameter("{?PARAM_INVOICE_ID}", String.valueOf(ih.getID()));
        ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(ih.getInvoiceNumber()));
        ren.setParameter("{?PARAM_APPENDIX_TYPE}", String.valueOf(invoiceAppendixType));
        ren.setParameter("{?PARAM_BUSINESSUNIT}", bu == null ? "" : bu.getCode());
        ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
        ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnCustLanguage));
        ren.setParameter("{?PARAM_WEIGHTUNIT}", weightUnit == null ? "" : weightUnit);
        if (runID > 0) {
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(runID));
        }
    }
}
