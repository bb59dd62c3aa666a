/*
 * Static helpers for the JSF web portal. They check the session logon, turn exceptions into
 * localized FacesMessages added to the current FacesContext, and sort bean lists by property paths
 * through a reflective comparator. They also format and validate dates, reduce multi-language
 * descriptions to one per object, pick the report previewer, and pre-check a report by rewriting
 * its SQL into a count query run through the app server proxy. The handleException overloads all
 * funnel into the seven-argument form, filling the missing arguments with null or false. The only
 * shared state is the two mutable static row limits.
 */
package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.exceptions.PathIncorrectException;
import obvatia.newprintingengine.exceptions.ReportServerConnectionException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.controller.UtilsController;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;

public class WEBUtilities {

    public static final boolean DEBUG_REPORTS = false;

    /**
     * Public and not final, so any code may change these limits, and the change applies JVM-wide.
     */
    public static int maxSearchRows = 20;
    public static int maxReportRows = 1000;

    //Date pattern
    public static final String DATE_PATTERN = "MM-dd-yyyy";
    public static final String RICH_DATE_PATTERN = "MM-dd-yyyy hh:mm:ss";

    /**
     * Logon is judged only by whether the session holds a "webuser" attribute. A null session
     * throws NullPointerException.
     */
    public static boolean isWEBUserLogonOk(HttpSession session) {
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        if (webUser == null) {
            Logger.log(" WEB User is not logged on in session " + session.getId());
            return false;
        }
        return true;
    }

    /**
     * Only builds and returns the message, without adding it to any context. NoDataFoundException
     * gets its own key, and every other exception falls back to the fatal-error key.
     */
    public static FacesMessage getUserActionError(Exception ex) {
        if (ex instanceof NoDataFoundException) {
            return Utils.getMessageFromResourceFile("error.appserver.nodatafound");
        } else {
            // default
            return Utils.getMessageFromResourceFile("error.appserver.fatalerror");
        }
    }

    /**
     * Overloads shorter than seven arguments pass null for the unique-constraint label, the
     * message target and the severity, and false for stockCountSchedule.
     */
    public static void handleException(String message, Throwable ex, FacesContext facesContext) {
        handleException(message, ex, facesContext, null);
    }

    public static void handleException(String message, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel) {
        handleException(message, ex, facesContext, uniqueConstraintLabel, null);
    }

    public static void handleException(String message, Throwable ex, FacesContext facesContext,
            String uniqueConstraintLabel, String messageFor) {
        handleException(message, ex, facesContext, uniqueConstraintLabel, messageFor, null, false);
    }

    public static void handleException(String message, Throwable ex, FacesContext facesContext,
            String uniqueConstraintLabel, String messageFor, FacesMessage.Severity severity) {
        handleException(message, ex, facesContext, uniqueConstraintLabel, messageFor, severity, false);
    }

