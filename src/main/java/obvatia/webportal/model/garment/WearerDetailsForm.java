/*
 * View-scoped JSF bean that holds one wearer, that wearer's current employment and a delivery
 * point derived from the employment for a details page. loadUsesTypeStringAndDeliveryPoint must
 * run after the employment is set. It checks the external locker, the locker, the garment
 * dispenser and then the direct delivery point, in that priority. From the first one present it
 * stores a delivery point and a translated label saying how garments are supplied. The
 * inactive-date getters treat the ABS max date as meaning no date is set.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class WearerDetailsForm extends AbstractBean {

	public Wearer getWearer() {
		return wearer;
	}
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}
	
	public WearerEmployment getCurrentWearerEmployment() {
		return currentWearerEmployment;
	}
	public void setCurrentWearerEmployment(
			WearerEmployment currentWearerEmployment) {
		this.currentWearerEmployment = currentWearerEmployment;
	}

	public String getUsesTypeString() {
		return usesTypeString;
	}
	/**
	 * Requires a current employment, or the first check throws a NullPointerException. In the
	 * locker and dispenser paths a delivery point is taken only when it is non-null with an ID
	 * above zero. When none qualifies, the previously stored delivery point is kept. Example: an
	 * external locker, an employment delivery point with ID 0 and a locker delivery point with ID
	 * 7 store the locker's point. The last branch copies the employment's point without the ID
	 * check.
	 */
	public void loadUsesTypeStringAndDeliveryPoint() {
		
		if(currentWearerEmployment.getExternalLocker() != null) {
				
			if(currentWearerEmployment.getDeliveryPoint() != null && currentWearerEmployment.getDeliveryPoint().getID() > 0) 
				setDeliveryPoint(currentWearerEmployment.getDeliveryPoint());
			else if(currentWearerEmployment.getLocker() != null && currentWearerEmployment.getLocker().getDeliveryPoint() != null && currentWearerEmployment.getLocker().getDeliveryPoint().getID() > 0) 
				setDeliveryPoint(currentWearerEmployment.getLocker().getDeliveryPoint());
					
			usesTypeString = Utils.translate("promt.inventoryform.externalbanklockeruses");
						
		} else if(currentWearerEmployment.getLocker() != null) {
			
			if(currentWearerEmployment.getLocker().getDeliveryPoint() != null && currentWearerEmployment.getLocker().getDeliveryPoint().getID() > 0)
				setDeliveryPoint(currentWearerEmployment.getLocker().getDeliveryPoint());
				
			usesTypeString = Utils.translate("promt.inventoryform.banklockeruses");
						
		} else if(currentWearerEmployment.getGarmentDispenser() != null) {
			
			if(currentWearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && currentWearerEmployment.getGarmentDispenser().getDeliveryPoint().getID() > 0)
				setDeliveryPoint(currentWearerEmployment.getGarmentDispenser().getDeliveryPoint());
				
			usesTypeString = Utils.translate("promt.inventoryform.garmentdispuses");
			
		} else if(currentWearerEmployment.getDeliveryPoint() != null) {
			
			setDeliveryPoint(currentWearerEmployment.getDeliveryPoint());
				
			usesTypeString = Utils.translate("promt.inventoryform.delivpointuses");
					
		}
		else usesTypeString = "";
		
	}
	
	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}
	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}
	
	/**
	 * Requires a non-null date and a wearer already set; the value is converted to java.sql.Date
	 * before it is stored on the wearer.
	 */
	public void setDateInactive(Date dateInactive) {
		wearer.setDateInactive(new java.sql.Date(dateInactive.getTime()));
	}
	
	public Date getDateInactive() {
		// The ABS max date means no inactive date is set: default to today
		if(wearer != null && ABSUtil.compareSQLDates(wearer.getDateInactive(), ABSUtil.getABSMaxDate()) != 0)
			return wearer.getDateInactive();
		else return new java.util.Date(System.currentTimeMillis());
	}
	
	/**
	 * Uses the same test as getDateInactive but gives null instead of today, so a read-only view
	 * shows no date when none is set.
	 */
	public Date getDateInactiveForViewMode() {
		if(wearer != null && ABSUtil.compareSQLDates(wearer.getDateInactive(), ABSUtil.getABSMaxDate()) != 0)
			return wearer.getDateInactive();
		else return null;
	}
	
	private Wearer wearer;
	private WearerEmployment currentWearerEmployment;
	/**
	 * Written only through setDeliveryPoint, either by the page or by
	 * loadUsesTypeStringAndDeliveryPoint.
	 */
	private DeliveryPoint deliveryPoint;
	
	/**
	 * Null until loadUsesTypeStringAndDeliveryPoint runs, and an empty string when the employment
	 * has no supply type.
	 */
	private String usesTypeString;
}
