/*
 * Backs a view-scoped locker page. On construction it sets the status filter to the "all" code and
 * the delivery-point filter to -1. It then loads the session customer's delivery points from the
 * application server, sorted by description, and builds the status drop-down items. The locker
 * list starts empty and changes only through setLockers. Getters expose the filter codes, lists
 * and selections to the page, and the export filename and title come from translated resource
 * keys.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class LockerForm extends GenericForm<Locker> implements ILockerForm {
    
    /**
     * Status filter codes. The ALL code (-1) is the value initLockers starts with, and the page
     * reads these codes through the getFilterLockerStatus getters rather than the private
     * constants.
     */
    private static final int FILTER_LOCKER_STATUS_FREE = 1;
    private static final int FILTER_LOCKER_STATUS_IN_USE = 2;
    private static final int FILTER_LOCKER_STATUS_OUT_OF_USE = 3;
    private static final int FILTER_LOCKER_STATUS_ALL = -1;
    
    private ArrayList<Locker> lockers;
    /**
     * Starts at -1 in initLockers, before any delivery point is chosen.
     */
    private long selectedDeliveryPointID;
    
    @SaveProperty
    private int selectedLockerStatus;
    private ArrayList<DeliveryPoint> allDeliveryPoints;
    private ArrayList<SelectItem> statusList;
    
    @PostConstruct
    public void postConstruct() {
        // Created before initLockers so getLockers returns an empty list rather than null until
        // setLockers supplies one.
        lockers = new ArrayList<>();
        initLockers();
    }
    
     /**
      * Runs once from postConstruct: it resets both filters first and then fills the
      * delivery-point and status lists.
      */
     private void initLockers() {
        Logger.debug("\tinitLockers");
        selectedLockerStatus = getFilterLockerStatusAll();
        selectedDeliveryPointID = -1;
        initDeliveryPoints();
        initStatusList();
    }
    
    private void initDeliveryPoints() {
        ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ext.getRequest();
        HttpSession session = request.getSession();
        FacesContext fc = FacesContext.getCurrentInstance();

        // The customer comes from the "customer" session attribute. If it is missing, c.getID()
        // below throws inside the try and the error goes to the catch.
        Customer c = (Customer) session.getAttribute("customer");

        try {
            // "Y" and false are passed through to the customer manager as given. Sorting uses
            // String.compareTo on descriptions, so the order is case-sensitive, and a null
            // description throws into the catch.
            allDeliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(c.getID(), "Y", false);
            Collections.sort(allDeliveryPoints, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
        } catch (Exception ex) {
            // On any failure the exception is logged with an empty message and reported on the
            // page. allDeliveryPoints keeps its previous value, which is null on first load.
            Logger.log("", ex);
            WEBUtilities.handleException("Lockers init action", ex, fc);
        }
    }
    
    private void initStatusList() {
        statusList = new ArrayList<>();
        // The "All" entry has a null value. The other two entries use Short values 1 and 2, each
        // labelled from its own translated key.
        statusList.add(new SelectItem(null, Utils.translate("status.locker.All")));
        statusList.add(new SelectItem(Short.valueOf((short) 1), Utils.translate("status.locker.1")));
        statusList.add(new SelectItem(Short.valueOf((short) 2), Utils.translate("status.locker.2")));
}

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
         // The two translated strings are joined directly, with no separator between them.
         return Utils.translate("option.searchwearers.bank") + Utils.translate("option.searchwearers.locker");
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.lockers.title");
    }

    public ArrayList<Locker> getLockers() {
        return lockers;
    }

    public void setLockers(ArrayList<Locker> lockers) {
        this.lockers = lockers;
    }
    
    /**
     * @return the selectedLockerStatus
     */
    public int getSelectedLockerStatus() {
        return selectedLockerStatus;
    }

    /**
     * @param selectedLockerStatus the selectedLockerStatus to set
     */
    public void setSelectedLockerStatus(int selectedLockerStatus) {
        this.selectedLockerStatus = selectedLockerStatus;
    }

    /**
     * @return the selectedDeliveryPointID
     */
    public long getSelectedDeliveryPointID() {
        return selectedDeliveryPointID;
    }

    /**
     * @param selectedDeliveryPointID the selectedDeliveryPointID to set
     */
    public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
        this.selectedDeliveryPointID = selectedDeliveryPointID;
    }

    /**
     * @return the allDeliveryPoints
     */
    public ArrayList<DeliveryPoint> getAllDeliveryPoints() {
        return allDeliveryPoints;
    }

    /**
     * @param allDeliveryPoints the allDeliveryPoints to set
     */
    public void setAllDeliveryPoints(ArrayList<DeliveryPoint> allDeliveryPoints) {
        this.allDeliveryPoints = allDeliveryPoints;
    }
    
    /**
     * Exposes the private filter constants to page expressions.
     */
    public int getFilterLockerStatusAll() {
        return FILTER_LOCKER_STATUS_ALL;
    }

    public int getFilterLockerStatusInUse() {
        return FILTER_LOCKER_STATUS_IN_USE;
    }

    public int getFilterLockerStatusFree() {
        return FILTER_LOCKER_STATUS_FREE;
    }
    
     public int getFilterLockerStatusOutOfUse() {
        return FILTER_LOCKER_STATUS_OUT_OF_USE;
    }
     public ArrayList<SelectItem> getStatusList() {
    return statusList;
}

public void setStatusList(ArrayList<SelectItem> statusList) {
    this.statusList = statusList;
}
    
}
