/*
 * A named, view-scoped menu controller for the garment search page that declares no members and
 * relies entirely on AbstractMenuItemController.
 */
package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchGarment")
public class ReportWorkorderAction extends AbstractMenuItemController {
}
