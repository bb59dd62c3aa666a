/*
 * Base bean for wearer report options: which wearers to list, the sort order, and pick lists of
 * departments, delivery points and wearer functions. initShowWearers and initSortBy each reset
 * their choice to 1 and rebuild the matching option list with translated labels, so calling either
 * again discards an earlier choice. Departments are read from the session, and delivery points are
 * fetched for one customer; the function pick list is only exposed through its accessors here.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpSession;

public abstract class AbstractRptWearerBean  extends AbstractBean
                                             implements IRptWearerBean{
    /**
     * Value of the chosen showWearersList item: 1 all, 2 only active, 3 only inactive.
     */
    @SaveProperty
    private int showWearers = 1;
    /**
     * Value of the chosen sortByList item, from 1 to 5: department, wearer number, search name,
     * admin, locker.
     */
    @SaveProperty
    private int sortBy = 1;

    private List<SelectItem>   showWearersList = new ArrayList<>();
    private List<SelectItem>   sortByList = new ArrayList<>();
    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
    protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
    protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<>();

    protected void initDepartments(HttpSession session){
        // The department list is taken as the session holds it under "departments" and handed
        // straight to the pick list.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        getDepartmentPickListModel().initialize(departments);

    }

    protected void initDeliveryPoints(long customerId) throws Exception{
        // Fetches delivery points for the given customer from the customer manager, with the
        // further arguments "Y" and false, and loads them into the pick list.
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(
                                                                            customerId,"Y",false);
        getDeliveryPointPickListModel().initialize(deliveryPoints);
    }

    protected void initShowWearers() {
        setShowWearers(1);

        // This local list shadows the field; the setter below stores it and replaces the previous
        // list.
        ArrayList<SelectItem> showWearersList = new ArrayList<>();
        showWearersList.add(new SelectItem(1, Utils.translate("prompt.selectgarments.showwearers.All")));
        showWearersList.add(new SelectItem(2, Utils.translate("prompt.selectgarments.showwearers.OnlyActive")));
        showWearersList.add(new SelectItem(3, Utils.translate("prompt.selectgarments.showwearers.OnlyInactive")));
        setShowWearersList(showWearersList);

    }

    protected void initSortBy() {
        // Resets the sort to department (1) before rebuilding the options.
        setSortBy(1);

        // This local list shadows the field; the setter below stores it and replaces the previous
        // list.
        ArrayList<SelectItem> sortByList = new ArrayList<>();
        sortByList.add(new SelectItem(1, Utils.translate("option.garmentreports.department")));
        sortByList.add(new SelectItem(2, Utils.translate("option.garmentreports.wearerno")));
        sortByList.add(new SelectItem(3, Utils.translate("option.garmentreports.searchname")));
        sortByList.add(new SelectItem(4, Utils.translate("option.garmentreports.admin")));
        sortByList.add(new SelectItem(5, Utils.translate("option.garmentreports.locker")));

        setSortByList(sortByList);

    }

    /*GETTER-SETTER*/
    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public int getShowWearers() {
        return showWearers;
    }

    public void setShowWearers(int showWearers) {
        this.showWearers = showWearers;
    }

    public List<SelectItem> getShowWearersList() {
        return showWearersList;
    }

    public void setShowWearersList(List<SelectItem> showWearersList) {
        this.showWearersList = showWearersList;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public List<SelectItem> getSortByList() {
        return sortByList;
    }

    public void setSortByList(List<SelectItem> sortByList) {
        this.sortByList = sortByList;
    }

    public PickListModel<WearerFunction> getFunctionPickListModel() {
        return functionPickListModel;
    }

    public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
        this.functionPickListModel = functionPickListModel;
    }
}
