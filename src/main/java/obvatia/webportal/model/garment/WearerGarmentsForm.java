/*
 * View-scoped JSF list bean for the garments of one wearer, with no search fields, a fixed export
 * filename and a translated export title. After construction it starts with an empty garment list
 * and an empty no-data label. Only the wearer and the not-search flag carry @SaveProperty.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class WearerGarmentsForm extends GenericForm<WebUniqueItemNonPool>{

	@Override
	public void initSearchModel() {
		// this page does not have search fields
	}
	
	@Override
	public String getExportFilename() {
		return "GarmentsPerWearer";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("appmenu.garment.wearerGarments");
	}

	public List<WebUniqueItemNonPool> getGarments() {
		return garments;
	}
	public void setGarments(List<WebUniqueItemNonPool> garments) {
		this.garments = garments;
	}
	
	public Wearer getWearer() {
		return wearer;
	}
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}
	
	/**
	 * Runs once after injection, so getGarments returns an empty list rather than null until a
	 * caller replaces it.
	 */
	@PostConstruct
	public void postConstruct() {
		
		garments = new ArrayList<WebUniqueItemNonPool>();
		//By default no data label should be shown if no wearer is defined.
		setNoDataLabel("");
	}
	public boolean isNotSearchForGarments() {
		return isNotSearchForGarments;
	}
	public void setNotSearchForGarments(boolean isNotSearchForGarments) {
		this.isNotSearchForGarments = isNotSearchForGarments;
	}
	
	private List<WebUniqueItemNonPool> garments;
	
	@SaveProperty
	private Wearer wearer;
	@SaveProperty
	private boolean isNotSearchForGarments;
}
