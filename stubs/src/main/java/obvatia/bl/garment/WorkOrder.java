package obvatia.bl.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/** Stand-in for the ABS core library's WorkOrder: a work order: garments to issue, replace or take back for a wearer. Only the members that the portal uses. */
public class WorkOrder extends PersistentObject {
    private long workOrderNumber;
    private Customer customer;
    private WearerEmployment wearerEmployment;
    private Date entryDate;
    private WorkOrderStatus status;
    private ReasonCode reasonCode;
    private boolean approvedByCustomer;
    private String remark;
    private ArrayList<WorkOrderLine> allWorkOrderLines = new ArrayList<>();
    private boolean selected;
    private boolean webCheckBoxEnabled;

    public WorkOrder() {
    }

    public WorkOrder(long id) {
        super(id);
    }

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }
    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }
    public WorkOrderStatus getStatus() {
        return status;
    }

    public void setStatus(WorkOrderStatus status) {
        this.status = status;
    }
    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }
    public boolean isApprovedByCustomer() {
        return approvedByCustomer;
    }

    public void setApprovedByCustomer(boolean approvedByCustomer) {
        this.approvedByCustomer = approvedByCustomer;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public ArrayList<WorkOrderLine> getAllWorkOrderLines() {
        return allWorkOrderLines;
    }

    public void setAllWorkOrderLines(ArrayList<WorkOrderLine> allWorkOrderLines) {
        this.allWorkOrderLines = allWorkOrderLines;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isWebCheckBoxEnabled() {
        return webCheckBoxEnabled;
    }

    public void setWebCheckBoxEnabled(boolean webCheckBoxEnabled) {
        this.webCheckBoxEnabled = webCheckBoxEnabled;
    }

    private Date expectedCompleteDate;

    public Date getExpectedCompleteDate() {
        return expectedCompleteDate;
    }

    public void setExpectedCompleteDate(Date expectedCompleteDate) {
        this.expectedCompleteDate = expectedCompleteDate;
    }

    private Date completionDate;

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }
}
