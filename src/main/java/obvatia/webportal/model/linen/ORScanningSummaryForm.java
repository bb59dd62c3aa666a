/*
 * View-scoped JSF form that builds a summary table of scanned items for the signed-in web user and
 * customer, grouping the items into order lines with a count. On creation it reads pending packs
 * from the application server and feeds each one through currentWebOrderLine and addWebOrderLine.
 * Loading and interactive adds therefore share one merge rule: two lines are the same when their
 * product, size definition, finishing method and distribution point IDs all match.
 * removeWebOrderLine undoes an add by lowering that count, and webOrderLines is the state the view
 * reads and the export uses.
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
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ORScanningSummaryForm extends GenericForm<WebOrderLine> {
    
    /**
     * Held for the view to bind a scanned value; no method here reads it.
     */
    private String                 scannedID;
    /**
     * Lines are unique by the four-ID key used in addWebOrderLine, and quantityOrdered holds how
     * many packs or adds fell on each key.
     */
    private ArrayList<WebOrderLine> webOrderLines;
    /**
     * Input to addWebOrderLine and removeWebOrderLine, which read it instead of taking a
     * parameter, so it must be set before either is called.
     */
    private WebOrderLine currentWebOrderLine;
    
    @PostConstruct
    public void postConstruct() {
            // The list must exist before loadInitialObjects runs, because its adds go straight
            // into it.
            webOrderLines=new ArrayList<WebOrderLine>();

            loadInitialObjects();
    }

    @Override
    public void initSearchModel() {
        
    }
    
    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        this.scannedID = scannedID;
    }

    public ArrayList<WebOrderLine> getWebOrderLines() {
        return webOrderLines;
    }

    public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
        this.webOrderLines = webOrderLines;
    }

    public WebOrderLine getCurrentWebOrderLine() {
        return currentWebOrderLine;
    }

    public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
        this.currentWebOrderLine = currentWebOrderLine;
    }

    /**
     * Merges currentWebOrderLine into the list by its four-ID key. A matching line gets its
     * quantity raised by one; otherwise the current line itself is added with quantity 1. Example:
     * adding A, B, A leaves two entries, A with 2 and B with 1. The current line and its product,
     * size definition, finishing method and distribution point must be non-null.
     */
    public void addWebOrderLine() {
        boolean alreadyExistsWol=false;
        for (int i=0; i<webOrderLines.size(); i++) {
            WebOrderLine wolAux=webOrderLines.get(i);
            if (currentWebOrderLine.getProduct().getID() == wolAux.getProduct().getID() && 
                        currentWebOrderLine.getSizeDefinition().getID() == wolAux.getSizeDefinition().getID() && 
                        currentWebOrderLine.getFinishingMethod().getID() == wolAux.getFinishingMethod().getID() && 
                        currentWebOrderLine.getDistributionPoint().getID() == wolAux.getDistributionPoint().getID()) {
                webOrderLines.get(i).setQuantityOrdered(wolAux.getQuantityOrdered()+1);
                alreadyExistsWol=true;
                break;
            }
        }
        if (!alreadyExistsWol) {
            currentWebOrderLine.setQuantityOrdered(1);
            // The list stores the object itself, so later edits made through currentWebOrderLine
            // also change this entry until another line is set as current.
            webOrderLines.add(currentWebOrderLine);
        }
    }
    
    /**
     * Uses the same key test as addWebOrderLine but changes nothing, and returns true at the first
     * match.
     */
    public boolean existsWebOrderLine(WebOrderLine wol) {
        for (int i=0; i<webOrderLines.size(); i++) {
            WebOrderLine wolAux=webOrderLines.get(i);
            if (wol.getProduct().getID() == wolAux.getProduct().getID() && 
                        wol.getSizeDefinition().getID() == wolAux.getSizeDefinition().getID() && 
                        wol.getFinishingMethod().getID() == wolAux.getFinishingMethod().getID() && 
                        wol.getDistributionPoint().getID() == wolAux.getDistributionPoint().getID()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Lowers the matching line's quantity by one. Once the quantity falls below 1, it drops the
     * line and clears currentWebOrderLine; for example, quantity 1 becomes 0 and the line is
     * removed. With no match, nothing changes.
     */
    public void removeWebOrderLine() {
        for (int i=0; i<webOrderLines.size(); i++) {
            WebOrderLine wolAux=webOrderLines.get(i);
            if (currentWebOrderLine.getProduct().getID() == wolAux.getProduct().getID() && 
                        currentWebOrderLine.getSizeDefinition().getID() == wolAux.getSizeDefinition().getID() && 
                        currentWebOrderLine.getFinishingMethod().getID() == wolAux.getFinishingMethod().getID() && 
                        currentWebOrderLine.getDistributionPoint().getID() == wolAux.getDistributionPoint().getID()) {
                webOrderLines.get(i).setQuantityOrdered(wolAux.getQuantityOrdered()-1);
                if (webOrderLines.get(i).getQuantityOrdered()<1) {
                    // Removing inside the loop works here because the break right after it ends
                    // the iteration.
                    webOrderLines.remove(i);
                    currentWebOrderLine=null;
                }
                break;
            }
        }
    }
    
    /**
     * Clears the selection but keeps the existing lines; the list is recreated only if it was
     * null.
     */
    public void resetFields(){
        setCurrentWebOrderLine(null);
        if(webOrderLines==null)
            webOrderLines=new ArrayList<WebOrderLine>();
    }

        
    /**
     * Reads the application-server proxy from the servlet context and the user and customer from
     * the session, so both must be present in the session. Each returned pack becomes a new line
     * routed through addWebOrderLine, which leaves currentWebOrderLine pointing at the line built
     * from the last pack.
     */
    public void loadInitialObjects() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext =  (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser)session.getAttribute("webuser");
        Customer customer = (Customer)session.getAttribute("customer");

        SelectionCriteria sc = new SelectionCriteria();
        // Filters on process status 0 together with the current web user's and customer's IDs.
        sc.addCondition(OrderedUsedORPack.PROCESSSTATUS, 1, 0, 9);
        sc.addCondition(OrderedUsedORPack.WEBUSER, 1, webuser.getID(), 9);
        sc.addCondition(OrderedUsedORPack.CUSTOMER, 1, customer.getID(), 9);
        ArrayList<OrderedUsedORPack> ouorps = new ArrayList<OrderedUsedORPack>();
        try {
            ouorps = proxyAppServer.getWebPortalMgr().getAllOrderedUsedORPackForORScanWebDialog(sc, webuser.getLanguage());
            for (OrderedUsedORPack ouorp : ouorps) {
                WebOrderLine wol=new WebOrderLine();
                wol.setProduct(ouorp.getProduct());
                wol.setSizeDefinition(ouorp.getSizeDefinition());
                wol.setFinishingMethod(ouorp.getFinishingMethod());
                wol.setDistributionPoint(ouorp.getDistributionPoint());
                // The pack's department is set on the line's distribution point, so the line
                // carries it even though it is not part of the merge key.
                wol.getDistributionPoint().setDepartment(ouorp.getDepartment());
                this.setCurrentWebOrderLine(wol);
                addWebOrderLine();
            }
        } catch (ServerArchipelException e) {
            // On failure the error is logged, and the form keeps whatever lines were added before
            // it, possibly none.
            Logger.log("", e);
        }
    }

    @Override
    public String getExportFilename() {
        return "ScanSummaryTable";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("menu.orscanning.title2");
    }
    
}
