package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * <p>
 * This controller is responsible to process Custom Information
 * </p>
 */
@Named
@RequestScoped
@AbsMainPage("/pages/customInformation")
public class CustomInformationAction extends ShowDocumentsAction {

	@Override
	public String getPageTitle() {
		return Utils.translate("customInformation.title");
	}

}
