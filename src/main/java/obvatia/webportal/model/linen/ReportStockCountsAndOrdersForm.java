/*
 * View-scoped form bean holding the options for a stock counts and orders report: a count date,
 * flags for showing counts and orders, a show level, a page-break flag and a department list. It
 * has accessors only, with no coupling between fields.
 */
package obvatia.webportal.model.linen;

import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.AbsSelectItem;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ReportStockCountsAndOrdersForm extends AbstractBean implements IReportStockCountsAndOrdersForm
{
    /**
     * Because java.sql.Date is imported, this stores a SQL date set to the moment of creation in a
     * java.util.Date field.
     */
    private java.util.Date countDate = new Date(System.currentTimeMillis());
    private boolean showCounts = true;
    private boolean showOrders = true;
    
    /**
     * Defaults to level 1. Changing it does not touch pageBreakPerConsPoint, unlike the level
     * setter in RptOrderForm.
     */
    @SaveProperty
    private int showLevel = 1;
    
    private boolean pageBreakPerConsPoint   = true;
    /**
     * Starts empty, and only the setter replaces it as a whole.
     */
    private List<AbsSelectItem> departments = new ArrayList<AbsSelectItem>();
    
    
    public java.util.Date getCountDate() 
    {
        return countDate;
    }

    public void setCountDate(java.util.Date countDate) 
    {
        this.countDate = countDate;
    }

    public boolean isShowCounts() 
    {
        return showCounts;
    }

    public void setShowCounts(boolean showCounts) 
    {
        this.showCounts = showCounts;
    }

    public boolean isShowOrders() 
    {
        return showOrders;
    }

    public void setShowOrders(boolean showOrders) 
    {
        this.showOrders = showOrders;
    }

    public List<AbsSelectItem> getDepartments() 
    {
        return departments;
    }

    public void setDepartments(List<AbsSelectItem> departments) 
    {
        this.departments = departments;
    }

    public int getShowLevel() 
    {
        return showLevel;
    }

    public void setShowLevel(int showLevel) 
    {
        this.showLevel = showLevel;
    }

    public boolean isPageBreakPerConsPoint() 
    {
        return pageBreakPerConsPoint;
    }

    public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) 
    {
        this.pageBreakPerConsPoint = pageBreakPerConsPoint;
    }
}
