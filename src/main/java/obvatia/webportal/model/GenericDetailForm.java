package obvatia.webportal.model;

import obvatia.bl.PersistentObject;

/**
 * A form that shows the details of the records of one parent and edits the selected one,
 * either as a new record (add mode) or as an existing one.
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
