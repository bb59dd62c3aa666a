package obvatia.proxy;

import java.util.ArrayList;
import java.util.Locale;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

/** Part of the stand-in application server: scans of items and OR packs. */
public class ScanMgr extends AbstractMgr {

    public ScanMgr(Store store) {
        super(store);
    }

    /**
     * Takes a scanned OR pack ID code as used: the pack must have been delivered to the customer (status 2) and not be
     * scanned or ordered already (status 0 or 1); a pending scan (status 0) of the web user is made and returned.
     */
    public OrderedUsedORPack validateOrderedUsedORPack(Locale locale, String idCode, long customerID, BusinessUnit bu, long webUserID, String loginName,
            Language language) throws ServerArchipelException, ScanException {
        if (store.first(OrderedUsedORPack.class, p -> p.getOrPackIDCode().equals(idCode) && p.getProcessStatus() != 2) != null) {
            throw new ScanException("The OR pack " + idCode + " has been scanned already.", 0);
        }
        OrderedUsedORPack delivered = store.first(OrderedUsedORPack.class, p -> p.getOrPackIDCode().equals(idCode) && p.getProcessStatus() == 2);
        if (delivered == null || delivered.getCustomerID() != customerID) {
            throw new ScanException("The OR pack " + idCode + " has not been delivered to this customer.", 0);
        }
        OrderedUsedORPack scanned = delivered;
        scanned.setID(-1);
        scanned.setProcessStatus(0);
        scanned.setWebUser(store.load(webUserID, WEBUser.class));
        store.create(scanned);
        return Store.copy(scanned);
    }

    /**
     * Orders again the OR packs that the web user scanned for the customer: one web order (confirmed) for the next day
     * with a line per product and distribution point; the scans become ordered (status 1).
     */
    public ArrayList<WebOrder> confirmORPackForWeb(WEBUser webUser, Customer customer) throws ServerArchipelException {
        ArrayList<OrderedUsedORPack> scanned = store.find(OrderedUsedORPack.class, p -> p.getProcessStatus() == 0 && p.getCustomerID() == customer.getID()
                && p.getWebUser() != null && p.getWebUser().getID() == webUser.getID());
        ArrayList<WebOrder> orders = new ArrayList<>();
        if (scanned.isEmpty()) {
            throw new ServerArchipelException("There are no scanned OR packs to order.");
        }
        WebOrder order = new WebOrder();
        order.setCustomer(customer);
        order.setWebOrderNumber(new StockCountingMgr(store).getNextIDForWebOrder(customer.getDefaultBU().getID()));
        order.setDeliveryDate(ABSUtil.fromLongToDate(System.currentTimeMillis() + 24L * 3600 * 1000));
        order.setCustomerReference("OR scanning");
        order.setCreationWebUser(webUser);
        order.setStatus(1);
        store.create(order);
        for (OrderedUsedORPack p : scanned) {
            WebOrderLine line = store.first(WebOrderLine.class, l -> l.getWebOrderID() == order.getID() && l.getProduct().getID() == p.getProduct().getID()
                    && l.getDistributionPoint().getID() == p.getDistributionPoint().getID());
            if (line == null) {
                line = new WebOrderLine();
                line.setWebOrderID(order.getID());
                line.setProduct(p.getProduct());
                line.setSizeDefinition(p.getSizeDefinition());
                line.setFinishingMethod(p.getFinishingMethod());
                line.setDistributionPoint(p.getDistributionPoint());
                line.setQuantityOrdered(1);
                store.create(line);
            } else {
                line.setQuantityOrdered(line.getQuantityOrdered() + 1);
                store.update(line);
            }
            p.setProcessStatus(1);
            store.update(p);
        }
        orders.add(order);
        return orders;
    }

    /** Mails the web user the OR packs he ordered again. */
    public void sendMailToConfirmORPackForWeb(WEBUser webUser, Customer customer, ArrayList<OrderedUsedORPack> packs) throws ServerArchipelException {
        StringBuilder body = new StringBuilder(customer.getNumber() + " " + customer.getName() + "\n");
        for (OrderedUsedORPack p : packs) {
            body.append(p.getOrPackIDCode()).append(" ").append(p.getProduct().getCode()).append(" ").append(p.getDistributionPoint().getDescription()).append("\n");
        }
        store.send(new Mail(store.load(webUser.getID(), WEBUser.class).getEmailAddress(), "OR packs ordered " + customer.getNumber(), body.toString()));
    }

    /** The customer's product list entry of a product (size and finishing method -1: any); null when the product is not on it. */
    public ProductListPerCustomer getProductListPerCustomer(long customerID, long productID, long sizeID, long finishingMethodID, long date)
            throws ServerArchipelException {
        return store.first(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID && p.getProduct().getID() == productID);
    }

    /** "A" when customer owned garments of the inventory line are still in circulation, "B" when leased ones are, else null. */
    public String existsCustomerOwnedOrLeaseItemsInCirculation(long wearerInventoryID) throws ServerArchipelException {
        obvatia.bl.garment.WearerInventory i = store.load(wearerInventoryID, obvatia.bl.garment.WearerInventory.class);
        java.util.List<obvatia.bl.scan.UniqueItemNonPool> items = store.find(obvatia.bl.scan.UniqueItemNonPool.class, u -> u.getWearerEmployment() != null
                && u.getWearerEmployment().getID() == i.getWearerEmployment().getID() && u.getProduct().getID() == i.getProduct().getID());
        if (items.isEmpty()) {
            return null;
        }
        return items.stream().anyMatch(obvatia.bl.scan.UniqueItemNonPool::isCustomerOwned) ? "A" : "B";
    }
}
