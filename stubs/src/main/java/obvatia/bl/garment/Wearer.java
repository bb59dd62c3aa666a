package obvatia.bl.garment;

import obvatia.bl.customer.Customer;
import java.util.ArrayList;
import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's Wearer: a wearer of garments. Only the members that the portal uses. */
public class Wearer extends PersistentObject {
    private long wearerNumber;
    private String fullName;
    private String emailAddress;
    private String password;

    public Wearer() {
    }

    public Wearer(long id) {
        super(id);
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String customerEmployeeNumber;

    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
        this.customerEmployeeNumber = customerEmployeeNumber;
    }

    private String searchName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    private char sex;

    public char getSex() {
        return sex;
    }

    public void setSex(char sex) {
        this.sex = sex;
    }

    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private Flag flag;

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    private Date flagStartDate;

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    private String emblemName;

    public String getEmblemName() {
        return emblemName;
    }

    public void setEmblemName(String emblemName) {
        this.emblemName = emblemName;
    }

    private int emblemNameOption;

    public int getEmblemNameOption() {
        return emblemNameOption;
    }

    public void setEmblemNameOption(int emblemNameOption) {
        this.emblemNameOption = emblemNameOption;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    private boolean changeDateInactive;

    public boolean isChangeDateInactive() {
        return changeDateInactive;
    }

    public void setChangeDateInactive(boolean changeDateInactive) {
        this.changeDateInactive = changeDateInactive;
    }

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private ArrayList<WearerEmployment> wearerEmployments = new ArrayList<>();

    public ArrayList<WearerEmployment> getWearerEmployments() {
        return wearerEmployments;
    }

    public void setWearerEmployments(ArrayList<WearerEmployment> wearerEmployments) {
        this.wearerEmployments = wearerEmployments;
    }
}
