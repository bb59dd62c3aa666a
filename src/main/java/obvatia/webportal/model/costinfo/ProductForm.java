/*
 * Drives a cascading choice of product, then size, then finishing method for one allocation date
 * in a view-scoped JSF bean. initProductDetails fills products from the garment manager using
 * allocationDate and productIDs. changeProduct and changeSize then refill sizes and fms through
 * delivered(), which asks the customer manager under the session's customer and the web user's
 * language. allocationDate has to be set first, because every lookup passes it on. Failures go to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A product (size, finishing method) to add to the quantities to allocate, and the allocations of one
 */
@Named
@ViewScoped
public class ProductForm implements Serializable {

	/**
	 * Null until setAllocationDate is called. Every lookup converts it to a long with
	 * ABSUtil.fromDateToLong.
	 */
	private Date allocationDate;
	/**
	 * It has a getter but no setter, so callers fill this list in place before initProductDetails
	 * passes it to getAllActiveProducts.
	 */
	private ArrayList<Long> productIDs = new ArrayList<Long>();
	private ArrayList<ProductLink> products = new ArrayList<ProductLink>();
	private ArrayList<SizeDefinition> sizes = new ArrayList<SizeDefinition>();
	private ArrayList<FinishingMethod> fms = new ArrayList<FinishingMethod>();
	/**
	 * These are bound from the page. changeProduct reads productID, and changeSize reads productID
	 * and sizeID. fmID is only stored here.
	 */
	private long productID;
	private long sizeID;
	private long fmID;
	private String productDesc;
	private String sizeDesc;
	private String fmDesc;
	private ArrayList<AllocationTransaction> atList;

	/** Loads the products of the allocation date that are not yet allocated */
	public void initProductDetails() {
		// getSession() creates a session when none exists. A missing customer or webuser attribute
		// fails at customer.getID() inside the try and is reported there.
		HttpSession session = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try {
			products = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveProducts(customer.getID(), webUser.getLanguage().getID(),
					ABSUtil.fromDateToLong(allocationDate), productIDs);
		} catch (Exception e) {
			// On failure products keeps whatever list it held before.
			WEBUtilities.handleException("Retrieve products", e, FacesContext.getCurrentInstance());
		}
	}

	/** The sizes of the chosen product that the customer gets delivered. */
	public void changeProduct() {
		sizes = new ArrayList<SizeDefinition>();
		// fms is cleared too, since finishing methods were chosen under the old product and size.
		fms = new ArrayList<FinishingMethod>();
		// Size -1 is the call whose results are cast to SizeDefinition. Any other result type
		// would throw ClassCastException outside delivered's try.
		for (PersistentObjectDesc po : delivered(productID, -1)) {
			sizes.add((SizeDefinition) po);
		}
	}

	/** The finishing methods of the chosen product and size that the customer gets delivered. */
	public void changeSize() {
		fms = new ArrayList<FinishingMethod>();
		// With a chosen sizeID, the results are cast to FinishingMethod. sizes is left as it was.
		for (PersistentObjectDesc po : delivered(productID, sizeID)) {
			fms.add((FinishingMethod) po);
		}
	}

	/**
	 * This is the shared lookup of changeProduct and changeSize. On any exception it reports under
	 * "Retrieve sizes and finishing methods" and returns an empty list, so both callers simply end
	 * up with empty choices.
	 */
	private ArrayList<PersistentObjectDesc> delivered(long product, long size) {
		HttpSession session = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try {
			return ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(allocationDate),
					customer.getID(), product, size, webUser.getLanguage().getID());
		} catch (Exception e) {
			WEBUtilities.handleException("Retrieve sizes and finishing methods", e, FacesContext.getCurrentInstance());
			return new ArrayList<PersistentObjectDesc>();
		}
	}

	public void setAllocationDate(Date allocationDate) {
		this.allocationDate = allocationDate;
	}

	public ArrayList<Long> getProductIDs() {
		return productIDs;
	}

	public ArrayList<ProductLink> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductLink> products) {
		this.products = products;
	}

	public ArrayList<SizeDefinition> getSizes() {
		return sizes;
	}

	public ArrayList<FinishingMethod> getFms() {
		return fms;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public long getFmID() {
		return fmID;
	}

	public void setFmID(long fmID) {
		this.fmID = fmID;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getSizeDesc() {
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	public String getFmDesc() {
		return fmDesc;
	}

	public void setFmDesc(String fmDesc) {
		this.fmDesc = fmDesc;
	}

	public ArrayList<AllocationTransaction> getAtList() {
		return atList;
	}

	public void setAtList(ArrayList<AllocationTransaction> atList) {
		this.atList = atList;
	}
}
