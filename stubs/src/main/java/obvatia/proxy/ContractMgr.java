package obvatia.proxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

/** Part of the stand-in application server: contracts, standard deliveries and planned data. */
public class ContractMgr extends AbstractMgr {

    public ContractMgr(Store store) {
        super(store);
    }

    /** Links key: the days of the week (1 Monday .. 7 Sunday) on which the customer is delivered. */
    static String deliveryDaysKey(long customerID) {
        return "customer.deliverydays." + customerID;
    }

    /** Whether the customer is delivered on the day of the date; a customer without delivery days is every day. */
    public boolean isCustomerVisited(long date, long customerID, boolean checkHolidays) throws ServerArchipelException {
        List<Long> days = store.getLinks(deliveryDaysKey(customerID));
        return days.isEmpty() || days.contains((long) ABSUtil.getABSDayOfWeek(new java.util.Date(date)));
    }

    /** The first delivery date of the customer after the date. */
    public long getNextDeliveryDate(long date, long customerID, long distributionPointID, int deliveryDayDetermination, boolean checkHolidays)
            throws ServerArchipelException {
        java.util.Date next = new java.util.Date(date);
        do {
            next = ABSUtil.getNextDayAfterDate(next, ABSUtil.fromABSToJavaDayOfWeek(ABSUtil.getABSDayOfWeek(next) % 7 + 1));
        } while (!isCustomerVisited(next.getTime(), customerID, checkHolidays));
        return next.getTime();
    }

    /** The standard deliveries of the customer's distribution points (of the web user's departments when he has some). */
    public ArrayList<StandardDelivery> getAllStandardDeliverysPerCustomer(long customerID, boolean deliveryStandards, boolean activeOnly, long webUserID,
            int type) throws ServerArchipelException {
        List<Long> allowed = store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID));
        ArrayList<StandardDelivery> result = store.find(StandardDelivery.class, sd -> sd.getDistributionPoint().getDepartment().getCustomerID() == customerID
                && (allowed.isEmpty() || allowed.contains(sd.getDistributionPoint().getDepartment().getID())));
        result.sort(Comparator.comparingLong((StandardDelivery sd) -> sd.getDistributionPoint().getDepartment().getNumber())
                .thenComparingLong(sd -> sd.getDistributionPoint().getDistributionPointNumber()));
        return result;
    }

    /** The standard delivery with its lines, each with the current product of its distribution point's list. */
    public StandardDelivery getStandardDeliveryMinInfoForWeb(long standardDeliveryID, long languageID, boolean normStock) throws ServerArchipelException {
        StandardDelivery sd = store.load(standardDeliveryID, StandardDelivery.class);
        DistributionPoint dp = store.load(sd.getDistributionPoint().getID(), DistributionPoint.class);
        dp.setDepartment(store.load(dp.getDepartment().getID(), Department.class));
        sd.setDistributionPoint(dp);
        ArrayList<StandardDeliveryLine> lines = store.find(StandardDeliveryLine.class, l -> l.getStandardDeliveryID() == standardDeliveryID);
        for (StandardDeliveryLine line : lines) {
            line.setProductListPerDistrPoint(store.load(line.getProductListPerDistrPoint().getID(), ProductListPerDistributionPoint.class));
        }
        sd.setAllStandardDeliveryHistories(lines);
        return sd;
    }

    /**
     * Saves the quantities per day of the lines: the delivery standard of the line (change flag 2) or the norm stock
     * levels of its product on the distribution point's list (change flag 1).
     */
    public void saveAllStandardDeliveryLines(ArrayList<StandardDeliveryLine> lines) throws ServerArchipelException {
        for (StandardDeliveryLine line : lines) {
            ArrayList<AmountPerDay> amounts = line.getChangeFlags() == 1 ? line.getProductListPerDistrPoint().getAllAmounts() : line.getAllAmounts();
            for (AmountPerDay a : amounts) {
                if (a.getAmount() < 0) {
                    throw new ServerArchipelException("Negative quantity for " + line.getProductListPerDistrPoint().getProduct().getCode());
                }
            }
            if (line.getChangeFlags() == 1) {
                ProductListPerDistributionPoint plpd = store.load(line.getProductListPerDistrPoint().getID(), ProductListPerDistributionPoint.class);
                plpd.setAllAmounts(amounts);
                store.update(plpd);
            } else {
                StandardDeliveryLine stored = store.load(line.getID(), StandardDeliveryLine.class);
                stored.setAllAmounts(amounts);
                stored.setWebUser(line.getWebUser());
                store.update(stored);
            }
        }
    }

    /** Gives the products in the new order the count sequences that the products in the original order had. */
    public void swapPLPDPCountSequencesForWeb(long[] originalOrder, long[] newOrder, long webUserID) throws ServerArchipelException {
        short[] sequences = new short[originalOrder.length];
        for (int i = 0; i < originalOrder.length; i++) {
            sequences[i] = store.load(originalOrder[i], ProductListPerDistributionPoint.class).getCountSequence();
        }
        for (int i = 0; i < newOrder.length; i++) {
            ProductListPerDistributionPoint plpd = store.load(newOrder[i], ProductListPerDistributionPoint.class);
            plpd.setCountSequence(sequences[i]);
            store.update(plpd);
        }
    }

    /** Sets the planned delivered quantity of this year of a product on a distribution point's list. */
    public void updatePLPDQtyCurrentYear(long plpdID, int quantity) throws ServerArchipelException {
        if (quantity < 0) {
            throw new ServerArchipelException("Negative quantity");
        }
        ProductListPerDistributionPoint plpd = store.load(plpdID, ProductListPerDistributionPoint.class);
        plpd.setPlannedDelQtyCurrentYear(quantity);
        store.update(plpd);
    }

    /** The products the customer gets delivered (its size definition links), or only those that count in budgets. */
    public java.util.ArrayList<obvatia.bl.product.Product> getAllActiveProductsPerCustomer(long customerID, long languageID, boolean budgetRelevantOnly)
            throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.product.Product> products = new java.util.ArrayList<>();
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getCustomerID() == customerID)) {
            if (!products.contains(l.getProduct()) && (!budgetRelevantOnly || l.getProduct().isBudgetRelevant())) {
                products.add(l.getProduct());
            }
        }
        return products;
    }

    /** The product groups of the products the customer gets delivered. */
    public java.util.ArrayList<obvatia.bl.product.ProductGroup> getAllActiveProductGroupsPerCustomer(long customerID, long languageID)
            throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.product.ProductGroup> groups = new java.util.ArrayList<>();
        for (obvatia.bl.product.Product p : getAllActiveProductsPerCustomer(customerID, languageID, false)) {
            if (p.getProductGroup() != null && !groups.contains(p.getProductGroup())) {
                groups.add(p.getProductGroup());
            }
        }
        return groups;
    }

    /** Whether open work orders still have lines for the product and size of the inventory line. */
    public boolean existsWorkOrderLine(WearerInventory inventory) throws ServerArchipelException {
        return store.find(WorkOrder.class, o -> o.getWearerEmployment().getID() == inventory.getWearerEmployment().getID()
                && (o.getStatus().getCode().compareTo("04") < 0 || "05".equals(o.getStatus().getCode()))).stream()
                        .flatMap(o -> o.getAllWorkOrderLines().stream()).anyMatch(l -> l.getProduct().getID() == inventory.getProduct().getID());
    }

    /** The products on the customer's product list. */
    public ArrayList<Product> getAllActiveProductsPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (ProductListPerCustomer p : store.find(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID)) {
            products.add(p.getProduct());
        }
        return products;
    }
}
