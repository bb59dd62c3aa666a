package obvatia.webportal.model.garment;

public interface ILockerForm {
	
	/*
	 * Delivery point id meaning "all delivery points"
	 */
	public final static long DELIVERY_POINT_ID_ALL = -1;
	
}
