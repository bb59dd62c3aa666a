/*
 * Holds one residential item DTO for a view-scoped garment detail page. postConstruct does
 * nothing, so garment stays null until setGarment is called.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.AbstractBean;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ViewResidentialGarmentForm extends AbstractBean{
	
	private DTOUniqueResidentialItemWeb garment;
	
	@PostConstruct
	public void postConstruct(){
	}

	public DTOUniqueResidentialItemWeb getGarment() {
		return garment;
	}

	public void setGarment(DTOUniqueResidentialItemWeb garment) {
		this.garment = garment;
	}
	
}
