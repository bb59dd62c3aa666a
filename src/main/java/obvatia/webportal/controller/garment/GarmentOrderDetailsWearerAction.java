/*
 * Reuses all work-order details behaviour as a separate bean whose main page is wearer search.
 */
package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchWearer")
public class GarmentOrderDetailsWearerAction extends GarmentOrderDetailsAction {

}
