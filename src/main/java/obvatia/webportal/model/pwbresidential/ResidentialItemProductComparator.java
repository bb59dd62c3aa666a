/*
 * Orders residential items by product code, with null items or null codes first, and breaks ties
 * on the primary ID by its length, then by its text.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItem;

import java.util.Comparator;

public class ResidentialItemProductComparator implements Comparator<DTOUniqueResidentialItem> {

	@Override
	public int compare(DTOUniqueResidentialItem prod1, DTOUniqueResidentialItem prod2) {
		String prodCode1 = prod1 != null && prod1.getProductCode() != null ? prod1.getProductCode() : null;
		String prodCode2 = prod2 != null && prod2.getProductCode() != null ? prod2.getProductCode() : null;

		// A missing code sorts before any present code, whatever the IDs are.
		if (prodCode1 == null && prodCode2 != null) {
			return -1;
		}
		if (prodCode1 != null && prodCode2 == null) {
			return 1;
		}
		int compare = 0;
		if (prodCode1 != null && prodCode2 != null) {
			compare =  prod1.getProductCode().compareTo(prod2.getProductCode());
		}
		// Length decides before text, so IDs "9" and "10" sort as 9 then 10, where a plain string
		// compare would put "10" first.
		if (compare == 0) {
			if (prod1 == null && prod2 == null) {
				return 0;
			}
			else if (prod1.getPrimaryID().length() > prod2.getPrimaryID().length()) {
				return 1;
			}
			else if (prod1.getPrimaryID().length() < prod2.getPrimaryID().length()) {
				return -1;
			}
			return prod1.getPrimaryID().compareTo(prod2.getPrimaryID());
		}
		return compare;
	}
}
