package obvatia.webportal.model;

import obvatia.bl.PersistentObject;

/**
 * A search form whose result rows are added and edited in a details dialog; addMode says whether the dialog adds a new row.
 */
public abstract class GenericDetailForm<T extends PersistentObject> extends GenericForm<T> {

	private boolean addMode;

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}
}
