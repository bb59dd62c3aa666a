/*
 * A gender choice of the wearer search: the parent keeps the ID, and code and label are set only
 * by the constructor.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;

/**
 * A gender choice of the wearer search.
 */
public class GenderPo extends PersistentObject {

	private String code;
	private String label;

	public GenderPo(long id, String code, String label) {
		super(id);
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
