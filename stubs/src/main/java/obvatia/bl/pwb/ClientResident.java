package obvatia.bl.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;

import java.sql.Date;

/** Stand-in for the ABS core library's ClientResident: a resident, the residential client as the web portal handles it. Only the members that the portal uses. */
public class ClientResident extends Client {

    public ClientResident() {
    }

    public ClientResident(long id) {
        super(id);
    }

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private ClientBillingInfo billingInfo;

    public ClientBillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(ClientBillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    private Date birthDate;

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    private Date dateActive;

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    private Date dateInactive;

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    private Date deceseadDate;

    public Date getDeceseadDate() {
        return deceseadDate;
    }

    public void setDeceseadDate(Date deceseadDate) {
        this.deceseadDate = deceseadDate;
    }

    private DepartmentRoom departmentRoom;

    public DepartmentRoom getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    private Flag flag;

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    private String publicServiceNumber;

    public String getPublicServiceNumber() {
        return publicServiceNumber;
    }

    public void setPublicServiceNumber(String publicServiceNumber) {
        this.publicServiceNumber = publicServiceNumber;
    }

    private String searchName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    private String labelName;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    private int presortNumber;

    public int getPresortNumber() {
        return presortNumber;
    }

    public void setPresortNumber(int presortNumber) {
        this.presortNumber = presortNumber;
    }

    private ClientCategory clientCategory;

    public ClientCategory getClientCategory() {
        return clientCategory;
    }

    public void setClientCategory(ClientCategory clientCategory) {
        this.clientCategory = clientCategory;
    }

    private boolean laundryServicesParticipant;

    public boolean isLaundryServicesParticipant() {
        return laundryServicesParticipant;
    }

    public void setLaundryServicesParticipant(boolean laundryServicesParticipant) {
        this.laundryServicesParticipant = laundryServicesParticipant;
    }

    private long systemUserID;

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    private String adminNumber;

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
