/*
 * JSF view-scoped wizard that adds a wearer in three steps: wearer information, inventory, and
 * confirm order. A step index tracks the current step, and pages read it through the isStep
 * methods, while form state and saving are delegated to three injected step actions. Each save
 * that moves forward first hands the wearer, employment and, later, the inventory list to the next
 * step's action and loads its lists, so that step starts with the previous step's data. Saving the
 * work order leads back to the wearer search page.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerAction extends AbstractMenuItemController {

	/**
	 * Step indices are compared with stepIndex by the isStep methods, so they must stay
	 * consecutive for next and previous navigation to move one step at a time.
	 */
	private final static int STEP_WEARER_INFORMATION = 0;
	private final static int STEP_INVENTORY = 1;
	private final static int STEP_CONFIRM_ORDER = 2;

	/**
	 * Starts at STEP_WEARER_INFORMATION on construction and lives as long as the view.
	 */
	private int stepIndex;

	@Inject
	private AddWearerInformationAction addWearerInformationAction;

	@Inject
	private AddWearerInventoryAction addWearerInventoryAction;

	@Inject
	private AddWearerConfirmOrderAction addWearerConfirmOrderAction;

	private ArrayList<WearerInventory> wearerInventoryList;

	/**
	 * Runs once per view, so the wizard opens on the first step with the wearer already loaded.
	 */
	@PostConstruct
	public void loadLists() {
		loadSteps();
		addWearerInformationAction.loadWearer();
		addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(101);
	}

	private void loadSteps() {
		stepIndex = STEP_WEARER_INFORMATION;
	}

	/**
	 * There is no range check here; within this class it is only called after a successful save.
	 */
	public void navigateToNextStep() {
		stepIndex++;
	}

	public void navigateToPreviousStep() {
		stepIndex--;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	/**
	 * Returns the label of the first item whose non-null value equals id, or an empty string if
	 * none matches, including when id is null.
	 */
	private <T> String getLbl(T id, List<SelectItem> items) {
		for (SelectItem si : items) {
			if (si.getValue() != null && si.getValue().equals(id))
				return si.getLabel();
		}

		return "";
	}

	public void navigateToWearersPage() {
		UtilsController.navigateFromPage("/pages/garment/searchWearer");
	}

	public boolean isStepWearerInformation() {
		return stepIndex == STEP_WEARER_INFORMATION;
	}

	public boolean isStepInventory() {
		return stepIndex == STEP_INVENTORY;
	}

	public boolean isStepConfirmOrder() {
		return stepIndex == STEP_CONFIRM_ORDER;
	}

	/**
	 * Lets a page jump straight to any step index, and the value is stored as given.
	 */
	public void navigateToStep(int step) {
		this.stepIndex = step;
	}

	public AddWearerForm getAddWearerForm() {
		return addWearerInformationAction.getAddWearerForm();
	}

	public void setAddWearerForm(AddWearerForm addWearerForm) {
		addWearerInformationAction.setAddWearerForm(addWearerForm);
	}

	public AddWearerInventoryForm getAddWearerInventoryForm() {
		return addWearerInventoryAction.getAddWearerInventoryForm();
	}

	public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
		addWearerInventoryAction.setAddWearerInventoryForm(addWearerInventoryForm);
	}

	/**
	 * Does nothing unless the current page is the add-wearer page.
	 */
	@Override
	public void navigateToPreviousPage() {
		if (getCurrentPage().equals("/pages/garment/addWearer")) {
			UtilsController.navigateFromPage("/pages/garment/searchWearer");

		}
	}

	/**
	 * Reads the flag from the HTTP session behind the current JSF request.
	 */
	public boolean isWearerGarmentBudget() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		return (Boolean) session.getAttribute("wearerGarmentsBudget");
	}

	/**
	 * Returns the earliest active date strictly after today in the list set on this bean, or null
	 * if the list is null or no date is in the future. For example, with today the 10th and dates
	 * of the 5th, 12th and 20th, the result is the 12th.
	 */
	public Date getFutureDate() {
		Date today = ABSUtil.getTruncSysdate();
		Date date = null;
		if (wearerInventoryList != null) {
			for (int i = 0; i < wearerInventoryList.size(); i++) {
				WearerInventory wearerInv = wearerInventoryList.get(i);
				if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
					if (date == null) {
						date = wearerInv.getDateActive();
					} else if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
						date = wearerInv.getDateActive();
					}
				}
			}
		}

		return date;
	}

	/**
	 * Does nothing when the save fails. Without a work order, the wizard stays on the inventory
	 * step after saving.
	 */
	public void saveWearerInventory(boolean createWorkOrder, boolean resetInventory) {
		if (addWearerInventoryAction.saveWearerInventory(createWorkOrder, resetInventory)) {
			if (createWorkOrder) {
				addWearerConfirmOrderAction.setWearer(addWearerInventoryAction.getWearer());
				addWearerConfirmOrderAction.setWearerEmployment(addWearerInventoryAction.getWearerEmployment());
				addWearerConfirmOrderAction.setWearerInventoryList(addWearerInventoryAction.getWearerInventoryList());
				addWearerConfirmOrderAction.loadCreateWorkOrderLists();
				navigateToNextStep();
			}
		}

	}

	/**
	 * A failed save keeps the user on this step. On success, the wizard either continues to
	 * inventory or goes back to the search page.
	 */
	public void saveWearer(boolean addInvenory) {
		if (addWearerInformationAction.saveWearer()) {
			if (addInvenory) {
				addWearerInventoryAction.setWearer(addWearerInformationAction.getAddWearerForm().getWearer());
				addWearerInventoryAction.setWearerEmployment(addWearerInformationAction.getAddWearerForm()
						.getWearerEmployment());
				addWearerInventoryAction.loadWearerInventory();
				navigateToNextStep();
			} else {
				navigateToWearersPage();
			}
		}
	}

	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderAction.getAddWearerConfirmOrderForm();
	}

	public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		addWearerConfirmOrderAction.setAddWearerConfirmOrderForm(addWearerConfirmOrderForm);
	}

	public ArrayList<WearerInventory> getWearerInventoryList() {
		return wearerInventoryList;
	}

	public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
		this.wearerInventoryList = wearerInventoryList;
	}

    /**
     * The boolean from searchAction decides whether the wizard leaves for the search page.
     */
    public void saveWorkOrder() {
        if (addWearerConfirmOrderAction.searchAction()) {
            navigateToWearersPage();
        }
    }

}
