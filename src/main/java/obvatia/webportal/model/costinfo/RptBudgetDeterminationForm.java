/*
 * Holds the view-scoped settings for a budget determination report: a reference date, a
 * cost-center pick list and a flag for showing the department level, of which only the flag is
 * marked @SaveProperty.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptBudgetDeterminationForm extends AbstractBean{

    /**
     * Unlike the budget costs form, this uses java.util.Date.
     */
    private Date date;
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
    
    @SaveProperty
    private boolean showDepartmentLevel;
    
    /**
     * Runs each time the view bean is created, setting the date to the current moment and turning
     * the department level off.
     */
    @PostConstruct
    public void initializeDefaults() {
        this.setDate(new java.util.Date(System.currentTimeMillis()));
        this.setShowDepartmentLevel(false);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public boolean isShowDepartmentLevel() {
        return showDepartmentLevel;
    }

    public void setShowDepartmentLevel(boolean showDepartmentLevel) {
        this.showDepartmentLevel = showDepartmentLevel;
    }
    
}
