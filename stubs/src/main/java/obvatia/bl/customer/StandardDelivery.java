package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/** Stand-in for the ABS core library's StandardDelivery: the standard delivery of a distribution point, with its lines. Only the members that the portal uses. */
public class StandardDelivery extends PersistentObject {
    private DistributionPoint distributionPoint;
    private ArrayList<StandardDeliveryLine> allStandardDeliveryHistories;

    public StandardDelivery() {
    }

    public StandardDelivery(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
    public ArrayList<StandardDeliveryLine> getAllStandardDeliveryHistories() {
        return allStandardDeliveryHistories;
    }

    public void setAllStandardDeliveryHistories(ArrayList<StandardDeliveryLine> allStandardDeliveryHistories) {
        this.allStandardDeliveryHistories = allStandardDeliveryHistories;
    }
}
