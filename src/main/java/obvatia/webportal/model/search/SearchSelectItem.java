/*
 * Models a select option that also carries an integer id and a field type code from the TYPE_
 * constants. SearchCriteriaWebModel matches these ids against its selected values and uses the
 * type to choose operators and inputs.
 */
package obvatia.webportal.model.search;

import java.io.Serializable;

import javax.faces.model.SelectItem;

public class SearchSelectItem extends SelectItem implements Serializable {
	public static final int TYPE_STRING = 1;
	public static final int TYPE_DATE = 2;
	public static final int TYPE_NUMBER = 3;

	// Delivery date
	public static final int TYPE_DEL_DATE = 4;
	public static final int TYPE_INV_NO = 5;
	public static final int TYPE_DEL_NOTE = 6;
	public static final int TYPE_PRODUCT = 7;
	public static final int TYPE_PICK_LIST = 8;

	private int id;

	// Field type, one of the TYPE_ constants
	private int type;

	/**
	 * Placeholder item: string type, id -1, and no value set.
	 */
	public SearchSelectItem() {
		type = TYPE_STRING;
		setLabel(null);
		id = -1;
	}

	public SearchSelectItem(int id, String label, int type) {
		this.type = type;
		this.id = id;
		// The option's value is its id.
		setValue(id);
		setLabel(label);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
