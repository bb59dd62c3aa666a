/*
 * View-scoped named bean whose only change to its parent form is reporting TYPE_DELIV_STD as the
 * form type.
 */
package obvatia.webportal.model.linen;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class SelectDistributionPointFormDelStandards extends SelectDistributionPointForm {

    @Override
    public int getFormType(){
        return TYPE_DELIV_STD;
    }
}
