/*
 * Timeline model of residential item scans for a view-scoped page, with all of its behavior
 * inherited from Scans4TimelineModel.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.webportal.model.Scans4TimelineModel;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ViewResidentialGarmentScansForm extends Scans4TimelineModel<DTOResidentialItemScan>{
	@PostConstruct
	public void postConstruct(){
		// Gives each view instance an empty timeline from the moment it is constructed.
		createEmptyTimeline();
	}
}
