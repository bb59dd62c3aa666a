/*
 * Builds the folder tree for the generic documents folder, once per view after the bean is
 * constructed: it derives the folder path from the configured document path, creates a root node
 * and a second node for the same folder, and fills the second node from disk.
 */
package obvatia.webportal.model;

import obvatia.webportal.controller.CustomInformationAction;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.model.TreeNode;

@Named
@ViewScoped
public class GenericTree extends TreeInfo {

	@PostConstruct
	private void initialize(){
		loadGenericFolder();
	}
	
	private void loadGenericFolder(){
		String path = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath());
		Logger.debug("loadGenericFolder "+path);
		File f = new File(path);
		TreeNode rootNode = createNode(f, "folder", Utils.translate("customInformation.documentsGenericFolderName"), true, null);
		// Receives rootNode as its last argument, so buildFolderList fills this node rather than
		// the root passed to setRootNode.
		TreeNode dummy = createNode(f, "folder",  Utils.translate("customInformation.documentsGenericFolderName"), true, rootNode);
		buildFolderList(f, dummy);
		
		setRootNode(rootNode);
	}
}
