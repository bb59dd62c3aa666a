/*
 * Holds the OR packs listed for the current web user and customer, loaded from the web portal
 * manager when the view is built, plus one "current" pack. The add, remove and exists methods take
 * no argument: they work on currentOrderedUsedORPack and match packs by getOrPackIDCode, so
 * callers set the current pack first. loadInitialObjects uses the same pattern, setting each
 * loaded pack as current and adding it. The export file name and title are supplied for
 * GenericForm.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ORScanningScannedForm extends GenericForm<OrderedUsedORPack> {

  private String scannedID;

  private ArrayList<OrderedUsedORPack> orderedUsedORPacks;

  private OrderedUsedORPack currentOrderedUsedORPack;

  public ORScanningScannedForm() {
    super();
  }

  @PostConstruct
  public void postConstruct() {
    orderedUsedORPacks = new ArrayList<OrderedUsedORPack>();

    loadInitialObjects();
  }

  public String getScannedID() {
    return scannedID;
  }

  /**
   * Every space is removed, e.g. "AB 12 3" becomes "AB123"; a null argument throws a
   * NullPointerException.
   */
  public void setScannedID(String scannedID) {
    // First remove spaces
    this.scannedID = scannedID.replaceAll(" ", "");
  }

  public ArrayList<OrderedUsedORPack> getOrderedUsedORPacks() {
    return orderedUsedORPacks;
  }

  public void setOrderedUsedORPacks(ArrayList<OrderedUsedORPack> orderedUsedORPacks) {
    this.orderedUsedORPacks = orderedUsedORPacks;
  }

  public OrderedUsedORPack getCurrentOrderedUsedORPack() {
    return currentOrderedUsedORPack;
  }

  public void setCurrentOrderedUsedORPack(OrderedUsedORPack currentUniqueItem) {
    this.currentOrderedUsedORPack = currentUniqueItem;
  }

  /**
   * No duplicate check is made here; existsUniqueItemScanned answers whether the current pack's ID
   * is already listed.
   */
  public void addOrderedUsedORPackScanned() {
    if (this.currentOrderedUsedORPack != null && this.orderedUsedORPacks != null) {
      orderedUsedORPacks.add(currentOrderedUsedORPack);
    }
  }

  /**
   * Removes only the first pack whose ID equals the current pack's and then clears the current
   * pack; the current pack must be set, since its ID is read for each element.
   */
  public void removeOrderedUsedORPackScanned() {
    if (this.orderedUsedORPacks != null) {
      for (int i = 0; i < orderedUsedORPacks.size(); i++) {
        if (orderedUsedORPacks.get(i).getOrPackIDCode().equals(currentOrderedUsedORPack.getOrPackIDCode())) {
          orderedUsedORPacks.remove(i);
          currentOrderedUsedORPack = null;
          break;
        }
      }
    }
  }

  public boolean existsUniqueItemScanned() {
    if (this.orderedUsedORPacks != null && this.currentOrderedUsedORPack != null) {
      for (int i = 0; i < orderedUsedORPacks.size(); i++) {
        if (orderedUsedORPacks.get(i).getOrPackIDCode().equals(currentOrderedUsedORPack.getOrPackIDCode())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the first listed pack whose ID equals the given string, or null when none match or the
   * list is null.
   */
  public OrderedUsedORPack getOrderedUsedORPackScanned(String scannedID) {
    if (orderedUsedORPacks != null) {
      for (int i = 0; i < orderedUsedORPacks.size(); i++) {
        if (orderedUsedORPacks.get(i).getOrPackIDCode().equals(scannedID)) {
          return orderedUsedORPacks.get(i);
        }
      }
    }
    return null;
  }

  /**
   * Clears only the current pack; an existing list keeps its packs, and a new list is created only
   * when it is null.
   */
  public void resetFields() {
    setCurrentOrderedUsedORPack(null);
    if (orderedUsedORPacks == null) {
      orderedUsedORPacks = new ArrayList<OrderedUsedORPack>();
    }
  }

  public void loadInitialObjects() {
    ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();

    ServletContext application = (ServletContext) ctx.getContext();

    // The proxy is read from the application attribute "KEY_PROXYAPPSERVER" rather than from
    // ProxyAppServer.getInstance().
    ProxyAppServer proxyAppServer = (ProxyAppServer) application.getAttribute("KEY_PROXYAPPSERVER");

    HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
    HttpSession session = request.getSession();

    FacesContext facesContext = FacesContext.getCurrentInstance();
    WEBUser webuser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");

    SelectionCriteria sc = new SelectionCriteria();
    // Restricts the query to process status 0 and to the session's web user and customer.
    sc.addCondition(OrderedUsedORPack.PROCESSSTATUS, 1, 0, 9);
    sc.addCondition(OrderedUsedORPack.WEBUSER, 1, webuser.getID(), 9);
    sc.addCondition(OrderedUsedORPack.CUSTOMER, 1, customer.getID(), 9);

    ArrayList<OrderedUsedORPack> ouorps = new ArrayList<OrderedUsedORPack>();

    try {
      ouorps = proxyAppServer.getWebPortalMgr().getAllOrderedUsedORPackForORScanWebDialog(sc, webuser.getLanguage());

      for (OrderedUsedORPack ouorp : ouorps) {
        WebOrderLine wol = new WebOrderLine();
        wol.setProduct(ouorp.getProduct());
        wol.setSizeDefinition(ouorp.getSizeDefinition());
        wol.setFinishingMethod(ouorp.getFinishingMethod());
        wol.setDistributionPoint(ouorp.getDistributionPoint());
        // After the loop the current pack is the last loaded one, or stays unchanged when the
        // query returns no packs.
        setCurrentOrderedUsedORPack(ouorp);
        addOrderedUsedORPackScanned();
      }
    } catch (ServerArchipelException e) {
      Logger.log("", e);
      e.printStackTrace();
      FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
      facesContext.addMessage("scanMessage", messages);
    }

  }

  /**
   * This form needs no search model, so the hook does nothing.
   */
  @Override
  public void initSearchModel() {

  }

  @Override
  public String getExportFilename() {
    return "ScansORScanningTable";
  }

  @Override
  public String getExportTitle() {
    return Utils.translate("menu.orscanning.title1");
  }

}
