package obvatia.webportal.controller;

import obvatia.webportal.annotations.SaveValuesIntercepted;

import java.io.Serializable;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Parent class of all controllers interacting directly with the user interface. This class provides
 * standard methods to render the correct title on the page, the Back button state and Back button
 * action, despite a child/delegate controller may override one or more of them.
 */
@SaveValuesIntercepted
public abstract class AbstractController implements Serializable {

   /**
    * Checks the page accessibility for this controller class.
    */
   public void checkPageAccessibility() {
      UtilsController.checkPageAccessibility(getClass());
   }

   /**
    * Returns the current page name, that is the servlet path of the current request with
    * "<code>.xhtml</code>" removed.
    * 
    * @return The current page name.
    */
   public String getCurrentPage() {
      ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
      String currentPage = ((HttpServletRequest) externalContext.getRequest()).getServletPath();

      return currentPage.replace(".xhtml", "");
   }

   /**
    * Returns the page title to be displayed at the corresponding <code>.xhtml</code> page.
    * <p>
    * This implementation returns <code>null</code>. Therefore, subclasses must override this
    * method in order to return the actual page title.
    * </p>
    * 
    * @return The page title. Returns <code>null</code> if the page has no defined title.
    */
   public String getPageTitle() {
      return null;
   }

   /**
    * Declares whether the "Back" button is present on the webportal application.
    * 
    * @return <code>true</code> if the button is enabled, <code>false</code> otherwise.
    */
   public boolean isBackButtonVisible() {
      return false;
   }

   /**
    * Executes "Back" button action for this controller.
    */
   public void navigateToPreviousPage() {
   }

}
