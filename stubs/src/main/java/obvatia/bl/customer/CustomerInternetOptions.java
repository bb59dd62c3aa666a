package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerInternetOptions: what a customer's web portal offers. Only the members that the portal uses. */
public class CustomerInternetOptions extends PersistentObject {
    private boolean garmentsWebPortal;
    private boolean residentialWebPortal;
    private boolean stockCountWebPortal;
    private boolean countOrderFunction;
    private boolean maintainStdDeliv;
    private boolean maintainStockLevels;
    private boolean orderByDateWebPortal;

    public CustomerInternetOptions() {
    }

    public CustomerInternetOptions(long id) {
        super(id);
    }

    public boolean isGarmentsWebPortal() {
        return garmentsWebPortal;
    }

    public void setGarmentsWebPortal(boolean garmentsWebPortal) {
        this.garmentsWebPortal = garmentsWebPortal;
    }
    public boolean isResidentialWebPortal() {
        return residentialWebPortal;
    }

    public void setResidentialWebPortal(boolean residentialWebPortal) {
        this.residentialWebPortal = residentialWebPortal;
    }
    public boolean isStockCountWebPortal() {
        return stockCountWebPortal;
    }

    public void setStockCountWebPortal(boolean stockCountWebPortal) {
        this.stockCountWebPortal = stockCountWebPortal;
    }
    public boolean isCountOrderFunction() {
        return countOrderFunction;
    }

    public void setCountOrderFunction(boolean countOrderFunction) {
        this.countOrderFunction = countOrderFunction;
    }
    public boolean isMaintainStdDeliv() {
        return maintainStdDeliv;
    }

    public void setMaintainStdDeliv(boolean maintainStdDeliv) {
        this.maintainStdDeliv = maintainStdDeliv;
    }
    public boolean isMaintainStockLevels() {
        return maintainStockLevels;
    }

    public void setMaintainStockLevels(boolean maintainStockLevels) {
        this.maintainStockLevels = maintainStockLevels;
    }
    public boolean isOrderByDateWebPortal() {
        return orderByDateWebPortal;
    }

    public void setOrderByDateWebPortal(boolean orderByDateWebPortal) {
        this.orderByDateWebPortal = orderByDateWebPortal;
    }

    private boolean orderLinen;

    public boolean isOrderLinen() {
        return orderLinen;
    }

    public void setOrderLinen(boolean orderLinen) {
        this.orderLinen = orderLinen;
    }

    private boolean orderGarments;

    public boolean isOrderGarments() {
        return orderGarments;
    }

    public void setOrderGarments(boolean orderGarments) {
        this.orderGarments = orderGarments;
    }

    private boolean orderSalesItems;

    public boolean isOrderSalesItems() {
        return orderSalesItems;
    }

    public void setOrderSalesItems(boolean orderSalesItems) {
        this.orderSalesItems = orderSalesItems;
    }

    private boolean wearerWebPortal;

    public boolean isWearerWebPortal() {
        return wearerWebPortal;
    }

    public void setWearerWebPortal(boolean wearerWebPortal) {
        this.wearerWebPortal = wearerWebPortal;
    }

    private boolean garmentsUseFunctions;

    public boolean isGarmentsUseFunctions() {
        return garmentsUseFunctions;
    }

    public void setGarmentsUseFunctions(boolean garmentsUseFunctions) {
        this.garmentsUseFunctions = garmentsUseFunctions;
    }
}
