package obvatia.dto.customer;

import java.math.BigDecimal;
import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerBudgetDefinition;

/** Stand-in for the ABS core library's WebCustomerBudgetPrice: the budget amount of a customer budget definition from a start date. Only the members that the portal uses. */
public class WebCustomerBudgetPrice extends PersistentObject {
    private CustomerBudgetDefinition customerBudgetDefinition;
    private Date startDate;
    private Date endDate;
    private BigDecimal price;
    private char dbFlag;
    private boolean selected;
    private int index;

    public WebCustomerBudgetPrice() {
    }

    public WebCustomerBudgetPrice(long id) {
        super(id);
    }

    public CustomerBudgetDefinition getCustomerBudgetDefinition() {
        return customerBudgetDefinition;
    }

    public void setCustomerBudgetDefinition(CustomerBudgetDefinition customerBudgetDefinition) {
        this.customerBudgetDefinition = customerBudgetDefinition;
    }
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
