/*
 * Backs the customer-portal financial info page. It hands an injected FinancialInfoBean to the
 * view and gives the base menu-item controller the translated page title.
 */
package obvatia.webportal.controller.billing;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.billing.FinancialInfoBean;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Financial page of the customer portal
 */
@Named
@ViewScoped
@AbsMainPage("/pages/billing/financialinfo")
public class FinancialDetailsAction extends AbstractMenuItemController {

    /**
     * Filled by the container when the view-scoped controller is created; the page reads it
     * through getForm.
     */
    @Inject
    private FinancialInfoBean form;

    /**
     * @return the form
     */
    public FinancialInfoBean getForm() {
        return form;
    }

    /**
     * @param form
     *            the form to set
     */
    public void setForm(FinancialInfoBean form) {
        this.form = form;
    }

    /* (non-Javadoc)
     * @see obvatia.webportal.controller.AbstractMenuItemController#getPageTitle()
     */
    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.financialinfo.title");
    }
}
