/*
 * Validates a scanned residential ID code for a web portal page in four modes: assigning labels,
 * taking an item out of circulation, moving an item to a client, and checkpoint scans. validate
 * first has getUniqueIdConfigurations load the customer's unique-ID configurations, the candidate
 * business units and the highest barcode format into the HTTP session, then looks for a
 * configuration whose length and format fit the code. A match goes to a mode-specific
 * business-rule check that queries the application server proxy. Outcomes reach the page through
 * the session attributes FOUND_UNIQUEITEM_ID, SCAN_OK and URI_BUSINESSUNIT_ID, and failures
 * through a FacesMessage on the "scanMessage" component.
 */
package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class IDCodeResidentialValidator extends IDCodeValidatorAbstract {
    private static final String CONFIGURATION_KEY = "IDCODE_RESIDENTIAL_CONFIGURATIONS";
    private static final String FORMAT_KEY = "IDCODE_FORMAT";
    /**
     * Session keys written by getUniqueIdConfigurations and read back by validate within the same
     * request.
     */
    private static final String ACTIVITIES_BUS_KEY = "IDCODE_RESIDENTIAL_ACTIVITIES_BUS";

    public static final String FOUND_UNIQUEITEM_ID = "FOUND_UNIQUEITEM_ID";
    public static final String SCAN_OK = "scanOK";
    public static final String URI_BUSINESSUNIT_ID = "URI_BUSINESSUNIT_ID";

    public static final int CODE_ASSIGNLABELS = 1;
    public static final int CODE_TAKEOUTOFCIRCULATION = 2;
    public static final int CODE_MOVEITEMTOCLIENT = 3;
    public static final int CODE_CHECKPOINTSCAN = 4;

    /**
     * The method calls validate method with -1 as the parameter clientID. This should be used for any case except assign labels. For the latter this id should be a valid clientID
     *
     * @param facesContext
     * @param componentClientID
     * @param IDCode
     * @param buID
     * @param mode
     * @return
     */
    public static boolean validate(FacesContext facesContext, String componentClientID, String IDCode, long buID, int mode) {
        return validate(facesContext, componentClientID, IDCode, buID, -1, mode);
    }

    /**
     * Returns true only when a configuration matches and the mode's business rules pass; any mode
     * other than the four constants finds no rules and returns false without adding a message.
     */
    public static boolean validate(FacesContext facesContext, String componentClientID, String IDCode, long buID, long clientID, int mode) {
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        // Results of an earlier scan are cleared first, so a failed scan leaves
        // FOUND_UNIQUEITEM_ID and SCAN_OK unset instead of stale.
        session.removeAttribute(FOUND_UNIQUEITEM_ID);
        session.removeAttribute(SCAN_OK);

        // Configurations are reloaded on every call and must be stored before the session reads
        // below, which depend on them.
        getUniqueIdConfigurations();

        ArrayList<UniqueIdConfiguration> configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);

        // The unboxing relies on getUniqueIdConfigurations always storing a format, which is at
        // least 1.
        int format = (Integer) session.getAttribute(FORMAT_KEY);

        ArrayList<BusinessUnit> activitiesBUs = (ArrayList<BusinessUnit>) session.getAttribute(ACTIVITIES_BUS_KEY);

        List<BusinessUnit> inRangeBUs = new ArrayList<BusinessUnit>();
        // Search in configuration list for format with the length of barcode
        UniqueIdConfiguration foundConfiguration = null;
        if (configurations != null) {
            // Assign-labels mode keeps scanning after a match, so foundConfiguration ends up as
            // the last match while every matching configuration adds its business unit; the other
            // modes stop at the first match.
            for (UniqueIdConfiguration uiConf : configurations) {
                // Configurations have the same Length and specific format with the barcode
                if (uiConf.getLength() == IDCode.length() && IDCodeResidentialValidator.doesMatchConfiguration(uiConf, IDCode, format)) {
                    foundConfiguration = uiConf;
                    //If there are mutliple BUs in range we should find them for presentation in Assign Labels Page
                    if (mode == CODE_ASSIGNLABELS) {
                        // Finding the unit depends on BusinessUnit equality, and the stored
                        // element from activitiesBUs is the one added; two configurations on the
                        // same unit add it twice.
                        int index = activitiesBUs.indexOf(uiConf.getBusinessUnit());
                        if (index != -1)
                            inRangeBUs.add(activitiesBUs.get(index));
                    } else {
                        break;
                    }
                }
            }
        }


        // With no configuration matching, a fatal message is shown and the method falls through to
        // return false.
        if (foundConfiguration == null) {
            String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
            Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.getMessageResourceString(messageBundle, "error.assignLabels.idcode1", null, locale), null);
            facesContext.addMessage("scanMessage", messages);

        } else {
            return validateForBusinessRules(facesContext, proxyAppServer, session, IDCode, clientID, foundConfiguration, componentClientID, mode, inRangeBUs);
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean validateForBusinessRules(FacesContext facesContext, ProxyAppServer proxyAppServer, HttpSession session, String IDCode, long clientID, UniqueIdConfiguration foundConfiguration, String componentClientID, int mode, List<BusinessUnit> inRangeBUs) {
        // Stays false for modes outside the four constants, so such scans never set SCAN_OK.
        boolean codeOK = false;

        /** ASSIGN ITEMS */
        if (mode == CODE_ASSIGNLABELS) {
            codeOK = validateForAssignItems(facesContext, proxyAppServer, IDCode, clientID, foundConfiguration, componentClientID);
        }
        /**
         * ITEM MUST HAVE BEEN ASSIGNED BEFORE
         * This is used for TAKE_OUT_OF_CIRCULATION, MOVE ITEM TO CLIENT, CHECKPOINT SCAN
         */
        else if (mode == CODE_TAKEOUTOFCIRCULATION || mode == CODE_MOVEITEMTOCLIENT || mode == CODE_CHECKPOINTSCAN) {
            codeOK = validateTakeItemOutOfCirculation(facesContext, proxyAppServer, IDCode, foundConfiguration, componentClientID, mode);
        }

        /** EVERYTHING IS OK ...MARK THE SCAN AS OK */
        if (codeOK) {
            // URI_BUSINESSUNIT_ID is only written for assign labels; in other modes any earlier
            // value stays in the session.
            session.setAttribute(SCAN_OK, true);
            //Find where to put the barcode
            if (mode == CODE_ASSIGNLABELS)
                session.setAttribute(URI_BUSINESSUNIT_ID, getBusinessUnitIDForURI(inRangeBUs));
        }

        return codeOK;
    }


    /**
     * If there are no available BUs then -1 is returned
     * If there is only one available BU then this BU recieves the barcode
     * If there are multipe available BUs
     * ---if webuser's plant has only one BU then this BU recieves the barcode
     * ---otherwise if default BU of the customer is one of them then this BU recieves the barcode
     * ---otherwise barcode id put in the first BU of the list
     *
     * @param bUs
     * @return
     */
    private static long getBusinessUnitIDForURI(List<BusinessUnit> bUs) {
        if (bUs == null || bUs.isEmpty())
            return -1L;
        if (bUs.size() == 1) {
            return bUs.get(0).getID();
        } else {
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();
            Customer customer = (Customer) session.getAttribute("customer");
            WEBUser webUser = (WEBUser) session.getAttribute("webuser");
            long buID = -1;
            int noOfWebUserBus = 0;
            boolean customerBUFound = false;

            // Example: units A and B on the web user's plant 7 and C on plant 9 give a count of 2,
            // so the single-plant rule fails and C is returned if it is the customer's default
            // unit, otherwise A as the first entry.
            for (BusinessUnit bu : bUs) {
                // Units without a plant are never counted; buID keeps the last matching unit, used
                // only when exactly one matches.
                if (bu.getPlant() != null && bu.getPlant().getID() == webUser.getPlant().getID()) {
                    noOfWebUserBus++;
                    buID = bu.getID();
                }
                // The flag only records membership; the returned ID is read again from the
                // customer's default unit.
                if (!customerBUFound) {
                    if (bu.getID() == customer.getDefaultBU().getID()) {
                        customerBUFound = true;
                    }
                }
            }

            if (noOfWebUserBus == 1) {
                return buID;
            } else if (customerBUFound) {
                return customer.getDefaultBU().getID();
            }

            return bUs.get(0).getID();
        }

    }

    private static boolean validateForAssignItems(FacesContext facesContext, ProxyAppServer proxyAppServer, String IDCode, long clientID, UniqueIdConfiguration foundConfiguration, String componentClientID) {
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        // When the web portal labels setting is not 2 the code must not yet be taken; with setting
        // 2 it must already be assigned.
        if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2) {
            //The id must be unique
            long verifResult = IDCodeAlreadyExists(proxyAppServer, IDCode, webUser.getPlant().getID(), clientID, foundConfiguration.isPrimaryID(), true, customer.getID());
            String errorMessage = null;
            // Only these five negative results are rejections; any other value, including 0
            // returned when the lookup throws, counts as success and is stored below.
            if (verifResult == -1) {
                errorMessage = "error.assignLabels.idcode2";
            } else if (verifResult == -5) {
                errorMessage = "error.assignLabels.idcode7";
            } else if (verifResult == -2) {
                errorMessage = "error.assignLabels.idcode3";
            } else if (verifResult == -3) {
                errorMessage = "error.assignLabels.idcode4";
            } else if (verifResult == -4) {
                errorMessage = "error.assignLabels.idcode5";
            }
            if (errorMessage != null) {
                String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
                Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.getMessageResourceString(messageBundle, errorMessage, null, locale), null);
                facesContext.addMessage("scanMessage", messages);
                return false;
            }
            // The lookup result is kept in the session for the page that uses the accepted scan.
            session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
        } else {
            //Just check if the barcode id assigned. If there is no such barcode or if the barcode is used by another client print message
            long verifResult = IDCodeAlreadyExists(proxyAppServer, IDCode, webUser.getPlant().getID(), clientID, true, false, customer.getID());
            // Here only -1 passes, and 0 from a failed lookup is rejected along with every other
            // value.
            if (verifResult != -1) {
                String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
                Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.getMessageResourceString(messageBundle, "error.assignLabels.idcode6", null, locale), null);
                facesContext.addMessage("scanMessage", messages);
                return false;
            }
            session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
        }
        return true;
    }


    private static boolean validateTakeItemOutOfCirculation(FacesContext facesContext, ProxyAppServer proxyAppServer, String IDCode, UniqueIdConfiguration foundConfiguration, String componentClientID, int mode) {
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        // The item lookup passes the web user's plant ID as the second argument of the
        // object-returning overload, and a null result covers both no item and a failed lookup.
        String errorMessage = null;
        //Look up the item assigned to the id
        DTOUniqueResidentialItemWeb verifResult = IDCodeAlreadyExists(proxyAppServer, IDCode, webUser.getPlant().getID(), foundConfiguration.isPrimaryID(), true);
        try {
            //First we need the stays;
            SelectionCriteria sc = new SelectionCriteria();
            // Stays are looked up by number, 20 for outscanned and 90 for notAssigned; an empty
            // result makes get(0) throw, which ends in the unexpected-error message.
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 20, 9);
            ArrayList data = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
            Stay outscanned = (Stay) data.get(0);
            sc.resetConditions();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 90, 9);
            data = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
            Stay notAssigned = (Stay) data.get(0);
            //CHECK IF THEY ARE OK
            if (verifResult == null) {
                // With no item, a positive ID from the ragged-item check rejects the code as out
                // of circulation and -1 as error idcode2; any other value passes with no item ID.
                long id = proxyAppServer.getPWBMgr().existsRaggedItemForIDcode(IDCode, webUser.getPlant().getID(), foundConfiguration.isPrimaryID());
                if (id > 0) {
                    errorMessage = "error.takeoutofcirculation";
                } else if (id == -1) {
                    errorMessage = "error.assignLabels.idcode2";
                }
            } else if (verifResult.getID() == Long.MIN_VALUE) {
                errorMessage = "error.assignLabels.idcode3";
            } else if (verifResult.getCustomerID() != customer.getID()) {
                errorMessage = "error.takeoutofcirculation.anothercust";
            } else if (outscanned.getID() == verifResult.getStayID() || notAssigned.getID() == verifResult.getStayID()) {
                //Cases where is OK
            } else {
                // An item in any other stay fails only these two modes; a checkpoint scan still
                // passes.
                if (mode == CODE_TAKEOUTOFCIRCULATION) {
                    errorMessage = "error.takeoutofcirculation.inlaundry";
                } else if (mode == CODE_MOVEITEMTOCLIENT) {
                    errorMessage = "error.moveItemToClient";
                }

            }
        } catch (Exception e) {
            // Any exception in the stay lookups or item checks, including a missing stay, becomes
            // one generic message.
            errorMessage = "error.takeoutofcirculation.unexpected";
        }

        if (errorMessage != null) {
            String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
            Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
            // Failures here use error severity, while configuration and assign-label failures use
            // fatal.
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(messageBundle, errorMessage, null, locale), null);
            facesContext.addMessage("scanMessage", messages);
            return false;
        }
        // A null value removes the attribute under the servlet session contract, so an item-less
        // pass leaves FOUND_UNIQUEITEM_ID unset.
        session.setAttribute(FOUND_UNIQUEITEM_ID, (verifResult != null) ? verifResult.getID() : null);
        return true;

    }

    /**
     * Primary codes use the lookup with the seq flag and secondary codes the one without it; any
     * exception becomes 0, which the two assign-label paths treat oppositely.
     */
    private static long IDCodeAlreadyExists(ProxyAppServer proxyAppServer, String primaryID, long plantID, long clientID, boolean primary, boolean seq, long customerID) {
        if (primary) {
            try {
                return proxyAppServer.getPWBMgr().existsUniqueResidentialItemForIDcode(primaryID, plantID, clientID, seq, customerID);
            } catch (Exception e) {
                return 0;
            }
        } else {
            try {
                return proxyAppServer.getPWBMgr().existsSecondaryUniqueResidentialItemForIDcode(primaryID, plantID, clientID, customerID);
            } catch (Exception e) {
                return 0;
            }
        }
    }


    /**
     * Exceptions return null, which callers cannot tell apart from an item not being found.
     */
    private static DTOUniqueResidentialItemWeb IDCodeAlreadyExists(ProxyAppServer proxyAppServer, String primaryID, long customerID, boolean primary, boolean seq) {
        if (primary) {
            try {
                return proxyAppServer.getPWBMgr().existsUniqueResidentialItemForIDcodeAndPlant(primaryID, customerID, seq);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return proxyAppServer.getPWBMgr().existsSecondaryUniqueResidentialItemForIDcodeAndPlant(primaryID, customerID);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Writes the configuration list, candidate business units and format into the session; the
     * list or units may be stored as null when the lookups fail.
     */
    public static void getUniqueIdConfigurations() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest httpServletRequest = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpSession session = httpServletRequest.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ArrayList<UniqueIdConfiguration> list = null;
        BusinessUnit buForItems = null;
        ArrayList<BusinessUnit> activitiesBUs = null;

        // SEARCH CONFIGS BASED ON CUSTOMER ACTIVITIES
        try {
            // Setting 2 first tries configurations tied to the customer's activity business units,
            // limited to primary IDs.
            if (customer.getCustomerResidentialSettings().getWebPortalLabels() == 2) {

                activitiesBUs = proxyAppServer.getCustomerMgr().getCustomerActivitiesBUsForResidential(customer.getID());
                if (activitiesBUs != null && activitiesBUs.size() > 0) {
                    SelectionCriteria sc = new SelectionCriteria();
                    sc.addCondition("packageType", 1, 5, 9);
                    sc.addCondition("customerActivitiesBUs", 1, activitiesBUs, 9);
                    sc.addCondition("primaryID", 1, Boolean.TRUE, 9);

                    list = proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(sc);
                }
            }
        } catch (Exception e) {
            // The error is shown on the scan message and loading continues with the fallback
            // below, since list is still null.
            Logger.log("", e);
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
            facesContext.addMessage("scanMessage", messages);
        }


        // IF NO CONFIGS FOUND FROM BUSINESS ACTIVITIES APPROACH THEN USE PROCESSING BU OF CLIENT
        if (list == null || list.size() == 0) {
            try {
                // The label printer's processing unit is only used when the setting is not 2 and a
                // printer is set.
                if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2 && customer.getCustomerResidentialSettings().getLabelPrinter() != null) {
                    buForItems = proxyAppServer.getCustomerMgr().getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());
                }

                /** WITHOUT A BU FROM THE LABEL PRINTER THE BU RECIEVING BARCODES IS CUSTOMER'S DEFAULT BU */
                if (buForItems == null)
                    buForItems = customer.getDefaultBU();

                // The candidate list is replaced by this single unit, so in assign-labels mode
                // only configurations of buForItems can add a unit.
                activitiesBUs = new ArrayList<BusinessUnit>();
                activitiesBUs.add(buForItems);


                // Get Unique Id Configurations for These BUs
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("packageType", 1, 5, 9);
                // Filtering by the unit's plant can return configurations of other units in that
                // plant; validate accepts them, though assign mode then finds no unit for them.
                sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
                // Setting 2 keeps the primary-ID limit in the fallback as well.
                if (customer.getCustomerResidentialSettings().getWebPortalLabels() == 2) {
                    sc.addCondition("primaryID", 1, Boolean.TRUE, 9);
                }
                list = proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(sc);
            } catch (Exception e) {
                // A failure here only logs; list stays as it was, and activitiesBUs may keep the
                // value from the first lookup.
                MainServlet.LogInfo("Get unique id configurations :", e);
            }
        }

        //Set the list in the session for later examination
        session.setAttribute(CONFIGURATION_KEY, list);
        // Both values are stored even when null, overwriting results from an earlier call.
        session.setAttribute(ACTIVITIES_BUS_KEY, activitiesBUs);

        //We need to check the barcode format
        int format = 1;
        // The stored format is the highest among the configurations and never below 1; for formats
        // 1, 3 and 2 it is 3, and an empty or null list gives 1.
        if (list != null) {
            for (UniqueIdConfiguration uiConf : list) {
                if (format < uiConf.getFormat())
                    format = uiConf.getFormat();
            }
        }
        session.setAttribute(FORMAT_KEY, format);
    }
}
