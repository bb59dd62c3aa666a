package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.ClientResident;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class AssignLabelsForm extends GenericForm<CustomerProdSizeFM> {
	
	//assign labels dialog
	
	private CustomerProdSizeFM currentProduct;
	
	private ClientResident currentClient;
	
	private int quantity;
	
	private String scanID;
	
	//addProductDialog
	
	private long selectedProductID;

    private long finishingMethodID;
    
    private long washingProcessID;
    
    private long colorID;
	
    private double price;

    private String remark;
    
    //data lists
    private ArrayList<SelectItem> products;
    
    private ArrayList<SelectItem> finishingMethods;
    
    private ArrayList<SelectItem> washingProcess;
    
    private ArrayList<SelectItem> colors;
    
    private ArrayList<Product> originalProductList;
    
    private ArrayList<CustomerProdSizeFM> gridProducts;
    
    private boolean showFromClientScreen;
	
    private boolean printLabelsAssignLater;
    
    private int printQuantity;
    
    private int unassignedLabels;
    
	/** 
	 * @return the currentProduct 
	 */
	public CustomerProdSizeFM getCurrentProduct() {
		return currentProduct;
	}

	/** 
	 * @param currentProduct the currentProduct to set 
	 */
	public void setCurrentProduct(CustomerProdSizeFM currentProduct) {
		this.currentProduct = currentProduct;
	}

	/** 
	 * @return the quantity 
	 */
	public int getQuantity() {
		return quantity;
	}

	/** 
	 * @param quantity the quantity to set 
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/** 
	 * @return the scanID 
	 */
	public String getScanID() {
		return scanID;
	}

	/** 
	 * @param scanID the scanID to set 
	 */
	public void setScanID(String scanID) {
		this.scanID = scanID;
	}

	/** 
	 * @return the selectedProductID 
	 */
	public long getSelectedProductID() {
		return selectedProductID;
	}

	/** 
	 * @param selectedProductID the selectedProductID to set 
	 */
	public void setSelectedProductID(long selectedProductID) {
		this.selectedProductID = selectedProductID;
	}

	/** 
	 * @return the finishingMethodID 
	 */
	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	/** 
	 * @param finishingMethodID the finishingMethodID to set 
	 */
	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	/** 
	 * @return the washingProcessID 
	 */
	public long getWashingProcessID() {
		return washingProcessID;
	}

	/** 
	 * @param washingProcessID the washingProcessID to set 
	 */
	public void setWashingProcessID(long washingProcessID) {
		this.washingProcessID = washingProcessID;
	}

	/** 
	 * @return the colorID 
	 */
	public long getColorID() {
		return colorID;
	}

	/** 
	 * @param colorID the colorID to set 
	 */
	public void setColorID(long colorID) {
		this.colorID = colorID;
	}

	/** 
	 * @return the price 
	 */
	public double getPrice() {
		return price;
	}

	/** 
	 * @param price the price to set 
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	/** 
	 * @return the remark 
	 */
	public String getRemark() {
		return remark;
	}

	/** 
	 * @param remark the remark to set 
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** 
	 * @return the products 
	 */
	public ArrayList<SelectItem> getProducts() {
		return products;
	}

	/** 
	 * @param products the products to set 
	 */
	public void setProducts(ArrayList<SelectItem> products) {
		this.products = products;
	}

	/** 
	 * @return the finishingMethods 
	 */
	public ArrayList<SelectItem> getFinishingMethods() {
		return finishingMethods;
	}

	/** 
	 * @param finishingMethods the finishingMethods to set 
	 */
	public void setFinishingMethods(ArrayList<SelectItem> finishingMethods) {
		this.finishingMethods = finishingMethods;
	}

	/** 
	 * @return the washingProcess 
	 */
	public ArrayList<SelectItem> getWashingProcess() {
		return washingProcess;
	}

	/** 
	 * @param washingProcess the washingProcess to set 
	 */
	public void setWashingProcess(ArrayList<SelectItem> washingProcess) {
		this.washingProcess = washingProcess;
	}

	/** 
	 * @return the colors 
	 */
	public ArrayList<SelectItem> getColors() {
		return colors;
	}

	/** 
	 * @param colors the colors to set 
	 */
	public void setColors(ArrayList<SelectItem> colors) {
		this.colors = colors;
	}

	/** 
	 * @return the currentClient 
	 */
	public ClientResident getCurrentClient() {
		return currentClient;
	}

	/** 
	 * @param currentClient the currentClient to set 
	 */
	public void setCurrentClient(ClientResident currentClient) {
		this.currentClient = currentClient;
	}

	public ArrayList<Product> getOriginalProductList() {
		return originalProductList;
	}

	public void setOriginalProductList(ArrayList<Product> originalProductList) {
		this.originalProductList = originalProductList;
	}

	public ArrayList<CustomerProdSizeFM> getGridProducts() {
		return gridProducts;
	}

	public void setGridProducts(ArrayList<CustomerProdSizeFM> gridProducts) {
		this.gridProducts = gridProducts;
	}

	@Override
	public void initSearchModel() {}
	
	@Override
	public String getExportFilename  () {
		return "Labels";
	}
	
	@Override
	public String getExportTitle  () {
		return Utils.translate("contacts.labels.table.title" );
	}

	/**
	 * @return the showFromClientScreen
	 */
	public boolean isShowFromClientScreen() {
		return showFromClientScreen;
	}

	/**
	 * @param showFromClientScreen the showFromClientScreen to set
	 */
	public void setShowFromClientScreen(boolean showFromClientScreen) {
		this.showFromClientScreen = showFromClientScreen;
	}

	public boolean isPrintLabelsAssignLater() {
		return printLabelsAssignLater;
	}

	public void setPrintLabelsAssignLater(boolean printLabelsAssignLater) {
		this.printLabelsAssignLater = printLabelsAssignLater;
	}

	public int getPrintQuantity() {
		return printQuantity;
	}

	public void setPrintQuantity(int printQuantity) {
		this.printQuantity = printQuantity;
	}

	public int getUnassignedLabels() {
		return unassignedLabels;
	}

	public void setUnassignedLabels(int unassignedLabels) {
		this.unassignedLabels = unassignedLabels;
	}
}
