/*
 * Room status filter codes; ALL uses -1, outside both real statuses.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRoomsForm {
	public static final int ROOM_STATUS_FREE = 0;
	public static final int ROOM_STATUS_INUSE = 1;
	public static final int ROOM_STATUS_ALL = -1;
}
