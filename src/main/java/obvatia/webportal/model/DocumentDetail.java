/*
 * Describes one document or folder node of a tree and can open the file behind it as a download
 * stream. extractType maps a file name to the node type the tree uses.
 */
package obvatia.webportal.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * A document or folder shown in a document tree.
 */
public class DocumentDetail implements Serializable {

	/**
	 * The last entry, "document", is also the fallback type, so every value extractType returns
	 * appears in this array.
	 */
	public static final String[] ALL_SUPPORTED_FILE_TYPES = { "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt",
			"csv", "jpg", "jpeg", "png", "gif", "zip", "document" };

	private String documentType;
	private String documentName;
	private String documentPath;
	private Date documentDate;
	private boolean expand;

	/**
	 * Returns the tree node type of a document: its extension when supported, "document" else.
	 * Every type returned is one of ALL_SUPPORTED_FILE_TYPES.
	 */
	public static String extractType(String docName) {
		// A null name gives -1 and so the fallback. "Report.PDF" gives "pdf" because the extension
		// is lowercased with an English locale, while "notes" and "a.exe" both give "document". A
		// name ending in a dot yields an empty extension, which matches nothing.
		int idx = docName == null ? -1 : docName.lastIndexOf('.');
		if (idx >= 0) {
			String ext = docName.substring(idx + 1).toLowerCase(Locale.ENGLISH);
			for (String type : ALL_SUPPORTED_FILE_TYPES) {
				if (type.equals(ext)) {
					return ext;
				}
			}
		}
		return "document";
	}

	/**
	 * The document's content, for download.
	 */
	public StreamedContent getFile() throws FileNotFoundException {
		// A new stream is opened on each call, and a missing file raises FileNotFoundException to
		// the caller. The download name is the file's own name, not documentName, and the content
		// type is passed as null.
		File f = new File(documentPath);
		return new DefaultStreamedContent(new FileInputStream(f), null, f.getName());
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public void setDocumentPath(String documentPath) {
		this.documentPath = documentPath;
	}

	public void setDocumentDate(Date documentDate) {
		this.documentDate = documentDate;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
