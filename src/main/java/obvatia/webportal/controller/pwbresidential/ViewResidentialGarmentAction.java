/*
 * Shows one residential garment in garment, flags and scans tabs. On construction the garment DTO,
 * the back page and the client id come from flash attributes set by the page that navigated here.
 * When a garment is present, its ids go to the flags controller and its scan history goes to the
 * scans form, which then rebuilds its timeline. Selecting a timeline event marks that scan as
 * selected. The back button returns to the stored back page and, when a client was loaded, passes
 * the client id and a tab index by flash.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ViewResidentialGarmentForm;
import obvatia.webportal.model.pwbresidential.ViewResidentialGarmentScansForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;

import org.omnifaces.util.Faces;
import org.primefaces.event.timeline.TimelineSelectEvent;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/residentialGarments")
public class ViewResidentialGarmentAction extends AbstractMenuItemController
{
	/**
	 * Flash key under which the calling page stores the path to return to.
	 */
	public static final String PARAM_BACK_PAGE = "viewResidentialGarment.backPage";
	
	private int tabIndex;
	
	// Indexes of the tabs, they must match the order defined in the XHTML code
	private final static int TAB_GARMENT	= 0;
	private final static int TAB_FLAGS		= 1;
	private final static int TAB_SCANS		= 2;
		
	@Inject private ViewResidentialGarmentForm form;
	@Inject private ViewResidentialGarmentScansForm		scansForm;
	@Inject private ResidentialFlagsController		flagsController;
	
	/**
	 * Read from flash at construction and used by navigateToPreviousPage. It is protected so the
	 * client-page subclass navigates to the same path.
	 */
	protected String 				backPage;
	
	/**
	 * Stays null unless the flash client id is present and not below zero, or if loading fails.
	 * When null, back navigation sends no client attributes.
	 */
	protected ClientResident client;
	
	@PostConstruct
	public void loadLists()
	{
		this.form.setGarment((DTOUniqueResidentialItemWeb) Faces.getFlashAttribute("ClientGarmentsForm.garment"));
		backPage = (String) Faces.getFlashAttribute(PARAM_BACK_PAGE);
		Long clientID = (Long) Utils.getToSetFlashAttribute("client");
		try
		{
			// For example, an id of -1 skips the load and leaves client null.
			if(clientID != null && clientID > -1){
				client = (ClientResident) ProxyAppServer.getInstance().getPWBMgr().getClient(clientID);
			}
		}
		catch(ServerArchipelException t)
		{
			WEBUtilities.handleException("Error in loading client", t, FacesContext.getCurrentInstance());	
		}
		
		// Without a garment in flash, both flag and scan loading are skipped.
		if(this.form.getGarment() != null)
		{
			this.loadFlags();
			this.loadScans();
		}
	}

	public void onTimelineSelect(TimelineSelectEvent e)
	{
	    // The cast requires each timeline event's data to be a DTOResidentialItemScan.
	    DTOResidentialItemScan scan = (DTOResidentialItemScan) e.getTimelineEvent().getData();
	    this.scansForm.setSelectedScan(scan);
	}
	
	public void loadFlags()
	{
		try
		{
			// The flags controller is given both the garment's id and its primary id.
			this.flagsController.initialize(this.form.getGarment().getID(), this.form.getGarment().getPrimaryID());
		}
		catch (ServerArchipelException t)
		{
			WEBUtilities.handleException("Error loading flag list", t, FacesContext.getCurrentInstance());
		}
	}
	
	public void loadScans()
	{
		ExternalContext ectx 			= FacesContext.getCurrentInstance().getExternalContext();
		ServletContext application 		= (ServletContext)ectx.getContext();
		// The proxy comes from a servlet-context attribute here, while loadLists uses
		// ProxyAppServer.getInstance.
		ProxyAppServer proxyAppServer 	= (ProxyAppServer)application.getAttribute("KEY_PROXYAPPSERVER");
		FacesContext context			= FacesContext.getCurrentInstance();
		
		try
		{
			ArrayList<DTOResidentialItemScan> scanHistoryItems = proxyAppServer.getPWBMgr().getScansForUniqueItem(this.form.getGarment().getID());
			this.scansForm.setScans(scanHistoryItems);
			// Runs after setScans so the timeline is built from the newly loaded list.
			this.scansForm.updateTimeline();
		}
		catch(Exception t)
		{
			WEBUtilities.handleException("Error loading scans list", t, context);
		}
	}
	
	public ViewResidentialGarmentForm getForm()
	{
		return form;
	}

	public void setForm(ViewResidentialGarmentForm form)
	{
		this.form = form;
	}

	public int getTabIndex()
	{
		return tabIndex;
	}

	public void setTabIndex(int tabIndex)
	{
		this.tabIndex = tabIndex;
	}
	
	public int getTabGarment()
	{
		return TAB_GARMENT;
	}
	
	public int getTabFlags()
	{
		return TAB_FLAGS;
	}
	
	public int getTabScans()
	{
		return TAB_SCANS;
	}
	
	@Override
	public String getPageTitle()
	{
		return Utils.translate("menu.residentialGarments.title");	// use title from the resource bundle
	}
	
	@Override public boolean isBackButtonVisible()
	{
		return true;
	}
	
	@Override public void navigateToPreviousPage()
	{
		// Both flash values are set only when a client was loaded at construction.
		if(client != null)
		{
			Faces.setFlashAttribute("client", client.getID());
			Faces.setFlashAttribute("client.tab", 6);
		}
		UtilsController.navigateFromPage(backPage);
	}

	public ViewResidentialGarmentScansForm getScansForm()
	{
		return scansForm;
	}

	public void setScansForm(ViewResidentialGarmentScansForm scansForm)
	{
		this.scansForm = scansForm;
	}

	public ResidentialFlagsController getFlagsController()
	{
		return flagsController;
	}

	public void setFlagsController(ResidentialFlagsController flagsController)
	{
		this.flagsController = flagsController;
	}
	
	public void updatePageViewResidentialGarment()
	{
		ExternalContext ectx 			= FacesContext.getCurrentInstance().getExternalContext();
		ServletContext application 		= (ServletContext)ectx.getContext();
		ProxyAppServer proxyAppServer 	= (ProxyAppServer)application.getAttribute("KEY_PROXYAPPSERVER");
		FacesContext context 			= FacesContext.getCurrentInstance();
		
		try
		{
			// Reloads the garment by its current id with -1 as the second argument and replaces
			// the form's garment. Flags and scans are not reloaded here.
			DTOUniqueResidentialItemWeb garment = proxyAppServer.getPWBMgr().loadUniqueResidentialItemForWeb(this.form.getGarment().getID(), -1);
			this.form.setGarment(garment);
		}
		catch(Exception t)
		{
			WEBUtilities.handleException("Error updateing page viewResidentialGarment", t, context);
		}
	}
	
	public void forwardToResidentialGarmentsPage()
	{
		// Always goes to the fixed garments path, unlike navigateToPreviousPage, which uses
		// backPage.
		UtilsController.navigateFromPage("/pages/pwbresidential/residentialGarments");
	}
}