    /**
     * The instanceof checks are tried top to bottom and the first match wins. Each message branch
     * adds exactly one message under messageFor and returns; in JSF a null client id makes it a
     * global message. A non-null severity overrides the message's own severity.
     */
    public static void handleException(String message, Throwable ex, FacesContext facesContext,
            String uniqueConstraintLabel, String messageFor, FacesMessage.Severity severity, boolean stockCountSchedule) {
        if (ex instanceof NoDataFoundException) {
            FacesMessage messages = null;
            // With stockCountSchedule set, a missing record is reported with the multi-user
            // message instead of "no data found".
            if (stockCountSchedule) {
                messages = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
            } else {
                messages = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
            }
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof ExhaustedResultSetException) {
            FacesMessage messages = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof UniqueConstrainedException) {
            FacesMessage messages;
            if (uniqueConstraintLabel == null) {
                messages = Utils.getMessageFromResourceFile("error.appserver.uniqueconstrained");
            } else {
                // With a label, the text is the label, a space, then the translated "already
                // exists" text. For example, label "Code" yields "Code " followed by that
                // translation.
                messages = new FacesMessage(uniqueConstraintLabel + " " + Utils.translate("error.appserver.alreadyExists"));
            }
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof ABSParseDateException) {
            // Date invalid
            if (((ABSParseDateException) ex).getEnteredDateStr() != null) {
                Object[] o = new Object[1];
                o[0] = ((ABSParseDateException) ex).getEnteredDateStr();

                FacesMessage messages = Utils.getMessageFromResourceFile("error.dateValidator.date.format.invalid", o);
                if (severity != null) {
                    messages.setSeverity(severity);
                }
                facesContext.addMessage(messageFor, messages);
                return;
            } else {
                FacesMessage messages = Utils.getMessageFromResourceFile("error.date.invalidformat");
                if (severity != null) {
                    messages.setSeverity(severity);
                }
                facesContext.addMessage(messageFor, messages);
                return;
            }
        } else if (ex instanceof ABSSecurityException) {
            FacesMessage messages = Utils.getMessageFromResourceFile("error.security.viewnotpermitted");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            // The security case is the only branch other than the fallback that also writes to the
            // log.
            Logger.log("SECURITY EXCEPTION: Attempt to view other's user data!");
            return;
        } else if (ex instanceof WebNoInvoiceFoundException) {
            FacesMessage messages = Utils.getMessageFromResourceFile("error.security.thisIsNotAnInvoice");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof ReportServerConnectionException) {
            // Cannot connect with report server
            FacesMessage messages = Utils.getMessageFromResourceFile("error.repserver.cannotprocessrequest");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof PathIncorrectException) {
            // Report not found
            FacesMessage messages = Utils.getMessageFromResourceFile("error.repserver.reportnotfound");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof RecordChangedException && stockCountSchedule) {
            FacesMessage messages = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            return;
        } else if (ex instanceof WebAccessibilityException) {
            // Redirect the error page when there is no access to some page
            UtilsController.navigateFromPage("/error/404");
        } else {
            // The fallback covers every unmatched exception. It shows a generic message, logs the
            // exception text and prints the stack trace.
            FacesMessage messages = Utils.getMessageFromResourceFile("error.appserver.cannotprocessrequest");
            if (severity != null) {
                messages.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, messages);
            Logger.log("Cannot process your request : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Ascending sort on one property. Any exception from the sort, such as a ClassCastException
     * when a value is not Comparable, is logged and swallowed. The list may then be partly
     * reordered.
     */
    public static void sortCollection(List collection, String property) {

        try {
            sortCollection(collection, property, true);
        } catch (Exception e) {
            Logger.log("Sort Error", e);
        }
    }

    /**
     * Unlike the two-argument form, this form lets exceptions from the comparator propagate to the
     * caller.
     */
    public static void sortCollection(List collection, String property, boolean asc) {

        Collections.sort(collection, new MyComparator(property, asc));
    }

    /**
     * The property and asc arrays are paired by index, so asc must have at least as many entries
     * as property. Otherwise compare throws ArrayIndexOutOfBoundsException.
     */
    public static void sortCollection(List collection, String[] property, boolean[] asc) {

        Collections.sort(collection, new MyComparator(property, asc));
    }

    /**
     * A date that ABSUtil compares equal to the ABS max date is shown as an empty string. Every
     * other date is formatted with the locale's date pattern.
     */
    public static String formatDate(Locale locale, Date date) {
        if (ABSUtil.compareSQLDates(date, ABSUtil.getABSMaxDate()) == 0) {
            return "";
        }

        return getDateFormat(locale).format(date);
    }

    /**
     * Compares two beans by a list of property paths read through PropertyUtils, applying each
     * key's own direction.
     */
    private static class MyComparator implements Comparator {

        private String[] property;
        private boolean[] asc;

        /**
         * Wraps a single key into one-element arrays so compare can treat every comparator as
         * multi-key.
         */
        MyComparator(String property, boolean asc) {
            this.property = new String[1];
            this.asc = new boolean[1];
            this.property[0] = property;
            this.asc[0] = asc;
        }

        /**
         * The given arrays are stored as is, not copied.
         */
        MyComparator(String[] property, boolean[] asc) {
            this.property = property;
            this.asc = asc;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Comparable val1 = null;
            Comparable val2 = null;

            try {
                int res = 0;
                // Keys are checked in order, and the first key giving a non-zero result decides.
                // Later keys only break ties.
                for (int i = 0; i < property.length; i++) {

                    val1 = (Comparable) PropertyUtils.getProperty(o1, property[i]);
                    val2 = (Comparable) PropertyUtils.getProperty(o2, property[i]);

                    // Nulls rank below any value before the direction is applied. Ascending, null
                    // against "A" gives -1; descending, the same pair gives 1.
                    if (val1 == null) {
                        if (val2 != null) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    } else if (val2 == null) {
                        res = 1;
                    } else {
                        res = val1.compareTo(val2);
                    }
                    // The result is clamped to -1, 0 or 1 before negation. A compareTo result of
                    // Integer.MIN_VALUE would stay negative if negated directly.
                    if (res > 0) {
                        res = 1;
                    }
                    if (res < 0) {
                        res = -1;
                    }

                    if (!asc[i]) {
                        res = -res;
                    }

                    if (res != 0) {
                        return res;
                    }
                }
                // Reached when every key compared equal, or when the property array is empty; both
                // return 0.
                return res;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                // A reflection failure is printed to standard output and the pair is treated as
                // equal, so the sort carries on.
                System.out.println("Exception sorting " + o1.getClass() + " " + property + " : " + val1 + " | " + val2);
                return 0;
            }

        }
    }

    /**
     * Each call returns a new formatter, because SimpleDateFormat instances must not be shared
     * across threads. The pattern is the locale's date pattern, a space, then the locale's time
     * pattern.
     */
    public static SimpleDateFormat getDateTimeFormat(Locale locale) {

        return new SimpleDateFormat(ABSUtil.getDatePattern(locale) + " " + ABSUtil.getTimePattern(locale), locale);
    }

    public static SimpleDateFormat getDateFormat(Locale locale) {

        return new SimpleDateFormat(ABSUtil.getDatePattern(locale), locale);
    }

    /**
     * Here a blank or null string counts as invalid.
     */
    public static boolean isValidDate(String dateStr) {
        return isValidDate(dateStr, false);
    }

    /**
     * Validates by round trip: parse with MM-dd-yyyy, format the result back, and require the same
     * text. Lenient parsing turns "02-30-2020" into "03-01-2020", so it fails. "2-3-2020" formats
     * back as "02-03-2020", so unpadded input also fails.
     */
    public static boolean isValidDate(String dateStr, boolean emptyAllowed) {
        if (emptyAllowed && (dateStr == null || dateStr.trim().equals(""))) {
            return true;
        }

        boolean isValid = false;

        // Any parse failure, including a NullPointerException from a null string when empty is not
        // allowed, leaves isValid false.
        try {
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(WEBUtilities.DATE_PATTERN);
            String dateStr2 = DATE_FORMAT.format(DATE_FORMAT.parse(dateStr));

            isValid = dateStr2.equals(dateStr);
        } catch (Exception e) {
        }

        return isValid;
    }

    /**
     * Mutates each element in place so it keeps at most one description, and returns the same
     * list. A null list gives a new empty list. Every element must be a PersistentObjectDesc, or
     * the cast throws ClassCastException.
     */
    public static ArrayList prepareMLCollection(ArrayList collection, Language lang, Language basicLang, String property) {
        if (collection == null) {
            return new ArrayList();

        }
        PersistentObjectDesc podesc = null;
        DescriptionObject dobj;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            podesc = (PersistentObjectDesc) it.next();

            // The description for the requested language is looked up before the description list
            // is replaced with an empty one.
            dobj = podesc.getDescription(lang);

            podesc.setAllDescriptions(new ArrayList());

            if (dobj == null) {
                dobj = podesc.getDescription(basicLang);
            }

            if (dobj != null) {
                // The kept description has its language cleared before it is re-added as the only
                // entry.
                dobj.setLanguage(null);
            } else if (property != null) {
                // The fallback builds a description from the named bean property. If reading it
                // fails, the exception is swallowed and the object is left with no description.
                try {
                    String str = (String) PropertyUtils.getProperty(podesc, property);
                    dobj = new DescriptionObject('X', null, str);
                } catch (Exception e) {
                }
            }

            if (dobj != null) {
                podesc.addDescription(dobj);

            }
        }

        return collection;
    }

    /**
     * Same reduction as prepareMLCollection, for one object. Here both the requested-language and
     * basic-language lookups run before the description list is cleared.
     */
    public static void prepareMLDescription(PersistentObjectDesc podesc, Language lang, Language basicLang, String property) {

        DescriptionObject dobj;
        dobj = podesc.getDescription(lang);

        if (dobj == null) {
            dobj = podesc.getDescription(basicLang);
        }

        podesc.setAllDescriptions(new ArrayList());

        if (dobj != null) {
            dobj.setLanguage(null);
        } else if (property != null) {
            try {
                String str = (String) PropertyUtils.getProperty(podesc, property);
                dobj = new DescriptionObject('X', null, str);
            } catch (Exception e) {
            }
        }

        if (dobj != null) {

            podesc.addDescription(dobj);

        }

    }

    /**
     * Fetches the report's SQL, rewrites it into a count query and runs it. The count is only
     * logged. Only ReportServerConnectionException is turned into a message and a false result;
     * every other exception propagates.
     */
    public static boolean allowReportPreview(FacesContext facesContext, Locale locale, ReportEngineNew ren) throws Exception {
        try {
            // Get SQL from report
            String sqlStatement = PrintingEngineManager.getInstance().getSQL(ren);

            Logger.log("SQL Report1=" + sqlStatement);

            // Replace special crystal concatenator for normal oracle one
            int index = sqlStatement.indexOf("'+'");
            while (index != -1) {
                sqlStatement = sqlStatement.substring(0, index) + "' '" + sqlStatement.substring(index + 3);
                index = sqlStatement.indexOf("'+'");
            }

            // Clean { crystal date call }
            index = sqlStatement.indexOf('{');
            while (index != -1) {
                sqlStatement = sqlStatement.replace('{', ' ');
                index = sqlStatement.indexOf('{');
            }

            // Replace UCASE for UPPER
            sqlStatement = sqlStatement.replaceAll("fn UCASE", "UPPER");
            // Clean } crystal date call }
            index = sqlStatement.indexOf('}');
            while (index != -1) {
                sqlStatement = sqlStatement.replace('}', ' ');
                index = sqlStatement.indexOf('}');
            }

            Logger.log("SQL Report2=" + sqlStatement);

            // Count arguments
            sqlStatement = sqlStatement.replaceAll("\r\n", " ");
            sqlStatement = sqlStatement.replaceAll("\r", " ");
            sqlStatement = sqlStatement.replaceAll("\n", " ");

            // Everything before the first " from " is replaced with the count projection. "SELECT
            // a, b FROM t" becomes "select count(*) FROM t". When there is no match, the statement
            // is left unchanged.
            int idx2 = sqlStatement.toLowerCase().indexOf(" from ");
            if (idx2 > 0) {
                sqlStatement = "select count(*)" + sqlStatement.substring(idx2);
            }

            Logger.log("SQL Processed=" + sqlStatement);
            // doing count
            long count = ProxyAppServer.getInstance().getAppServerMgr().getResultSqlCount(sqlStatement);

            Logger.log("SQL Result=" + count);
        } catch (ReportServerConnectionException e) {
            handleException(e.getMessage(), e, facesContext);
            return false;
        }

        return true;
    }

    /**
     * Document reports are matched by a fixed list of file names, ignoring case.
     */
    private static boolean isDocumentReport(String rptFileName) {
        return rptFileName != null && (rptFileName.equalsIgnoreCase("Invoice.rpt")
                || rptFileName.equalsIgnoreCase("DirectInvoice.rpt")
                || rptFileName.equalsIgnoreCase("DirectInvoiceEU.rpt")
                || rptFileName.equalsIgnoreCase("ConsolidatedInvoice.rpt")
                || rptFileName.equalsIgnoreCase("WorkOrder.rpt")
                || rptFileName.equalsIgnoreCase("DeliveryNote.rpt")
                || rptFileName.equalsIgnoreCase("ConsignmentNote.rpt"));
    }

    /**
     * Document reports always use the basic previewer. Otherwise the WEBREPORTPREVIEWER setting
     * decides: 2 means advanced for everyone, 1 means advanced only for users whose own previewer
     * flag is 1, and any other value means basic. The session must hold a logged-on "webuser", or
     * this throws NullPointerException.
     */
    public static boolean isAdvancedPreviewer(HttpSession session, ServletContext servletContext, ReportEngineNew ren) {

        String rptFileName = ren.getReportFileName();
        if (rptFileName != null) {
            rptFileName = rptFileName.toLowerCase();
        }

        if (isDocumentReport(rptFileName)) {
            return false;
        }

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        int ssPreviewerType = ProxyAppServer.getInstance().getIntegerSettingValue("WEBREPORTPREVIEWER");
        boolean advancedPreviewer = webUser.getWebReportPreviewer() == 1;

        return (ssPreviewerType == 1 && advancedPreviewer)
                || ssPreviewerType == 2;
    }

    /**
     * Same decision as isAdvancedPreviewer, with the parameters in a different order.
     */
    public static boolean isAdvancedPreviewerNew(ReportEngineNew ren, HttpSession session, ServletContext servletContext) {

        String rptFileName = ren.getReportFileName();
        if (rptFileName != null) {
            rptFileName = rptFileName.toLowerCase();
        }

        if (isDocumentReport(rptFileName)) {
            return false;
        }

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        int ssPreviewerType = ProxyAppServer.getInstance().getIntegerSettingValue("WEBREPORTPREVIEWER");
        boolean advancedPreviewer = webUser.getWebReportPreviewer() == 1;

        return (ssPreviewerType == 1 && advancedPreviewer)
                || ssPreviewerType == 2;
    }

    /**
     * Instead of blanking the braces, this overload fills each {...} date placeholder with a
     * to_date literal before counting. It always returns true, and every exception, including
     * report-server connection failures, propagates to the caller.
     */
    public static boolean allowReportPreview(FacesContext facesContext, String startDate,
            String endDate, Locale locale, FacesMessage facesMessage, ReportEngineNew ren) throws Exception {
        // Get SQL from report
        String sqlStatement = PrintingEngineManager.getInstance().getSQL(ren);

        Logger.log("SQL Report1=" + sqlStatement);

        // Replace special crystal concatenator for normal oracle one
        int index = sqlStatement.indexOf("'+'");
        while (index != -1) {
            sqlStatement = sqlStatement.substring(0, index) + "' '" + sqlStatement.substring(index + 3);
            index = sqlStatement.indexOf("'+'");
        }

        // Replace UCASE for UPPER
        sqlStatement = sqlStatement.replaceAll("fn UCASE", "UPPER");

        StringBuilder sqlBuffer = new StringBuilder(sqlStatement);

        // Processing all dates that exists as crystal format {...}
        int startPosition = 0;
        int endPosition = 0;

        // This first lookup only decides whether the loop runs at all.
        startPosition = sqlStatement.indexOf("{");
        endPosition = sqlStatement.indexOf("}");

        // Each pass fills up to two placeholders: the first gets startDate and the second gets
        // endDate. With four placeholders the order is start, end, start, end.
        while (startPosition != -1) {
            // Process first date
            startPosition = sqlStatement.indexOf("{");
            endPosition = sqlStatement.indexOf("}");

            if (startPosition != -1) {
                //FIRST STARTDATE
                sqlBuffer.replace(startPosition, endPosition + 1,
                        "to_date('" + quoteSqlLiteral(startDate) + "', 'yyyy-mm-dd')");
            }

            // sqlStatement is re-synced from the buffer so the next indexOf positions match the
            // edited text.
            sqlStatement = sqlBuffer.toString();

            // Process second date
            startPosition = sqlStatement.indexOf("{");
            endPosition = sqlStatement.indexOf("}");

            if (startPosition != -1) {
                // SECOND ENDDATE
                sqlBuffer.replace(startPosition, endPosition + 1, "to_date('" + quoteSqlLiteral(endDate) + "', 'yyyy-mm-dd')");
            }

            sqlStatement = sqlBuffer.toString();

        }

        Logger.log("SQL Report2=" + sqlStatement);

        // Count arguments
        sqlStatement = sqlStatement.replaceAll("\r\n", " ");
        sqlStatement = sqlStatement.replaceAll("\r", " ");
        sqlStatement = sqlStatement.replaceAll("\n", " ");

        // Same count rewrite as in the other overload: everything before the first " from "
        // becomes "select count(*)".
        int idx2 = sqlStatement.toLowerCase().indexOf(" from ");
        if (idx2 > 0) {
            sqlStatement = "select count(*)" + sqlStatement.substring(idx2);
        }

        Logger.log("SQL Processed=" + sqlStatement);

        ServletContext servletContext = (ServletContext) facesContext.getExternalContext().getContext();
        // doing count
        long count = ProxyAppServer.getInstance().getAppServerMgr().getResultSqlCount(sqlStatement);

        Logger.log("SQL Result=" + count);

        return true;
    }

    /**
     * Null passes through unchanged; any other value has each single quote doubled.
     */
    private static String quoteSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Removes every "jsp", appends "jsf", then removes every "//". For example, "/pages/home.jsp"
     * becomes "/pages/home." and then "/pages/home.jsf". A null url throws NullPointerException.
     */
    public static String viewID(String url) {
        String viewId = url.replaceAll("jsp", "").concat("jsf").replaceAll("//", "");

        return viewId;
    }

    public static void debugReportPrinting(ReportEngineNew ren) {
    }

    /**
     * Linear search that returns the persistent-object id of the first item whose value equals
     * code. It returns null for a null or empty list, or when nothing matches. Items with a null
     * value are skipped.
     */
    public static Object retreiveIdForAbsSelectItem(List<AbsSelectItem> collection, String code) {
        if (collection != null && collection.size() > 0) {
            for (AbsSelectItem s : collection) {
                if ((s.getValue() != null) && (s.getValue().equals(code))) {
                    return s.getPersistentObjectId();
                }
            }
        }

        return null;
    }

}
