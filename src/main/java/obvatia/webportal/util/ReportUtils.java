/*
 * Opens a report in a new browser window from a JSF action. printReport takes the request, session
 * and Locale from the current FacesContext. setUrlAttribute asks PrintingEngineManager for a URL
 * in the chosen format, moves it onto this application's /generateinetreport path and stores it as
 * the request attribute "url". printReportInBrowser then reads that attribute back, adds flags and
 * sends a window.open script through PrimeFaces. The attribute is the only link between the last
 * two steps, so they must run in that order within one request.
 */
package obvatia.webportal.util;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;

import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.context.RequestContext;

public class ReportUtils
{
  /**
   * Options 1 to 3 choose how a report is viewed, while 4 and 5 choose an export format;
   * setUrlAttribute maps each to a file extension.
   */
  public static final int VIEW_RPT_USE_WEBUSER_SETTING = 1;
  
  public static final int VIEW_RPT_USE_PDF = 2;
  
  public static final int VIEW_RPT_USE_VIEWER = 3;
  
  public static final int VIEW_OPTION_EXPORT_TO_CSV = 4;
  
  public static final int VIEW_OPTION_EXPORT_TO_XLS = 5;
  
  //---------------------------------------------------------------------------
  
  /**
   * Sets the report URL as request attribute using the web user setting.
   * 
   * @param ren
   * @param session
   * @param request
   * @param servletContext
   * @param userLocale
   * @throws Exception
   */
  private static final void setUrlAttribute(ReportEngineNew ren, 
    HttpSession session, HttpServletRequest request, 
    ServletContext servletContext, Locale userLocale)
    throws Exception
  {
    setUrlAttribute(ren, session, request, servletContext, userLocale, 
      VIEW_RPT_USE_WEBUSER_SETTING);
  } // setUrlAttribute(ReportEngineNew, HttpSession, HttpServletRequest, 
    // ServletContext, Locale)
  
  //----------------------------------------------------------------------------
  
  /**
   * Sets the report URL as request attribute for the given view option.
   * 
   * @param ren
   * @param session
   * @param request
   * @param servletContext
   * @param userLocale
   * @param viewOption
   * @throws Exception
   */
  private static final void setUrlAttribute(ReportEngineNew ren, 
    HttpSession session, HttpServletRequest request, 
    ServletContext servletContext, Locale userLocale, int viewOption)
    throws Exception
  {
    boolean useAdvancedPreviewer = false;
    
    // Only options 2 and 3 fix the previewer. Every other value, exports included, asks
    // WEBUtilities with the session, servlet context and engine.
    switch(viewOption)
    {
      case VIEW_RPT_USE_PDF:
      {
        useAdvancedPreviewer = false;
        break;
      }
      case VIEW_RPT_USE_VIEWER:
      {
        useAdvancedPreviewer = true;
        break;
      }
      default:
      {
        useAdvancedPreviewer = WEBUtilities.isAdvancedPreviewer(session, 
          servletContext, ren);
      }
    }

    // The locale is set on the engine before the URL is built from it.
    ren.setLocale(userLocale);
    String urlStr = null;
    String extension = null;
    
    switch(viewOption)
    {
      case VIEW_RPT_USE_WEBUSER_SETTING:
      case VIEW_RPT_USE_PDF:
      case VIEW_RPT_USE_VIEWER:
      {
        // View options become "html" with the advanced previewer and "pdf" otherwise. An unknown
        // option also gets "html" from the default branch.
        extension = useAdvancedPreviewer? "html":"pdf";
        break;
      }
      case VIEW_OPTION_EXPORT_TO_CSV:
      {
        extension = "csv";
        break;
      }
      case VIEW_OPTION_EXPORT_TO_XLS:
      {
        extension = "xls";
        break;
      }
      default:
      {
        extension = "html";
      }
    } // switch
    
    urlStr = PrintingEngineManager.getInstance().getURL(ren, extension);
    
    String reportFileName = ren.getReportFileName();
    // Only the part before the first dot becomes the title: "orders.rpt" gives "&title=orders",
    // and a name without dots is used whole.
    String[] words = reportFileName.split("\\.");  
    urlStr += "&title=" + words[0];     
    request.setAttribute("url", replaceRptHostAndPort(request, urlStr));
  } // setUrlAttribute(ReportEngineNew, HttpSession, HttpServletRequest, 
    // ServletContext, Locale, int)
  
  //----------------------------------------------------------------------------
  
  /**
   * String
   * 
   * @param request
   * @param reportUrl
   * @return
   */
  private static String replaceRptHostAndPort(HttpServletRequest request, 
    String reportUrl) 
  {
    int idx = reportUrl.indexOf("?");
    String urlStr = "" + reportUrl.substring(idx + 1, reportUrl.length());
    
    return request.getScheme() + "://" + request.getServerName() + ":" + 
      request.getServerPort() + request.getContextPath() + 
      "/generateinetreport?" + urlStr;
  } // replaceRptHostAndPort(HttpServletRequest, String)
  
  //----------------------------------------------------------------------------
  
  /**
   * String
   * 
   * @param ren
   * @return
   * @throws Exception
   */
  public static final String printReport(ReportEngineNew ren)
    throws Exception
  {
    return printReport(ren, VIEW_RPT_USE_WEBUSER_SETTING);
  } // printReport(ReportEngineNew)
  
  //----------------------------------------------------------------------------
  
  /**
   * String
   * 
   * @param ren
   * @param viewOption
   * @return
   * @throws Exception
   */
  public static final String printReport(ReportEngineNew ren, int viewOption)
    throws Exception
  {
    // An active JSF request is required, since FacesContext.getCurrentInstance() is used directly.
    ExternalContext context = FacesContext.getCurrentInstance().
      getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) context.getContext();

    // The Locale stored in the session under KEY_CUSTOMER_LOCALE is passed to the engine as is.
    Locale userLocale = (Locale)session.getAttribute(Constants.KEY_CUSTOMER_LOCALE);
    setUrlAttribute(ren, session, request, servletContext, userLocale, viewOption);

    return printReportInBrowser(request);
  } // printReport(ReportEngineNew, int)

  //----------------------------------------------------------------------------
  
  /**
   * String
   * 
   * @param request
   * @return
   */
  private static final String printReportInBrowser(HttpServletRequest request)
  {
    String url = (String)request.getAttribute("url");
    // The previewer mode is recognised here by the "&init=html" marker in the generated URL.
    boolean isAdvancedPreviewer = (url != null && url.contains("&init=html"));
    
    if(url != null)
      url += "&hasgrouptree=false";
    
    boolean isCSV = false;
    
    if(request.getAttribute("isCSV") != null)
      isCSV = ((String)request.getAttribute("isCSV")).equals("true");
    
    // "&x=x.csv" is appended only to non-previewer URLs, and only when the request attribute
    // "isCSV" is the string "true".
    if(!isAdvancedPreviewer && isCSV)
      url += "&x=x.csv";
 
    Utils.logWebUserAction(WebEventType.SUBMIT_REPORT, url);

    Logger.debug("Openning report windows for: " + url);

    // The URL is embedded in a JavaScript window.open call that runs on the client after the
    // response.
    RequestContext.getCurrentInstance().execute("window.open('" + url + "');");

    // Returning null as the JSF outcome keeps the current view.
    return null;
  } // printReportInBrowser(HttpServletRequest)
} // class ReportUtils
