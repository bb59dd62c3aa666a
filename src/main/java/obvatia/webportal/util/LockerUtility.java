/*
 * Decides how a wearer receives garments. fillUsesTypeCombo builds the selectable options from the
 * customer's locker and dispenser settings and the form's action mode. setSelectedUsesType chooses
 * the default option on the WearerForm and decides whether garment delivery stays visible, loading
 * the customer's dispenser settings through ProxyAppServer.
 */
package obvatia.webportal.util;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.garment.WearerForm;

import java.util.ArrayList;

import javax.faces.model.SelectItem;

public class LockerUtility
{
  /**
   * Codes 1 to 4 serve as option values, converted with String.valueOf when placed in select
   * items.
   */
  public static final int WEARER_USES_BANKLOCKER = 1;
  
  public static final int WEARER_USES_DELIVERYPOINT = 2;
  
  public static final int WEARER_USES_GARMENTDISPENSER = 3;
  
  public static final int WEARER_USES_EXTERNAL_LOCKER = 4;

  //---------------------------------------------------------------------------
  
  /**
   * Builds the uses list for a wearer.
   * 
   * @param customer
   * @param form
   */
  public static ArrayList<SelectItem> fillUsesTypeCombo(Customer customer, 
    WearerForm form)
  {
    ArrayList<SelectItem> usesTypeList = null;
    usesTypeList = new ArrayList<SelectItem>();
    // A null form leaves wemp null. customer is dereferenced below in every case, so it must not
    // be null.
    WearerEmployment wemp = form != null ? form.getCurrentWearer() : null;

    // Action mode 1 and main customer type 3 restrict the bank locker option
    // to wearers already using a locker.
    if(form != null && form.getActionMode() == 1 &&
      wemp != null && customer.isLockerManagement() && 
      customer.getMainCustomerType() == 3)
    { 
      // For a locker-managed type-3 customer in action mode 1, the bank locker is offered when the
      // wearer has no main delivery point, or has one with a locker but no external locker.
      if(wemp.getMainCustDeliveryPoint() == null || 
        (wemp.getMainCustDeliveryPoint() != null &&
        wemp.getExternalLocker() == null && wemp.getLocker() != null))
      {
        usesTypeList.add(new SelectItem(String.valueOf(
          WEARER_USES_BANKLOCKER), 
          Utils.translate("promt.inventoryform.banklockeruses")));
      }
    }
    else if (form == null || (form.getActionMode() != 0 && 
      form.getActionMode() != 3) || 
      !customer.isLockerManagement() || 
      customer.getMainCustomerType() != 3)
    {
      // This branch is also reached in mode 1 when no current wearer exists. For example, locker
      // management, type 3, mode 1 and a null wemp still add the bank locker here. Only modes 0
      // and 3 on a locker-managed type-3 customer drop the option.
      usesTypeList.add(new SelectItem(String.valueOf(
        WEARER_USES_BANKLOCKER), 
        Utils.translate("promt.inventoryform.banklockeruses")));
    }

    // The delivery point is added in every case, so the list is never empty.
    usesTypeList.add(new SelectItem(String.valueOf(
      WEARER_USES_DELIVERYPOINT), 
      Utils.translate("promt.inventoryform.delivpointuses")));

    if (customer.isUsesGarmentDispenser())
    {
      usesTypeList.add(new SelectItem(String.valueOf(
        WEARER_USES_GARMENTDISPENSER), 
        Utils.translate("promt.inventoryform.garmentdispuses")));
    }

    if(customer.isLockerManagement() && customer.getMainCustomerType() == 3)
    {
      usesTypeList.add(new SelectItem(String.valueOf(
        WEARER_USES_EXTERNAL_LOCKER), 
          Utils.translate("promt.inventoryform.externalbanklockeruses")));
    }

    // For a locker-managed type-3 customer in mode 0 that also uses dispensers, the list ends up
    // with values 2, 3 and 4.
    return usesTypeList;
  } // fillUsesTypeCombo(Customer, WearerForm)
  
  //----------------------------------------------------------------------------
  
  /**
   * Sets the actual selected use type in the form.
   * 
   * @param customer
   * @param form
   * @param proxyAppServer
   */
  public static void setSelectedUsesType(Customer customer, WearerForm form,
    ProxyAppServer proxyAppServer)
  {
    // Default value
    int usesType = WEARER_USES_DELIVERYPOINT;    
    form.setDeliverGarmentsVisible(true);
    // If loading fails, this fresh instance stays as the fallback, and its own obligation flag
    // then decides the dispenser checks below.
    CustomerGarmentDispenser customerGarmentDispenser = 
      new CustomerGarmentDispenser();
    Wearer wearer = form.getCurrentWearer().getWearer();
    boolean existsGarmentDispenser = false;   
    
    try
    {
      customerGarmentDispenser = 
        (CustomerGarmentDispenser)proxyAppServer.getWebPortalMgr()
        .genericLoad(customer.getID(), CustomerGarmentDispenser.class);
      
      // Only a stored wearer with a positive ID is checked for an existing dispenser; a new wearer
      // keeps false.
      if (wearer.getID() > 0)
        existsGarmentDispenser = proxyAppServer.getGarmentMgr()
          .existsGarmentDispenserForCustomer(wearer.getID());
    }
    catch(Exception e)
    {
      // Errors are only printed, and the method carries on with the defaults.
      System.err.println("LockerUtility.getSelectedUsesType()" + 
        e.getMessage());
    }

    if(customer.isUsesGarmentDispenser() && 
      customerGarmentDispenser.isUseDispenserObligated())
    {
      // The use of the garment dispenser has priority over that 
      // of the other uses
      usesType = WEARER_USES_GARMENTDISPENSER;
    }
    else if(customer.isUsesGarmentDispenser() && 
      !customer.isLockerManagement())
    {
      // If there is no lockers available, the locker uses option cannot be 
      // selected
      usesType = WEARER_USES_GARMENTDISPENSER;
    }
    else if(customer.isLockerManagement() && customer.getMainCustomerType() < 3)
    {
      // Locker-managed customers of type 1 or 2 default to the bank locker. A locker-managed type
      // above 3 with no obligated dispenser matches no branch and keeps the delivery point.
      usesType = WEARER_USES_BANKLOCKER;
    }
    else if(customer.isLockerManagement() && customer.getMainCustomerType() == 3)
    {
      usesType = WEARER_USES_EXTERNAL_LOCKER;
    }

    form.setUsesType(usesType);
    
    if(customer.isLockerManagement() && 
      customer.getCustomerLockerManagement() != null && 
      customer.getCustomerLockerManagement().isUseLockerObligated())
    {
      // Obligatory locker use hides delivery whatever the dispenser settings are.
      form.setDeliverGarmentsVisible(false);
    }
    else if (customer.isUsesGarmentDispenser() && 
      customerGarmentDispenser.isUseDispenserObligated() && 
      wearer.getID() > 0 && !existsGarmentDispenser)
    {
      // Delivery is also hidden when dispenser use is obligatory for a stored wearer that has no
      // dispenser yet.
      form.setDeliverGarmentsVisible(false);
    }
  } // setSelectedUsesType(Customer, WearerForm, ProxyAppServer)
} // class LockerUtility
