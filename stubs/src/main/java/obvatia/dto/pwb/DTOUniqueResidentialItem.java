package obvatia.dto.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DTOUniqueResidentialItem: a residential item as the web portal lists it. Only the members that the portal uses. */
public class DTOUniqueResidentialItem extends PersistentObject {
    private String primaryID;
    private String productCode;

    public DTOUniqueResidentialItem() {
    }

    public DTOUniqueResidentialItem(long id) {
        super(id);
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
