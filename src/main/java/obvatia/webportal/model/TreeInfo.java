/*
 * Turns a directory on disk into a PrimeFaces tree of DocumentDetail nodes, for subclasses that
 * choose the root folder. buildFolderList walks the directory recursively, adding qualifying
 * subfolders first and then files. Each node comes from createNode, which wraps a DocumentDetail
 * and picks the node type. Subclasses store the finished root with setRootNode, and isTreeVisible
 * reports whether one exists.
 */
package obvatia.webportal.model;

import obvatia.webportal.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

public abstract class TreeInfo extends AbstractBean {

    private TreeNode rootNode;
    private TreeNode selectedNode;

    protected void buildFolderList(File rootFolder, TreeNode node) {
        buildFolderList(rootFolder, node, null);
    }

    protected void buildFolderList(File rootFolder, TreeNode node, String subfolderNameToExclude) {
        Logger.debug("processing folder " + rootFolder);
        // A missing root or a plain file adds nothing, which also ends the recursion at the
        // leaves.
        if (rootFolder == null || !rootFolder.isDirectory()) {
            return;
        }
        // Copied into a final local so the anonymous filter can capture it.
        final String subfolderNameToExcludeStr = subfolderNameToExclude;
        // first add folders to tree
        File[] foldersToInclude = rootFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                if (!pathname.isDirectory()) {
                    return false;
                }
                if (subfolderNameToExcludeStr != null && subfolderNameToExcludeStr.equalsIgnoreCase(pathname.getName())) {
                    return false;
                }
                // Folders whose listing is null or empty are skipped. A folder holding only empty
                // subfolders still passes and shows as an empty node.
                File[] files = pathname.listFiles();
                if (files == null || files.length == 0) {
                    return false;
                }
                return true;
            }
        });
        if (foldersToInclude != null && foldersToInclude.length > 0) {
            for (int cnt = 0; cnt < foldersToInclude.length; cnt++) {
                TreeNode nodeImpl = createNode(foldersToInclude[cnt], "folder", foldersToInclude[cnt].getName(), false, node);
                // The recursive call uses the two-argument overload, so the excluded name is
                // matched only among the direct children of the first folder.
                buildFolderList(foldersToInclude[cnt], nodeImpl);
            }
        }
        // then add files to tree
        File[] filesToInclude = rootFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                return pathname.isFile();
            }
        });
        if (filesToInclude != null && filesToInclude.length > 0) {
            for (int cnt = 0; cnt < filesToInclude.length; cnt++) {
                Logger.debug("processing file " + filesToInclude[cnt]);
                createNode(filesToInclude[cnt], null, filesToInclude[cnt].getName(), false, node);
            }
        }
    }

    protected TreeNode createNode(File f, String nodeType, String docName, boolean defaultExpandNode, TreeNode parent) {
        DocumentDetail doc = createDocumentDetail(f, nodeType);
        doc.setDocumentName(docName);
        doc.setExpand(defaultExpandNode);
        String type = nodeType;
        // Files are passed a null nodeType, so their tree type comes from the name through
        // DocumentDetail.extractType, while folders keep "folder".
        if (type == null || "".equalsIgnoreCase(type.trim())) {
            type = DocumentDetail.extractType(docName);
        }
        TreeNode node = new DefaultTreeNode(type, doc, parent);
        return node;
    }

    public static DocumentDetail createDocumentDetail(File file) {
        return createDocumentDetail(file, "fa fa-file-o");
    }

    public static DocumentDetail createDocumentDetail(File file, String type) {
        DocumentDetail d = new DocumentDetail();
        d.setDocumentType(type);
        d.setDocumentName(file.getName());
        d.setDocumentPath(file.getPath());
        // File.lastModified returns 0 for a missing file, which gives the epoch date.
        d.setDocumentDate(new Date(file.lastModified()));
        return d;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    public TreeNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(TreeNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    public boolean isTreeVisible() {
        return (getRootNode() != null);
    }

    public String[] getAllSupportedFileType() {
        return DocumentDetail.ALL_SUPPORTED_FILE_TYPES;
    }

}
