package obvatia.proxy;

/** Part of the stand-in application server: deliveries, packing notes and consignment notes. */
public class DeliveryMgr extends AbstractMgr {

    public DeliveryMgr(Store store) {
        super(store);
    }

    static obvatia.bl.product.ProductLink productLink(obvatia.bl.product.Product product) {
        obvatia.bl.product.ProductLink link = new obvatia.bl.product.ProductLink(product.getID());
        link.setCode(product.getCode());
        link.setAllDescriptions(product.getAllDescriptions());
        return link;
    }

    /** The consumption points of the customer's departments that the web user may see, by department and number, with their stock count state. */
    public java.util.ArrayList<obvatia.bl.customer.DepartmentStockForWeb> getDepartmentStockForWeb(long customerID, long webUserID, long date,
            long stockCountID) throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.customer.DepartmentStockForWeb> dips = new java.util.ArrayList<>();
        for (obvatia.bl.customer.Department d : new WebPortalMgr(store).getAllDepartmentsPerWEBCustomer(webUserID, customerID)) {
            for (obvatia.bl.customer.DistributionPoint dp : new CustomerMgr(store).getAllDistributionPointsPerDepartment(d.getID(), true)) {
                obvatia.bl.customer.DepartmentStockForWeb dsw = new obvatia.bl.customer.DepartmentStockForWeb(dp.getID());
                dsw.setDepartmentID(d.getID());
                dsw.setDepartmentNumber(d.getNumber());
                dsw.setDepartmentDescription(d.getDescription());
                dsw.setDistributionPointID(dp.getID());
                dsw.setDistributionNumber(dp.getDistributionPointNumber());
                dsw.setDistributionDescription(dp.getDescription());
                dsw.setBulkDeliveriesDept(d.isBulkDeliveries());
                dips.add(dsw);
            }
        }
        return dips;
    }

    /**
     * What the customer gets delivered (product, size, finishing method of its size definition links) on the date, with the quantities
     * already allocated from one consumption point to the other.
     */
    public java.util.ArrayList<obvatia.bl.delivery.AllocationTransaction> getDeliveriesToAllocatePerDepartment(long customerID, long languageID, long date,
            long fromDistributionPointID, long toDistributionPointID, long stockCountID, boolean withUsage) throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.delivery.AllocationTransaction> list = new java.util.ArrayList<>();
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getCustomerID() == customerID)) {
            obvatia.bl.delivery.AllocationTransaction at = store.first(obvatia.bl.delivery.AllocationTransaction.class,
                    x -> x.getAllocationDate().getTime() == obvatia.util.ABSUtil.getDateWithoutTime(date) && x.getFromDistributionPointID() == fromDistributionPointID
                            && x.getToDistributionPointID() == toDistributionPointID && x.getSizeDefinitionLink().getID() == l.getID());
            if (at == null) {
                at = new obvatia.bl.delivery.AllocationTransaction();
                at.setProduct(productLink(l.getProduct()));
                at.setSizeDefinitionLink(l);
                at.setFinishingMethod(l.getFinishingMethod());
                at.setAllocationDate(new java.sql.Date(obvatia.util.ABSUtil.getDateWithoutTime(date)));
                at.setFromDistributionPointID(fromDistributionPointID);
                at.setToDistributionPointID(toDistributionPointID);
                at.setOnHand(0);
            }
            list.add(at);
        }
        return list;
    }
}
