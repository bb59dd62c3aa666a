/*
 * Display row for one product entry of a distribution point's product list. At construction it
 * copies the entry's ID, count sequence, system user and timestamp, plus the codes of its product,
 * size and finishing method. It also builds a description for each of those three in the web
 * user's language using getDesc. Setters and fillDefaultValues let the copied fields be edited or
 * blanked afterwards.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IPOCodeMLDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

public class ProductSequenceBean extends PersistentObject {
	private short sqeNr;
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String sizeDescription;
	private String finishingMethodCode;
	private String finishingMethodDescription;

    public ProductSequenceBean(ProductListPerDistributionPoint plpdp,WEBUser webUser) {
    	// Takes the source entry's ID, which toString also returns.
    	super(plpdp.getID());

	    // Product, size definition and finishing method must be non-null, because getCode is
	    // called on each of them before getDesc's own null check.
	    this.sqeNr = plpdp.getCountSequence(); 
	    this.productCode = plpdp.getProduct().getCode();
	    this.productDescription = getDesc(plpdp.getProduct(),webUser);
	    this.sizeCode = plpdp.getSizeDefinition().getCode();
	    this.sizeDescription= getDesc(plpdp.getSizeDefinition(),webUser);
	    this.finishingMethodCode = plpdp.getFinishingMethod().getCode();
	    this.finishingMethodDescription = getDesc(plpdp.getFinishingMethod(),webUser);
	    setSystemUserID( plpdp.getSystemUserID() ); 
	    setTimestamp(plpdp.getTimestamp()); 
    }

  /**
   * Returns "" for a null source. If the user wants descriptions only, formatting is left to
   * PickListModel. Otherwise it returns the code, three spaces and the description, e.g. "T01
   * Towel". A blank description is replaced by the translated not-found message.
   */
  private String getDesc(IPOCodeMLDescription pd, WEBUser webUser) {
    String desc="";
    if (pd!=null) {
      String desc2="";
      DescriptionObject obj=pd.getDescription(webUser.getLanguage());
      if (obj!=null)
        desc2=obj.getDescription();
      if (webUser.isProductDescriptionOnly())
        desc=PickListModel.getFormattedDescription(desc2, pd.getCode());
      else {
        desc=desc2;
        // desc2 stays "" when no description object exists, but the object's getDescription may
        // itself return null, so this guards before trim.
        if (desc==null)
          desc="";
        if (desc.trim().equals(""))
          desc=pd.getCode() + "   "+ Utils.translate("error.descriptionNotFound");
        else
          desc=pd.getCode() + "   "+desc;
      }
    }
    return desc;
  }

	/**
	 * Blanks the sequence and every code and description, leaving ID, system user and timestamp as
	 * they are.
	 */
	public void fillDefaultValues() {
	  sqeNr=0; 
	  productCode=""; 
	  productDescription=""; 
	  sizeCode=""; 
	  sizeDescription="";
	  finishingMethodCode="";
	  finishingMethodDescription="";
	}

	@Override
  public PersistentObject makeCopy() {
    return super.makeCopy();
  }

 	/**
 	 * Only the ID is returned, so two beans with the same ID print alike.
 	 */
 	@Override
	public String toString() {
		return ""+getID();
	}

	public short getSqeNr() {
    return sqeNr;
  }

  public void setSqeNr(short sqeNr) {
    this.sqeNr = sqeNr;
  }

  public String getProductCode() {
    return productCode;
  }

  public void setProductCode(String productCode) {
    this.productCode = productCode;
  }

  public String getProductDescription() {
    return productDescription;
  }

  public void setProductDescription(String productDescription) {
    this.productDescription = productDescription;
  }

  public String getSizeCode() {
    return sizeCode;
  }

  public void setSizeCode(String sizeCode) {
    this.sizeCode = sizeCode;
  }

  public String getSizeDescription() {
    return sizeDescription;
  }

  public void setSizeDescription(String sizeDescription) {
    this.sizeDescription = sizeDescription;
  }

  public String getFinishingMethodCode() {
    return finishingMethodCode;
  }

  public void setFinishingMethodCode(String finishingMethodCode) {
    this.finishingMethodCode = finishingMethodCode;
  }

  public String getFinishingMethodDescription() {
    return finishingMethodDescription;
  }

  public void setFinishingMethodDescription(String finishingMethodDescription) {
    this.finishingMethodDescription = finishingMethodDescription;
  }

}
