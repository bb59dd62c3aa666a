/*
 * Builds, for one view, a tree of the current customer's other-users document folder, shown only
 * to users flagged as laundry representatives. On construction it reads the customer and web user
 * from the session. If both exist, it creates a root node and one child folder node for the same
 * directory, fills that child through buildFolderList with the user's login name, and then
 * publishes the root with setRootNode.
 */
package obvatia.webportal.model;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.controller.ShowDocumentsAction;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.model.TreeNode;

@Named
@ViewScoped
public class OtherUsersTree extends TreeInfo {

  /**
   * When the session lacks a customer or a web user, nothing is loaded and setRootNode is not
   * called.
   */
  @PostConstruct
  private void initialize() {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();

    Customer customer = (Customer) session.getAttribute("customer");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");

    if ((customer != null) && (webUser != null)) {
      loadOtherUsersFolder(customer, webUser);
    }
  }

  private void loadOtherUsersFolder(Customer customer, WEBUser webUser) {
    boolean canSeeThisFolder = webUser.isLaundryRepresent();

    if (!canSeeThisFolder) {
      Logger.debug("NO ACCESS RIGHTS for USER FOLDERS");
      return; // no access rights for user folder --> nothing to do
    }

    // The folder path is derived from the configured document root and the customer number.
    String path = ShowDocumentsAction.getOtherUsersFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
    Logger.debug("loadUsersFolder " + path);

    File f = new File(path);
    TreeNode rootNode = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true, null);

    // check and dummy if needed
    TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true, rootNode);

    // list files in the last level
    buildFolderList(f, dummy, webUser.getLoginName());

    // The root is published only after the whole tree below it has been filled.
    setRootNode(rootNode);
  }

}
