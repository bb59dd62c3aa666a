/*
 * Builds, when the view opens, a tree of the current customer's shared document folder, using the
 * customer and web user stored in the HTTP session. If either session attribute is missing, or the
 * user has neither access flag, no root is set and isTreeVisible reports the tree as hidden.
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
public class SharedTree extends TreeInfo {

    @PostConstruct
    private void initialize() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        if (customer != null && webUser != null) {
            loadSharedFolder(customer, webUser);
        }
    }

    private void loadSharedFolder(Customer customer, WEBUser webUser) {
        // Either flag is enough, and the check runs before any path is built or the disk is
        // touched.
        boolean canSeeThisFolder = (webUser.isLaundryRepresent() || webUser.isCustomInfoAccess());
        if (!canSeeThisFolder) {
            Logger.debug("NO ACCESS RIGHTS for SHARED FOLDERS");
            return;
        }
        String path = ShowDocumentsAction.getSharedFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
        Logger.debug("loadSharedFolder " + path);
        File f = new File(path);
        // default expand the first level
        TreeNode rootNode = createNode(f, "folder", Utils.translate("customInformation.documentsSharedFolderName"), true, null);
        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsSharedFolderName"), true, rootNode);
        buildFolderList(f, dummy);
        setRootNode(rootNode);
    }

}
