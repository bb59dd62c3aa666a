package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

/** Stand-in for the ABS core library's DepartmentRoomWeb: a room of a department as the web portal lists it. Only the members that the portal uses. */
public class DepartmentRoomWeb extends PersistentObject {
    private Department department;
    private DistributionPoint distributionPoint;
    private String roomNumber;
    private boolean active;
    private int status;

    public DepartmentRoomWeb() {
    }

    public DepartmentRoomWeb(long id) {
        super(id);
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
