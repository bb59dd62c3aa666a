/*
 * Loads the standard deliveries of the session customer when a form built on this base is created,
 * and lets each subclass choose the query variant through getFormType. The ProxyAppServer comes
 * from the servlet context attribute "KEY_PROXYAPPSERVER", and views read the result through
 * getStandardDeliveries. The export filename and translated title are fixed here for every
 * subclass.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class SelectDistributionPointForm extends GenericForm<StandardDelivery> implements ISelectDistributionPointForm {

    private List<StandardDelivery> standardDeliveries;
    private boolean showStandardDeliverySchedules;

    @PostConstruct
    public void init() {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        HttpSession session = request.getSession();
        ServletContext ctx = (ServletContext) ec.getContext();
        // The proxy is read from the servlet context rather than from
        // ProxyAppServer.getInstance(); if the attribute is absent, the call in the switch throws
        // and is only logged.
        ProxyAppServer proxyAppServer = (ProxyAppServer) ctx.getAttribute("KEY_PROXYAPPSERVER");

        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        showStandardDeliverySchedules = false;
        try {
            List<StandardDelivery> distribPoints;
            // Type 0 and every value other than 1 pass true as the second argument, and type 1
            // passes false; the last argument is 1, 2 or 3 respectively, and the web user id is
            // passed in each case.
            switch (getFormType()) {
                case 0:
                    distribPoints = proxyAppServer.getContractMgr().getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webuser.getID(), 1);
                    break;
                case 1:
                    distribPoints = proxyAppServer.getContractMgr().getAllStandardDeliverysPerCustomer(customer.getID(), false, true, webuser.getID(), 2);
                    break;
                default:
                    distribPoints = proxyAppServer.getContractMgr().getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webuser.getID(), 3);
                    break;

            }
            setStandardDeliveries(distribPoints);
        } catch (Exception e) {
            // On failure the exception is only logged, standardDeliveries is not set by this
            // method, and the form is still created.
            Logger.log("", e);
        }
    }

    public boolean isShowStandardDeliverySchedules() {
        return showStandardDeliverySchedules;
    }

    public void setShowStandardDeliverySchedules(boolean showStandardDeliverySchedules) {
        this.showStandardDeliverySchedules = showStandardDeliverySchedules;
    }

    @Override
    public void initSearchModel() {

    }

    public void setStandardDeliveries(List<StandardDelivery> dips) {
        this.standardDeliveries = dips;
    }

    public List<StandardDelivery> getStandardDeliveries() {
        return standardDeliveries;
    }

    /**
     * Read once by init to choose the query variant: 0 and 1 select their own branches, and any
     * other value takes the default branch.
     */
    public abstract int getFormType();

    @Override
    public String getExportFilename() {
        return "DepartmentConsumptionPoint";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("column.allocatedeliveries.selectDistribPointTitle");
    }

}
