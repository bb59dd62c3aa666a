/*
 * Holds the one unique item shown on a garment details view, along with modification group codes,
 * modification descriptions and a flag saying whether modifications exist. Callers fill all of
 * these through the setters. The derived getters read through the item: one checks whether its
 * wearer has more than one employment, the other checks whether its product has an image. That
 * image check guards getProductImage before the stored image bytes are streamed.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.webportal.model.AbstractBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
public class GarmentDetailsForm extends AbstractBean {

	public static final String PARAM_SELECTED_GARMENT_ID = "GarmentDetailsForm.garmentId"; //$NON-NLS-1$

	/**
	 * Stays null until a caller sets it, so pages reading it must allow for null.
	 */
	private ArrayList<String> modifGroupCode = null;
	private ArrayList<String> modifDescription = null;
	private boolean modificationsPresent;
	private UniqueItemNonPool uniqueItem;

	public ArrayList<String> getModifGroupCode() {
		return modifGroupCode;
	}

	public void setModifGroupCode(ArrayList<String> modifGroupCode) {
		this.modifGroupCode = modifGroupCode;
	}

	public ArrayList<String> getModifDescription() {
		return modifDescription;
	}

	public void setModifDescription(ArrayList<String> modifDescription) {
		this.modifDescription = modifDescription;
	}

	public boolean isModificationsPresent() {
		return modificationsPresent;
	}

	public void setModificationsPresent(boolean modificationsPresent) {
		this.modificationsPresent = modificationsPresent;
	}

	public UniqueItemNonPool getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItemNonPool uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public boolean isMultipleWearerEmployments() {
		// Once the item is non-null, the chain through wearer employment and wearer has no null
		// checks, so both must be present.
		List<WearerEmployment> employments = uniqueItem != null ? uniqueItem.getWearerEmployment().getWearer().getWearerEmployments() : null;
		// Two employments give true; one employment, an empty list or a null list gives false.
		return employments != null && employments.size() > 1;
	}

	public boolean isProductImageDefined() {
		return uniqueItem != null
				&& uniqueItem.getProduct() != null
				&& uniqueItem.getProduct().getImage() != null;
	}

	public StreamedContent getProductImage() {
		// Returns null instead of dereferencing a missing item, product or image.
		if (!isProductImageDefined()) return null;
		byte[] bytes = uniqueItem.getProduct().getImage().getImageData();
		// Each call wraps the bytes in a fresh stream, so repeated renders do not share a consumed
		// stream.
		return new DefaultStreamedContent(new ByteArrayInputStream(bytes));
	}

}
