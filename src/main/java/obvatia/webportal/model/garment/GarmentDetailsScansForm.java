/*
 * Scan timeline bean for a garment's details view. Right after injection it starts from an empty
 * timeline and limits zooming to between one week and a little over one year.
 */
package obvatia.webportal.model.garment;

import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.webportal.model.Scans4TimelineModel;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class GarmentDetailsScansForm extends Scans4TimelineModel<DTOUniqueItemScanForWeb> {

	public GarmentDetailsScansForm() {
		super();
	}

	@PostConstruct
	public void postConstruct() {
		createEmptyTimeline();
		// One day is 24 × 60 × 60 × 1000 = 86,400,000 ms, so the minimum is 604,800,000 ms.
		setZoomMin(7 * 86400000L);		//7 days in milliseconds
		setZoomMax(366 * 86400000L);		//366 days in milliseconds
	}

}
