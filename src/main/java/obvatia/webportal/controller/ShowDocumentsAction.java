/*
 * Builds the document folder paths for a root path, a customer number and a web-user login, and
 * creates that folder tree on disk. Each getter builds its path from the ones above it and ends
 * with a separator. For example, root "/docs", customer 42 and login "user1" give
 * "/docs/custominformation/42/user_folders/user1/" when the separator is '/'.
 * autoCreateDocumentsFolderStructure creates each of these folders in turn through createFolder.
 */
package obvatia.webportal.controller;

import obvatia.webportal.servlet.MainServlet;

import java.io.File;

public abstract class ShowDocumentsAction extends AbstractMenuItemController {
	public static final String FOLDER_CUSTOM_INFO = "custominformation";
	public static final String FOLDER_SECURED = "secure_folders";
	public static final String FOLDER_SHARED = "shared_folders";
	public static final String FOLDER_USERS = "user_folders";
	public static final String FOLDER_GENERIC = "genericdocuments";

	public static final String getGenericFolderPath(String rootPath) {
		return rootPath + File.separator + FOLDER_GENERIC + File.separator;
	}
	
	public static final String getCustomInfoFolderPath(String rootPath) {
		return rootPath + File.separator + FOLDER_CUSTOM_INFO + File.separator;
	}
	
	public static final String getSecuredFolderPath(String rootPath, long customerNumber) {
		return getCustomInfoFolderPath(rootPath) + customerNumber + File.separator + FOLDER_SECURED + File.separator;
	}
	
	public static final String getSharedFolderPath(String rootPath, long customerNumber) {
		return getCustomInfoFolderPath(rootPath) + customerNumber + File.separator + FOLDER_SHARED + File.separator;
	}
	
	public static final String getOtherUsersFolderPath(String rootPath, long customerNumber) {
		return getCustomInfoFolderPath(rootPath) + customerNumber + File.separator + FOLDER_USERS + File.separator;
	}
	
	public static final String getUserFolderPath(String rootPath, long customerNumber, String webUserLoginName) {
		return getOtherUsersFolderPath(rootPath, customerNumber) + webUserLoginName + File.separator;
	}
	
	/**
	 * Returns true only when a missing folder was created; an existing directory gives false, and
	 * failures are logged, not thrown.
	 */
	private static boolean createFolder(String path) {
		boolean created =  false;
		try {
		    File f = new File(path);
			
		    if (!f.isDirectory()) {
		      // mkdirs also creates any missing parent folders along the path.
		      created =  f.mkdirs();
		      if (!created) {
		    	  MainServlet.LogInfo("Cannot create folder " + path );
		      }
		    }
		} catch (Exception e) {
			MainServlet.LogInfo("Cannot create folder " + path, e);
		}
		return created;
	}
	

	public static final String DELIVERY_TERMS_DOCUMENT = "GarmentDeliveryTerms.pdf";
	/**
	 * The results of createFolder are ignored, so a folder that cannot be created does not stop
	 * the later ones.
	 */
	public static void autoCreateDocumentsFolderStructure(String rootPath, long customerNumber, boolean isLaundryRepresent, String webUserLoginName) {
		String path = null;

		path = getGenericFolderPath(rootPath);
		createFolder(path);
		path = getCustomInfoFolderPath(rootPath);
		createFolder(path);
		path = getSecuredFolderPath(rootPath, customerNumber);
		createFolder(path);
		path = getSharedFolderPath(rootPath, customerNumber);
		createFolder(path);
		path = getOtherUsersFolderPath(rootPath, customerNumber);
		createFolder(path);
		path = getUserFolderPath(rootPath, customerNumber, webUserLoginName);
		createFolder(path);
		
	}

}
