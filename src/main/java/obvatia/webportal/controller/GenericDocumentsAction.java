/*
 * Request-scoped bean for the generic documents page, taking all behaviour from
 * ShowDocumentsAction except the page title.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * A new instance is created for each request, so no state carries over between requests.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/genericdocuments")
public class GenericDocumentsAction extends ShowDocumentsAction {

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.documentList.documents");
	}

}
