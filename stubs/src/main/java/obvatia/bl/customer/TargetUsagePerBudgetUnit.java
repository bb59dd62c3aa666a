package obvatia.bl.customer;

import java.math.BigDecimal;
import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/** Stand-in for the ABS core library's TargetUsagePerBudgetUnit: the target usage of a product per budget unit for a department from a start to an end date. Only the members that the portal uses. */
public class TargetUsagePerBudgetUnit extends PersistentObject {
    private Department department;
    private BudgetUnit budgetUnit;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Date startDate;
    private Date endDate;
    private BigDecimal targetUsage;
    private WEBUser webUser;

    public TargetUsagePerBudgetUnit() {
    }

    public TargetUsagePerBudgetUnit(long id) {
        super(id);
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
    public BudgetUnit getBudgetUnit() {
        return budgetUnit;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }
    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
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
    public BigDecimal getTargetUsage() {
        return targetUsage;
    }

    public void setTargetUsage(BigDecimal targetUsage) {
        this.targetUsage = targetUsage;
    }
    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
