package obvatia.webportal.util;

import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Logger {
  public static final void log(String message) {
    // optionally this method could write to a file instead
    System.out.println(message);
  }

  public static final void log(String message, Throwable th) {
    // optionally this method could write to a file instead
    System.out.println(message);
    th.printStackTrace();
  }

  public static final void debug(String message) {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    String viewId = "-";
    FacesContext ctx = FacesContext.getCurrentInstance();
    UIViewRoot viewRoot = null;
    if (ctx != null)
      viewRoot = ctx.getViewRoot();
    if (viewRoot != null)
      viewId = viewRoot.getViewId();

    // optionally this method could write to a file instead
    System.out.println((session == null ? "-1" : session.getId()) + " "
        + "view ID : " + viewId + " " + message);
  }
}
