/*
 * Backs a view-scoped JSF page that shows the product sequence of one distribution point and lets
 * the user move on to the next point. At construction it reads the point list, the current point
 * and the next point from flash attributes left by the previous request, then stores them and
 * decides whether the next button is disabled. It then calls populate to fetch the point's
 * products from the application server. populate turns each server row into two distinct bean
 * objects: one goes into products and the other into originalData, in the same order. Any failure
 * during setup is logged and passed to WEBUtilities.handleException instead of being thrown.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.component.orderlist.OrderList;

@Named
@ViewScoped
public class ProductSequenceProductsForm extends GenericForm<ProductSequenceBean> {

    /**
     * products and originalData are always replaced together by populate, so they have the same
     * size and order.
     */
    private List<ProductSequenceBean> products = new ArrayList<>();
    private List<ProductSequenceBean> originalData = new ArrayList<>();

    /**
     * Transient, so this component binding is not serialized with the view-scoped bean state.
     */
    private transient OrderList bindedList;

    private boolean nextButonDisabled = false;

    private List<DistributionPoint> distributionPoints;
    private DistributionPoint currentDistribPoint;
    private DistributionPoint nextDistribPoint;

    /**
     * Null until populate copies the web user's setting into it.
     */
    private Boolean productDescriptionOnly;

    public Boolean getProductDescriptionOnly() {
        return productDescriptionOnly;
    }
        
    public void setProductDescriptionOnly(Boolean productDescriptionOnly) {
        this.productDescriptionOnly = productDescriptionOnly;
    }
    
    @PostConstruct
    private void postConstruct() {
        Logger.debug("ProductSequenceProductsForm init " + this);
        ExternalContext context = FacesContext.getCurrentInstance()
                                        .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try {
            // Unchecked casts; a missing flash entry yields null rather than failing here.
            List<DistributionPoint> dips = (List<DistributionPoint>) Faces.getFlashAttribute("productSequence-distribPoints");
            DistributionPoint dip = (DistributionPoint) Faces.getFlashAttribute("productSequence-currentDistribPoint");
            DistributionPoint nextDip = (DistributionPoint) Faces.getFlashAttribute("productSequence-nextDistribPoint");

            // -1 stands in the log for a missing list or point, so a null value is visible without
            // an exception.
            Logger.debug("GET DIPS " + (dips == null ? -1 : dips.size()) + " CDIP : " + (dip == null ? -1L : dip.getID()) + " NDIP : " + (nextDip == null ? -1L : nextDip.getID()));

            // Initialize the list of distribution points
            setDistributionPoints(dips);

            // Define the current displayed consumption point
            setCurrentDistribPoint(dip);                                  

            // Define the next consumption point (button disabled if null)
            setNextDistribPoint(nextDip);

            // The next button is disabled when there is no next point or when the session flag
            // isdemologin equals Boolean.TRUE.
            setNextButonDisabled(nextDip == null || session.getAttribute("isdemologin").equals(true));

            // The current point and the session user are passed straight on; with a null point
            // populate builds empty lists.
            populate(dip, webUser);
        } catch (Exception e) {
            Logger.log("", e);
            WEBUtilities.handleException("Display ProductSequenceProducts form", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Reloads both lists for the given point, using its ID and the user's language ID. If the
     * point is null or the server returns null, the lists become empty. Example: 3 server rows
     * give 3 beans in products and 3 separate beans in originalData.
     */
    public void populate(DistributionPoint dip, WEBUser webUser) throws Exception {
        // Populating model
        ArrayList<ProductListPerDistributionPoint> prods = null;
        if(dip != null) {
            prods = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductSequencesForWeb(dip.getID(), webUser.getLanguage().getID());
        }
        if (prods == null) {
            prods = new ArrayList<>();
        }
        ArrayList<ProductSequenceBean> newData = new ArrayList<>(prods.size());
        ArrayList<ProductSequenceBean> originalData = new ArrayList<>(prods.size());
        // Refreshed on every populate, so it follows the user passed in, not the one at
        // construction.
        productDescriptionOnly = webUser.isProductDescriptionOnly();
        for (ProductListPerDistributionPoint p : prods) {
            // Separate constructor calls give each list its own bean objects, so a change to a
            // bean in products does not alter the matching bean in originalData.
            newData.add(new ProductSequenceBean(p, webUser));
            originalData.add(new ProductSequenceBean(p, webUser));
        }
        setProducts(newData);
        setOriginalData(originalData);
    }

    /**
     * Left empty; the list data comes from populate instead.
     */
    @Override
    public void initSearchModel() {
    }

    public List<ProductSequenceBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductSequenceBean> products) {
        this.products = products;
    }

    public List<ProductSequenceBean> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(List<ProductSequenceBean> originalData) {
        this.originalData = originalData;
    }

    public boolean isNextButonDisabled() {
        return nextButonDisabled;
    }

    public void setNextButonDisabled(boolean nextButonDisabled) {
        this.nextButonDisabled = nextButonDisabled;
    }

    public DistributionPoint getCurrentDistribPoint() {
        return currentDistribPoint;
    }

    public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
        this.currentDistribPoint = currentDistribPoint;
    }

    public DistributionPoint getNextDistribPoint() {
        return nextDistribPoint;
    }

    public void setNextDistribPoint(DistributionPoint nextDistribPoint) {
        this.nextDistribPoint = nextDistribPoint;
    }

    public List<DistributionPoint> getDistributionPoints() {
        return distributionPoints;
    }

    public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
        this.distributionPoints = distributionPoints;
    }

    @Override
    public String getExportFilename() {
        return "ProductSequence-Products";
    }

    @Override
    public String getExportTitle() {
       return Utils.translate("prodSeq.products");
    }

    public OrderList getBindedList() {
        return bindedList;
    }

    public void setBindedList(OrderList bindedList) {
        this.bindedList = bindedList;
    }

    @Override
    public boolean isTableStateRestore() {
        return false;
    }
}
