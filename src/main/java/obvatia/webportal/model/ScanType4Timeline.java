/*
 * Maps a transaction type id, given as a number or a string, to a timeline category whose style
 * name getStyle returns; any id other than 1, 2, 34 or 67 maps to OTHER.
 */
package obvatia.webportal.model;

public enum ScanType4Timeline {
	INSCAN("1", "timelineInscan"), OUTSCAN("2", "timelineOutscan"), ASSIGNED("34",
			"timelineAssign"), WRONG_RECEIVED("67", "timelineWrongReceived"), OTHER("-", "timelineOther");

	private String style;
	private String transactionType;

	/**
	 * Arguments come in the order transaction type, then style.
	 */
	private ScanType4Timeline(String transactionType, String style) {
		this.transactionType = transactionType;
		this.style = style;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public static ScanType4Timeline getEnumForTransactionype(long transactionTypeId) {
		if (transactionTypeId == Long.parseLong("1")) {
			return INSCAN;
		} else if (transactionTypeId == Long.parseLong("2")) {
			return OUTSCAN;
		} else if (transactionTypeId == Long.parseLong("34")) {
			return ASSIGNED;
		} else if (transactionTypeId == Long.parseLong("67")) {
			return WRONG_RECEIVED;
		}

		return OTHER;
	}

	/**
	 * "-" returns OTHER before parsing; "34" yields ASSIGNED, while non-numeric text or null makes
	 * Long.parseLong throw NumberFormatException.
	 */
	public static ScanType4Timeline getEnumForTransactionype(String transactionType) {

		if ("-".equals(transactionType)) {
			return OTHER;
		}
		return getEnumForTransactionype(Long.parseLong(transactionType));
	}

}
