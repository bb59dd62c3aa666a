package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AllocateDeliveriesForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;
import org.primefaces.context.RequestContext;

//Class to control the initial call if the Deliveries to the Department/CP level and the storing of the selected data
//pulls the data from the Form class
//from the modal dialog the method creates a flash attribute for multiple nextpages that need this data

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/allocateDeliveries")
public class AllocateDeliveriesAction extends AbstractMenuItemController {

	@Inject
	private AllocateDeliveriesForm allocateDeliveriesForm;

	public AllocateDeliveriesForm getAllocateDeliveriesForm() {
		return allocateDeliveriesForm;
	}

	public void setAllocateDeliveriesForm(AllocateDeliveriesForm allocateDeliveriesForm) {
		this.allocateDeliveriesForm = allocateDeliveriesForm;
	}

	//Stores the selected data as flash attributes and displays the next page by calling the navigate method
	public void showQtysToAllocate() {

		// optain the date of allocation, stockCountID and AllocateDeliveriesForm from Form class
		Date allocationDate = allocateDeliveriesForm.getDate();
		long stockCountId = allocateDeliveriesForm.getStockCountID();

		//setting the flashattributes to be used on the nextpage to display
		Faces.setFlashAttribute("allocationDate", allocationDate);
		Faces.setFlashAttribute("allocateDeliveriesForm", allocateDeliveriesForm);
		Faces.setFlashAttribute("distribPointID", allocateDeliveriesForm.getSelectedObject().getDistributionPointID());
		Faces.setFlashAttribute("departmentID", allocateDeliveriesForm.getSelectedObject().getDepartmentID());
		Faces.setFlashAttribute("allocationSchedule", stockCountId);

		//To prevent selecting the same Source/Destination department/CP for Re-Allocating
		boolean isSame = checkIfSameSourceAndDestinationDepCP(allocateDeliveriesForm.getSelectedObject().getDistributionPointID(),
				allocateDeliveriesForm.getSelectedObject().getDepartmentID());
		if (isSame) {
			Faces.setFlashAttribute("sourceEqualToDestinationWarning", sourceEqualToDestinationWarning);
		}
		// to navigate the page to display the next screen
		UtilsController.navigateFromPage("/pages/costinfo/reallocateDistributionPoint");
	}

	/*
	 * Check if the selected source department/CP and the destintion department/CP are the same and display a warning if they are the same
	 */
	public boolean checkIfSameSourceAndDestinationDepCP(long distribPointID, long depID) {

		long fromDepID = -1l;
		long fromDistribPointID = -1l;

		//Without any department stock entries there is no source to compare with
		if (allocateDeliveriesForm.getDips() == null || allocateDeliveriesForm.getDips().isEmpty()) {
			return false;
		} else {
			boolean found = false;
			// Going through the object of type DepartmentStockForWeb and checking if it is an bulkDeliveryDepartment
			for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {
				DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
				if (dsw.isBulkDeliveriesDept()) {
					// Setting the SourceDepartment and SourcedistribPoint
					fromDepID = dsw.getDepartmentID();
					// looping through all the distribPoints for this department selected as source department ID. This array list will have
					// atleast one distribPoint
					ArrayList<DistributionPoint> distribPointsForSourceDepart = fetchDistribPointsForDepartment(fromDepID);
					if (distribPointsForSourceDepart.size() == 1) {
						// we have only one distribPoint for this department
						fromDistribPointID = dsw.getDistributionPointID();
						found = true;
						break;
					}
					// Looping through all the distribution points using the conpany comparator here used DistributionPoint class as the
					// comparator and get the starting distributionpoint sorted on distribpoint number
					Collections.sort(distribPointsForSourceDepart, new DistributionPoint());
					fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
					found = true;
					break;
				}
			}
			//Getting the fromDepID and fromDistribPointID using only the first one in the list
			if (!found) {
				fromDepID = allocateDeliveriesForm.getDips().get(0).getDepartmentID();
				fromDistribPointID = allocateDeliveriesForm.getDips().get(0).getDistributionPointID();
			}

			// Here we are comparing the selected souce department and distributionpoint with the selected destination department and distribpoint
			// for Re-Allocating
			if (fromDepID == depID && fromDistribPointID == distribPointID) {
				// pop-up dialog for warning
				setSourceEqualToDestinationWarning(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						"column.allocatedeliveries.changeDepCP", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				RequestContext.getCurrentInstance().execute("PF('changeDepCPWarningDlg').show()");
				Faces.setFlashAttribute("sourceEqualToDestinationWarning", sourceEqualToDestinationWarning);
				return true;
			}
		}
		return false;
	}

	/*
	 * A method to return all distribPoint for the department
	 */
	public ArrayList<DistributionPoint> fetchDistribPointsForDepartment(long departmentId) {

		ArrayList<DistributionPoint> tempDP = new ArrayList<DistributionPoint>();
		for (DepartmentStockForWeb dsw : allocateDeliveriesForm.getDips()) {
			if (dsw.getDepartmentID() == departmentId) {
				// creating a distributionPoint object to be returned by converting it from departmentStockForWeb
				DistributionPoint dip = new DistributionPoint(dsw.getDistributionPointID());
				dip.setDistributionPointNumber(dsw.getDistributionNumber());
				dip.setDescription(dsw.getDistributionDescription());
				dip.setDepartment(new Department(dsw.getDepartmentID()));
				tempDP.add(dip);
			}
		}
		return tempDP;
	}

	// Method for the screen title
	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.allocatedeliveries.title");
	}

	// back component - to go back to the same screen AllocateDeliveries - for the back component to work both the methods are overriden here
	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/costinfo/allocateDeliveries");
	}

	@Override
	public boolean isBackButtonVisible() {
		return getCurrentPage().equals("/pages/costinfo/reallocateDistributionPoint");
	}

	/*
	 * The warning message to display in the dialog box when selected source department and destination CP is same
	 */
	private String sourceEqualToDestinationWarning;

	public String getSourceEqualToDestinationWarning() {
		return sourceEqualToDestinationWarning;
	}

	public void setSourceEqualToDestinationWarning(String sourceEqualToDestinationWarning) {
		this.sourceEqualToDestinationWarning = sourceEqualToDestinationWarning;
	}

}
