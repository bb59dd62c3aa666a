/*
 * Same garment view, mapped to the client page path. Its back navigation repeats the parent's: it
 * puts the client id and tab index into flash only when a client was loaded, then returns to the
 * stored back page.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/client/client")
public class ViewResidentialGarmentClientAction extends ViewResidentialGarmentAction
{
	@Override public void navigateToPreviousPage()
	{
		if(this.client != null)
		{
			Faces.setFlashAttribute("client", 		this.client.getID());
			Faces.setFlashAttribute("client.tab", 		6);
		}
		UtilsController.navigateFromPage(backPage);
	}
}
