/*
 * View-scoped JSF form behind an order-by-date screen that lists a customer's departments with an
 * ordering status for one web order. On creation, loadDepartments takes the order, the dialog type
 * and the last chosen department from flash scope. It then decides whether the dialog can run in
 * add mode, fetches the departments from the stock counting manager and labels their statuses. Row
 * lookups read request parameters to pick the current order, department or order line. The
 * quantity actions work on the selected line, so fetchCurrentRow must run before them.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class OrderByDateAndDepartmentForm extends GenericForm<DepartmentStockForWeb> {

    /**
     * Order taken from flash scope or picked by getCurrentRowWebOrder; it is null when no order
     * was passed.
     */
    private WebOrder currentWebOrder;
    private boolean showOrderInformation;
    private DepartmentStockForWeb currentDepartment;
    /**
     * Kept as java.sql.Date, unlike deliveryDate, and only touched by its accessors here.
     */
    private Date firstDeliveryDate;
    /**
     * Filled from the order's delivery date in loadDepartments.
     */
    private java.util.Date deliveryDate;
    private ArrayList<WebOrder> webOrders;
    private ArrayList<DepartmentStockForWeb> departments;
    /**
     * Never created in this class, so it must be set through setWebOrderLines before
     * fetchCurrentRow iterates it.
     */
    private ArrayList<WebOrderLine> webOrderLines;
    private boolean saveButtonDisabled;
    private WebOrderLine currentWebOrderLine;
    private String currentProductcode;

    /**
     * Copied from the dlgType flash value; loadDepartments treats 0 as add mode.
     */
    private int dialogType;
    private boolean showMessagePoopup;
    private int errorType;

    /**
     * Both lists start empty, so the view has something to bind even when loadDepartments finds no
     * order or fails.
     */
    @PostConstruct
    public void postConstruct() {
        webOrders = new ArrayList<WebOrder>();
        departments = new ArrayList<DepartmentStockForWeb>();

        loadDepartments();

    }

    /**
     * Reads the customer and web user from the session. With no order in flash, departments stays
     * the empty list and deliveryDate stays unset. Any exception raised inside the try, such as
     * one from the server call, is passed to WEBUtilities.handleException instead of reaching the
     * view.
     */
    public void loadDepartments() {
        ExternalContext context =   FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();

        HttpSession session = request.getSession();
        Customer customer = (Customer)session.getAttribute("customer");
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser)request.getSession().getAttribute("webuser");
        WebOrder order = (WebOrder)Utils.getToSetFlashAttribute("orderentry.order");
        Integer dlgMode=(Integer)Utils.getToSetFlashAttribute("dlgType");
        currentDepartment=(DepartmentStockForWeb)Utils.getToSetFlashAttribute("currentDepartment");
        // Add mode starts as true only for dialog type 0, and the checks below may turn it off.
        boolean isAddMode = dlgMode != null && dlgMode.intValue() == 0;
        try {

            // Set even when null, so a view reached without an order has no current order.
            setCurrentWebOrder(order);
            
            if (dlgMode!=null)
                setDialogType(dlgMode);

            if (order != null) {
                /*
                 * Read-only users, users other than the order's creator and
                 * orders whose status is not 0 are never handled in add mode
                 */
                if (webUser.isReadOnly() || (getCurrentWebOrder().getCreationWebUser() != null && webUser.getID() != getCurrentWebOrder().getCreationWebUser().getID()) ||
                    getCurrentWebOrder().getStatus() != 0) {
                    isAddMode = false;
                }
              // In add mode the order ID and status are sent as -1; otherwise the order's own
              // values are sent. Example: an order with ID 57 and status 2 is never in add mode,
              // so the call receives 57 and 2.
              ArrayList<DepartmentStockForWeb> depts = ProxyAppServer.getInstance().getStockCountingMgr().getDepartmentsForWebOrderByDate(customer.getID(),webUser.getID(),
                      isAddMode ? -1L : order.getID(),
                      isAddMode ? -1 : order.getStatus());
              // The flashed department's status overrides the fetched one with the same ID, so a
              // status changed in the previous view survives the reload.
              if (currentDepartment!=null)
              {
                  for (DepartmentStockForWeb dep:depts)
                      if (dep.getID()==currentDepartment.getID())
                          dep.setStatus(currentDepartment.getStatus());
              }
              // Labels are applied after the status override so they match the final status.
              setDescriptionForDeparmentsStatus(depts);
              setDepartments(depts);
              setDeliveryDate(order.getDeliveryDate());

          }

        } catch (Exception ex) {
            WEBUtilities.handleException("Show OrderByDepartment action", ex, facesContext);

        }
    }

    /**
     * Maps statuses 1 to 4 to translated labels; any other status keeps whatever description it
     * already had.
     */
    private void setDescriptionForDeparmentsStatus(ArrayList<DepartmentStockForWeb> depList)
    {
        Iterator<DepartmentStockForWeb> it = depList.iterator();
        while(it.hasNext()){
            DepartmentStockForWeb dep = it.next();
            switch (dep.getStatus()){
                case 1:
                    dep.setStatusDescription(Utils.translate("workorder.department.notordered"));
                    break;
                case 2:
                    dep.setStatusDescription(Utils.translate("workorder.department.orderentered"));
                    break;
                case 3:
                    dep.setStatusDescription(Utils.translate("weborder.status1"));
                    break;
                case 4:
                    dep.setStatusDescription(Utils.translate("weborder.status2"));
                    break;
            }
        }
    }
    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        return "OrderByDate";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("orderbydate.main.title");
    }

    public String getCurrentProductcode() {
        return currentProductcode;
    }

    public void setCurrentProductcode(String currentProductcode) {
        this.currentProductcode = currentProductcode;
    }

    public WebOrderLine getCurrentWebOrderLine() {
        return currentWebOrderLine;
    }

    public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
        this.currentWebOrderLine = currentWebOrderLine;
    }

    public ArrayList<WebOrderLine> getWebOrderLines() {
        return webOrderLines;
    }

    public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
        this.webOrderLines = webOrderLines;
    }

    public WebOrder getCurrentWebOrder() {
        return currentWebOrder;
    }

    public void setCurrentWebOrder(WebOrder currentWebOrder) {
        this.currentWebOrder = currentWebOrder;
    }

    public boolean isShowOrderInformation() {
        return showOrderInformation;
    }

    public void setShowOrderInformation(boolean showOrderInformation) {
        this.showOrderInformation = showOrderInformation;
    }

    public java.util.Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(java.util.Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public DepartmentStockForWeb getCurrentDepartment() {
        return currentDepartment;
    }

    public void setCurrentDepartment(DepartmentStockForWeb currentDepartment) {
        this.currentDepartment = currentDepartment;
    }

    public ArrayList<WebOrder> getWebOrders() {
        return webOrders;
    }

    public void setWebOrders(ArrayList<WebOrder> webOrders) {
        this.webOrders = webOrders;
    }

    public ArrayList<DepartmentStockForWeb> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
        this.departments = departments;
    }

    /**
     * Reads the orderID request parameter, where a missing or non-numeric value counts as -1. A
     * value of -1 selects the first order when the list is non-empty. Otherwise it scans for the
     * matching ID, makes that order current and returns it, or returns null if none matches.
     * Example: orderID "abc" with three orders returns the first one.
     */
    public WebOrder getCurrentRowWebOrder()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        long orderID=-1;
        try
        {
            // Long.valueOf throws on null and on text that is not a number, and both cases land in
            // the catch.
            orderID=Long.valueOf(request.getParameter("orderID"));
        }
        catch(Exception ex)
        {
            orderID=-1;
        }
        if (orderID==-1 && webOrders!=null && webOrders.size()>0)
        {
            WebOrder order = webOrders.get(0);
            this.setCurrentWebOrder(order);
            return order;
        }
        for (int i=0;i<webOrders.size();i++)
        {
            WebOrder order = webOrders.get(i);
            if (order.getID()==orderID)
            {
                this.setCurrentWebOrder(order);
                return order;
            }
        }
        return null;
    }

    /**
     * Applies the same selection rule as getCurrentRowWebOrder to departments, using the
     * departmentID parameter.
     */
    public DepartmentStockForWeb getCurrentRowDepartment()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        long departmentID=-1;
        try
        {
            departmentID=Long.valueOf(request.getParameter("departmentID"));
        }
        catch(Exception ex)
        {
            departmentID=-1;
        }
        if (departmentID==-1 && departments!=null && departments.size()>0)
        {
            DepartmentStockForWeb dep = departments.get(0);
            this.setCurrentDepartment(dep);
            return dep;
        }
        for (int i=0;i<departments.size();i++)
        {
            DepartmentStockForWeb depart = departments.get(i);
            if (depart.getID()==departmentID)
            {
                this.setCurrentDepartment(depart);
                return depart;
            }
        }
        return null;
    }

    public boolean isSaveButtonDisabled() {
        return saveButtonDisabled;
    }

    public void setSaveButtonDisabled(boolean saveButtonDisabled) {
        this.saveButtonDisabled = saveButtonDisabled;
    }

    /**
     * Fills the selected line's quantity, as text, with the product's maximum deliverable
     * quantity; fetchCurrentRow must already have set currentWebOrderLine.
     */
    public void setOrderedQtyForCurrentRow() {
        currentWebOrderLine.setIntegerQuantity(String.valueOf(currentWebOrderLine.getProduct().getMaxQtyToDeliver()));
    }


   /**
    * Sets the selected line's quantity text to "0"; it likewise needs a selected line.
    */
   public void clearOrderedQtyForCurrentRow() {
        currentWebOrderLine.setIntegerQuantity(String.valueOf(0));
    }

     public void fetchCurrentRow() {
                String ID=(String)FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("currentRecordId");
                if (ID==null)
                    return;
            long id=-1;
            try
            {
                    id=Long.parseLong(ID);
            }
            catch(Exception e)
            {
                    id=-1;
            }
            // IDs of 0 or below are not looked up, so parse failures, which were mapped to -1,
            // also end here.
            if (id<=0)
            {
                    System.err.println("id<0");
                    return;
            }
             for (Iterator it = webOrderLines.iterator(); it.hasNext(); ) {
                    WebOrderLine item = (WebOrderLine)it.next();
                    if (item.getID()==id)
                    {
                            currentWebOrderLine = item;
                            currentProductcode=item.getProduct().getCode();
                            // Stops at the first match, so if IDs repeat, the earliest line wins.
                            break;
                    }
            }
           
        }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public boolean isShowMessagePoopup() {
        return showMessagePoopup;
    }

    public void setShowMessagePoopup(boolean showMessagePoopup) {
        this.showMessagePoopup = showMessagePoopup;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public Date getFirstDeliveryDate() {
        return firstDeliveryDate;
    }

    public void setFirstDeliveryDate(Date firstDeliveryDate) {
        this.firstDeliveryDate = firstDeliveryDate;
    }

   
}
