/*
 * View-scoped named bean whose only change to its parent form is reporting TYPE_NORM_STOCK as the
 * form type.
 */
package obvatia.webportal.model.linen;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class SelectDistributionPointFormNormStock extends SelectDistributionPointForm {

    @Override
    public int getFormType(){
        return TYPE_NORM_STOCK;
    }

}
