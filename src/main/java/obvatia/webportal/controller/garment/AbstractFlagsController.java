/*
 * Base controller for editing the flags attached to one parent object, with shared state kept in
 * an injected FlagsForm. A call to initialize stores the parent identifiers, clears the selection
 * and reloads: the subclass supplies the current flag list, then every non-automatic flag of this
 * controller's type that is enabled for web use is fetched from the application server. These are
 * turned into sorted select lists in the user's language. Subclasses implement the add, create,
 * update and remove actions.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.FlagsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class AbstractFlagsController<T extends Flag & IUniqueItemFlag> extends AbstractController {

	/**
	 * Value matched against the flag type condition in the query; the no-argument constructor uses
	 * 1.
	 */
	protected final int flagType;

	/**
	 * Starts true and changes only through the setter.
	 */
	private boolean addButtonActive = true;

	public AbstractFlagsController() {
		this(1);
	}

	public AbstractFlagsController(final int flagType) {
		this.flagType = flagType;
	}

	@Inject
	private FlagsForm<T> form;

	/**
	 * The parent fields and the cleared selection are set before the reload, so the form already
	 * holds the new parent while the flag lists are rebuilt.
	 */
	public void initialize(long parentId, String parentPrimaryIdCode) throws ServerArchipelException {
		form.setParentId(parentId);
		form.setParentPrimaryIdCode(parentPrimaryIdCode);
		form.setSelectedObject(null);

		refreshFlagsFromDb();
	}

	/**
	 * The current flags must be on the form before the select lists are built, because that step
	 * reads them to decide which flags are still available.
	 */
	protected void refreshFlagsFromDb() throws ServerArchipelException {
		List<T> flags = getInitialFlagCollection();
		form.setFlags(flags);
		populateAllFlags();
	}

	private void populateAllFlags() {
		List<SelectItem> availableFlags = new ArrayList<SelectItem>();
		List<SelectItem> allFlags = new ArrayList<SelectItem>();

		Map<Long, String> flagCodes = new HashMap<Long, String>();

		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest)context.getRequest();
			HttpSession session = request.getSession();
			WEBUser webUser = (WEBUser)session.getAttribute("webuser");

			List<T> existingFlags = form.getFlags();
			if (existingFlags == null) {
				existingFlags = new ArrayList<T>();
			}

			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("flagType", 1, (long) flagType, 9);
			sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);

			List<Flag> flags = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Flag.class);
			if (flags == null) {
				flags = new ArrayList<Flag>();
			}
			Iterator<Flag> it = flags.iterator();
			while (it.hasNext()) {
				Flag flag = it.next();
				// Automatic flags are left out of the codes map and both select lists.
				if (flag.isAutoFlag()) continue;
				flagCodes.put(flag.getID(), flag.getCode());

				String flagDescription = flag.getCode();

				// The label falls back to the flag code when there is no description in the user's
				// language.
				DescriptionObject dObj = flag.getDescription(webUser.getLanguage());
				if (dObj != null) {
					dObj.setLanguage(null);
					flagDescription = dObj.getDescription();
				} else {
					Logger.debug("FlagsController(" + flagType + "): Flag Description is NULL");
				}
				// A flag whose ID is 5 and is already attached to the parent goes only into
				// allFlags, not availableFlags; the membership check uses Flag equality.
				if (existingFlags.contains(flag) == false) { // only
																// available
																// flags!
					availableFlags.add(new SelectItem(String.valueOf(flag.getID()), flagDescription));
				}
				allFlags.add(new SelectItem(String.valueOf(flag.getID()), flagDescription));
			}

			// Labels are ordered ignoring case, so "alpha", "Beta", "gamma" keep that order.
			Comparator<SelectItem> comparator = new Comparator<SelectItem>() {

				@Override
				public int compare(SelectItem o1, SelectItem o2) {
					return o1.getLabel().compareToIgnoreCase(o2.getLabel());
				}
			};
			Collections.sort(availableFlags, comparator);
			Collections.sort(allFlags, comparator);

		} catch (Exception e) {
			Logger.log("", e);
			WEBUtilities.handleException("Exception loading flags from DB", e, FacesContext.getCurrentInstance());
		}
		// These run outside the try, so after a failure the form still receives whatever was
		// collected, possibly unsorted or empty.
		form.setFlagCodes(flagCodes);
		form.setAvailableflags(availableFlags);
		form.setAllflags(allFlags);
	}

	/**
	 * This method is responsible of providing the initial flag collection.
	 */
	public abstract List<T> getInitialFlagCollection();

	public abstract void addButtonPressed();

	public abstract void createAction();

	public abstract void updateAction();

	public abstract void removeAction();

	/**
	 * Does nothing by default; subclasses may override it.
	 */
	public void validateDeleteAction() {
	}

	public FlagsForm<T> getForm() {
		return form;
	}

	public void setForm(FlagsForm<T> form) {
		this.form = form;
	}

	public void setEditMode() {
		form.setAddMode(false);
	}

	/**
	 * Three flags give "(3)"; a null or empty list gives an empty string.
	 */
	public String getNoOfFlagsAsString() {
		int no = 0;
		List<T> flags = getForm().getFlags();
		if (flags != null) {
			no = flags.size();
		}

		return no == 0 ? "" : "(" + no + ")";
	}

	/**
	 * Returns false when nothing is selected.
	 */
	public boolean isAutoFlag() {
		return form.getSelectedObject() != null ? form.getSelectedObject().isAutoFlag() : false;
	}

	public boolean isAddButtonActive() {
		return addButtonActive;
	}

	public void setAddButtonActive(boolean addButtonActive) {
		this.addButtonActive = addButtonActive;
	}

}
