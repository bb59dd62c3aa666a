/*
 * Validates a submitted invoice number for the customer held in the HTTP session. The JSF
 * validator parses the value and delegates to a static check that asks the billing manager for a
 * result code. The billing manager is reached through the application server proxy stored in the
 * servlet context. Codes 1 to 3 become localized error messages, and any other code means the
 * number is accepted.
 */
package obvatia.webportal.validator;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@FacesValidator(value = "InvoiceNumberValidator")
public class InvoiceNumberValidator implements Validator {

    public void validate(FacesContext facesContext, UIComponent component, Object value)
            throws ValidatorException {
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        // The session must already hold a "customer" attribute, whose ID scopes the billing
        // lookup.
        Customer customer = (Customer) session.getAttribute("customer");
        // The submitted value is read via toString and parsed as a decimal long.
        long invoiceNum = Long.valueOf(value.toString());

        FacesMessage facesMessage = validateInvoiceNumber(invoiceNum, customer.getID());
        if (facesMessage != null) {
            if (component != null) {
                // A null client ID attaches the message globally rather than to this component.
                // This is in addition to the message carried by the exception.
                facesContext.addMessage(null, facesMessage);
            }
            throw new ValidatorException(facesMessage);
        }
    }

    public static FacesMessage validateInvoiceNumber(long invoiceNumber, long customerId) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        FacesMessage facesMessage = null;
        String message = null;

        try {
            int result = proxyAppServer.getBillingMgr().checkInvoiceNumber(invoiceNumber, customerId);
            // Any code other than 1, 2 or 3, such as 0, leaves message null, so the method returns
            // null and validate accepts the value.
            if (result == 1)
                message = "error.report.costspec.notfound";
            else if (result == 2)
                message = "error.report.costspec.notvalid";
            else if (result == 3)
                message = "error.report.costspec.notsettled";
        } catch (ServerArchipelException e) {
            // A server error is reported as not found, so the number is still rejected. The
            // exception is also passed to the shared web handler.
            message = "error.report.costspec.notfound";
            WEBUtilities.handleException("Invoice Number Validation", e, facesContext);
        }

        if (message != null) {
            facesMessage = Utils.getMessageFromResourceFile(message);
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
        }

        return facesMessage;
    }
}
