package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/** Stand-in for the ABS core library's StockCountScheduleWeb: a count day of a stock count schedule of a customer, as the web shows it. Only the members that the portal uses. */
public class StockCountScheduleWeb extends PersistentObject {
    private long scheduleID;
    private String scheduleDescription;
    private long dayID;
    private String dayDescription;
    private Date countDate;
    private int deliveryDayDetermination;

    public StockCountScheduleWeb() {
    }

    public StockCountScheduleWeb(long id) {
        super(id);
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }
    public String getScheduleDescription() {
        return scheduleDescription;
    }

    public void setScheduleDescription(String scheduleDescription) {
        this.scheduleDescription = scheduleDescription;
    }
    public long getDayID() {
        return dayID;
    }

    public void setDayID(long dayID) {
        this.dayID = dayID;
    }
    public String getDayDescription() {
        return dayDescription;
    }

    public void setDayDescription(String dayDescription) {
        this.dayDescription = dayDescription;
    }
    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }
    public int getDeliveryDayDetermination() {
        return deliveryDayDetermination;
    }

    public void setDeliveryDayDetermination(int deliveryDayDetermination) {
        this.deliveryDayDetermination = deliveryDayDetermination;
    }
}
