package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * JSF Managed Bean for the Business Intelligence Screen.
 *
 */
@Named
@RequestScoped
@AbsMainPage("/pages/costinfo/bicontent")
public class BIContentAction extends AbstractMenuItemController {

}
