/*
 * Holds a PrimeFaces dual-list model of selectable business objects, used to pick a subset of them
 * as a filter for reports or result lists. The initialize methods sort the input, turn each object
 * into an AbsSelectItem through buildSelectItemFromPo, and place every item in the source list
 * with an empty target list. selectionChanged and resetSelection keep a summary label in step with
 * the two lists, and selectionChanged notifies one optional listener. Callers read the selection
 * either as id lists or by writing an "all" flag and an id list into a ReportEngineNew. The
 * defaultAll flag changes how an empty or full target is read. The web user is taken from the HTTP
 * session of the current JSF request, so initialize needs an active FacesContext.
 */
package obvatia.webportal.model;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;
import obvatia.bl.pwb.Client;
import obvatia.bl.scan.TransactionType;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.garment.GenderPo;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.model.DualListModel;

/*
 * In general any object that will have to be selected from a list so that the list will be subsequently used 
 * as a filter to report or either to display results can be added here..
 */
public class PickListModel<T extends PersistentObject> implements Serializable {
	/**
	 * Source holds the items still available and target holds the chosen ones; most methods call
	 * getSource and getTarget on this field without a null check.
	 */
	private DualListModel<AbsSelectItem> dualListModel = new DualListModel<AbsSelectItem>();
	/**
	 * Summary label for the current selection, written by resetSelection and selectionChanged.
	 */
	private String selectedDataStr;
	/**
	 * Largest object number found by the last initialize, or -1 when the list was empty or its
	 * type carries no number.
	 */
	private long maxNumber = -1;
	/**
	 * When true, an empty source or an empty target both mean "all"; when false, only an empty
	 * target does.
	 */
	private boolean defaultAll = true;

	/**
	 * Transient, so it is null after deserialization until addPropertyChangeListener is called
	 * again.
	 */
	private transient PropertyChangeListener propertyChangeListener;

	private static final boolean PICKLIST_DEBUG = true;
	private static final boolean PICKLIST_DEBUG_EXTRA_FINE = false;

	/**
	 * Computes the label for a freshly loaded list, before the user has moved anything to the
	 * target.
	 */
	public void resetSelection() {
		List<AbsSelectItem> source = dualListModel.getSource();
		if (source != null && source.size() > 0) {
			// With exactly one available item, that item's label is shown instead of "all", for
			// example a single department shows "007   Sales".
			if (defaultAll && source.size() == 1) {
				AbsSelectItem item = dualListModel.getSource().get(0);
				setSelectedDataStr(item.getLabel());
			} else {
				setSelectedDataStr(Utils.translate("option.all"));
			}
		} else {
			setSelectedDataStr(Utils.translate("option.all"));
		}

	}

	/**
	 * A null sort property makes sortInitialCollection choose a default property from the element
	 * type.
	 */
	public void initialize(List<T> originalData) {
		initialize(originalData, null);
	}

	/**
	 * Rebuilds both lists from scratch, so any earlier selection is dropped.
	 */
	public void initialize(List<T> originalData, String propertyToSortOn) {
		// Both the user and the language are read once and passed to every buildSelectItemFromPo
		// call.
		WEBUser webUser = retrieveWebUser();
		Language language = getLanguageForDescriptions();
		List<AbsSelectItem> dataForPickListSource = new ArrayList<>();
		List<AbsSelectItem> dataForPickListTarget = new ArrayList<>();

		// A null or empty input leaves both lists empty, and the label becomes "all".
		if (originalData != null && !originalData.isEmpty()) {
			// we sort the list before doing anything
			sortInitialCollection(originalData, propertyToSortOn);

			// let's find the max number for cases it is required later, so that
			// the number can be left padded with 0 and sorted in a pick list
			// properly
			long maxNumber = -1;

			// Only the first element's type is checked, so the list must hold a single type; a
			// mixed list would fail on the casts below.
			Object obj = originalData.get(0);
			if (obj instanceof Customer || obj instanceof CustomerActivities || obj instanceof Department
					|| obj instanceof DistributionPoint) {

				for (T po : originalData) {
					long number = 0;
					if (obj instanceof Customer)
						number = ((Customer) po).getNumber();
					// For customer activities the activity id serves as the number.
					if (obj instanceof CustomerActivities)
						number = ((CustomerActivities) po).getActivity().getID();
					if (obj instanceof Department)
						number = ((Department) po).getNumber();
					if (obj instanceof DistributionPoint)
						number = ((DistributionPoint) po).getDistributionPointNumber();
					// Example: department numbers 7, 42 and 105 give maxNumber 105, and each label
					// is then padded to three digits, so 7 becomes "007".
					if (number > maxNumber) {
						maxNumber = number;
					}
				}
			}
			// The local variable shadows the field, so the result is copied here after the scan.
			this.maxNumber = maxNumber;

			for (T po : originalData) {
				// Null elements are skipped rather than passed on.
				if (po != null) {
					dataForPickListSource.add(buildSelectItemFromPo(po, language, webUser, maxNumber));
				}
			}

		}
		// The existing model object keeps its identity and only its lists change; the target
		// always starts empty.
		if (dualListModel == null) {
			dualListModel = new DualListModel<AbsSelectItem>(dataForPickListSource, dataForPickListTarget);
		} else {
			dualListModel.setSource(dataForPickListSource);
			dualListModel.setTarget(dataForPickListTarget);
		}

		Logger.debug("PickList: source = " + dataForPickListSource.size() + " target = " + dataForPickListTarget.size()
				+ ", dualListModel : " + dualListModel);

		// Must run after the lists are replaced, because the label depends on the new source size.
		resetSelection();

	}

	/**
	 * Returns the chosen ids, or every available id when nothing has been chosen.
	 */
	public ArrayList<Long> getIdListFromPickListModel() {

		// 1. STEP 1 calculate if Param is all
		boolean defaultParams = isAllItemsSelected();
		ArrayList<Long> listOfIds = new ArrayList<>();

		// 2. STEP 2 use either source or selection according to the case
		defaultParams = defaultParams || dualListModel.getSource().size() == 0 || dualListModel.getTarget().size() == 0;
		// The whole condition reduces to "target is empty": source {1,2} with target {} gives
		// [1,2], and source {} with target {3,4} gives [3,4].
		List<AbsSelectItem> it = defaultParams && dualListModel.getTarget().isEmpty() ? dualListModel.getSource()
				: dualListModel.getTarget();

		for (AbsSelectItem si : it) {
			listOfIds.add(si.getPersistentObjectId());
		}

		return listOfIds;
	}

	/**
	 * The first matching instanceof branch wins, so the branch order matters. Each item carries
	 * the object's id, a value string and a display label. Null input gives null, and any type
	 * without a branch throws UnsupportedOperationException.
	 */
	@SuppressWarnings("unchecked")
	public static AbsSelectItem buildSelectItemFromPo(PersistentObject po, Language language, WEBUser webUser,
			long maxNumber) {
		if (po == null) {
			return null;
		}

		if (po instanceof Customer) {
			Customer c = (Customer) po;
			// Label is number, three spaces and name; value is the number as text.
			String desc = Long.toString(c.getNumber()) + "   " + c.getName();
			return new AbsSelectItem(c.getID(), String.valueOf(c.getNumber()), desc);
		} else if (po instanceof CustomerActivities) {
			CustomerActivities ca = (CustomerActivities) po;
			String desc = " " + ca.getActivity().getDescription(language);
			// The item uses the activity's id and code, not those of the customer-activity link.
			return new AbsSelectItem(ca.getActivity().getID(), String.valueOf(ca.getActivity().getCode()), desc);
		} else if (po instanceof Department) {
			Department d = (Department) po;
			// Padding width is the digit count of maxNumber; for example, 105 gives width 3.
			int noOfLeadingZeroes = String.valueOf(maxNumber).length();
			String desc = ABSUtil.LeftPad(Long.toString(d.getNumber()), noOfLeadingZeroes, '0') + "   "
					+ d.getDescription();
			return new AbsSelectItem(d.getID(), String.valueOf(d.getNumber()), desc);
		} else if (po instanceof DistributionPoint) {
			DistributionPoint d = (DistributionPoint) po;
			int noOfLeadingZeroes = String.valueOf(maxNumber).length();
			String desc = ABSUtil.LeftPad(Long.toString(d.getDistributionPointNumber()), noOfLeadingZeroes, '0') + " "
					+ d.getDescription() + " ";
			// Value joins the point number and the department id, for example "12-345", or "12-"
			// when there is no department.
			return new AbsSelectItem(d.getID(), String.valueOf(
					d.getDistributionPointNumber() + "-" + (d.getDepartment() != null ? d.getDepartment().getID() : "")),
					desc);
		} else if (po instanceof TransactionType) {
			TransactionType tt = (TransactionType) po;
			String desc = "";
			// The localized description is used first, and the factory description replaces it
			// when it is missing or blank.
			if (tt.getDescription(language) != null) {
				desc = tt.getDescription(language).getDescription();
			}
			if (desc == null || desc.trim().equalsIgnoreCase("")) {
				desc = tt.getFactoryDescription();
			}
			// Building the item modifies the passed object, because the chosen text is added to it
			// as a further description.
			tt.addDescription(new DescriptionObject('X', null, desc));

			return new AbsSelectItem(tt.getID(), String.valueOf(tt.getID()), desc);
		} else if (po instanceof Product) {
			Product p = (Product) po;

			String desc;

			// In description-only mode the label is the description alone; otherwise it is code,
			// three spaces and description, with the translated "not found" text for a blank
			// description.
			if (webUser.isProductDescriptionOnly()) {
				desc = getFormattedDescription(p.getStrDescription(), p.getCode());
			} else {
				desc = p.getStrDescription();
				if (desc == null) {
					desc = "";
				}
				if (desc.trim().equals("")) {
					desc = p.getCode() + "   " + Utils.translate("error.descriptionNotFound");
				} else {
					desc = p.getCode() + "   " + desc;
				}

			}

			return new AbsSelectItem(p.getID(), p.getCode(), desc);
		} else if (po instanceof CostCenter) {
			CostCenter cc = (CostCenter) po;
			String desc = cc.getDescription();
			if (desc == null) {
				desc = "";
			}
			if (desc.trim().isEmpty()) {
				desc = cc.getCode() + "   " + Utils.translate("error.descriptionNotFound");
			} else {
				desc = cc.getCode() + "   " + desc;
			}

			return new AbsSelectItem(cc.getID(), cc.getCode(), desc);
		} else if (po instanceof DeliveryPoint) {
			DeliveryPoint dp = (DeliveryPoint) po;

			String desc = getFormattedDescription(dp.getDescription(), dp.getCode());
			return new AbsSelectItem(dp.getID(), dp.getCode(), desc);
		} else if (po instanceof ReasonCode) {
			ReasonCode rc = (ReasonCode) po;

			String desc = getFormattedDescription(rc.getStrDescription(), rc.getCode());
			return new AbsSelectItem(rc.getID(), rc.getCode(), desc);
		} else if (po instanceof WearerFunction) {
			WearerFunction wf = (WearerFunction) po;

			String desc = getFormattedDescription(wf.getDescription(), wf.getCode());
			return new AbsSelectItem(wf.getID(), wf.getCode(), desc);
		} else if (po instanceof CustomerActivities) {
			CustomerActivities cd = (CustomerActivities) po;

			String desc = getFormattedDescription(
					cd.getActivity().getDescription(webUser.getLanguage()).getDescription(), cd.getActivity().getCode());

			return new AbsSelectItem(cd.getID(), cd.getActivity().getCode(), desc);

		} else if (po instanceof ProductGroup) {
			ProductGroup pg = (ProductGroup) po;

			String desc;
			if (webUser.isProductDescriptionOnly()) {
				desc = getFormattedDescription(pg.getStrDescription(), pg.getCode());
			} else {
				desc = getFormattedDescriptionCodeDescription(pg.getStrDescription(), pg.getCode());
			}

			// A label containing the translated "description not found" text is replaced by an
			// empty string.
			return new AbsSelectItem(pg.getID(), pg.getCode(),
					desc.contains(Utils.translate("error.descriptionNotFound")) ? "" : desc);

		} else if (po instanceof FinishingMethod) {
			FinishingMethod finishingMethod = (FinishingMethod) po;

			String desc = getFormattedDescription(finishingMethod.getStrDescription(), finishingMethod.getCode());
			return new AbsSelectItem(finishingMethod.getID(), finishingMethod.getCode(), desc);

		} else if (po instanceof Stay) {
			Stay stay = (Stay) po;

			// The factory description is used only when the description is null; a blank
			// description still reaches getFormattedDescription.
			String desc = stay.getStrDescription() == null ? stay.getFactoryDescription() : stay.getStrDescription();
			desc = getFormattedDescription(desc, stay.getCode());
			return new AbsSelectItem(stay.getID(), stay.getCode(), desc);

		} else if (po instanceof Flag) {
			Flag flag = (Flag) po;

			String desc = getFormattedDescription(flag.getStrDescription(), flag.getCode());
			return new AbsSelectItem(flag.getID(), flag.getCode(), desc);

		} else if (po instanceof Activity) {
			Activity activity = (Activity) po;
			String desc;
			if (webUser.isProductDescriptionOnly()) {
				desc = getFormattedDescription(activity.getStrDescription(), activity.getCode());
			} else {
				desc = getFormattedDescriptionCodeDescription(activity.getStrDescription(), activity.getCode());
			}
			return new AbsSelectItem(activity.getID(), activity.getCode(), desc);

		} else if (po instanceof StockCountSchedule) {
			StockCountSchedule stockCountSchedule = (StockCountSchedule) po;
			String desc = getFormattedDescription(stockCountSchedule.getDescription(), stockCountSchedule.getCode());
			return new AbsSelectItem(stockCountSchedule.getID(), stockCountSchedule.getCode(), desc);
		} else if (po instanceof Client) {
			Client client = (Client) po;

			String desc = Long.toString(client.getClientNumber()) + "   " + client.getName();
			// Unlike most branches, the value is the object id rather than a code.
			return new AbsSelectItem(client.getID(), "" + client.getID(), desc);
		} else if (po instanceof WebOrder) {
			WebOrder webOrder = (WebOrder) po;
			String desc = Long.toString(webOrder.getWebOrderNumber());
			// Label is the web order number, and the value is the id.
			return new AbsSelectItem(webOrder.getID(), Long.toString(webOrder.getID()), desc);
		} else if (po instanceof SizeDefinition) {
			SizeDefinition sizeDefinition = (SizeDefinition) po;

			String desc = getFormattedDescription(sizeDefinition.getStrDescription(), sizeDefinition.getCode());
			return new AbsSelectItem(sizeDefinition.getID(), Long.toString(sizeDefinition.getID()), desc);
		} else if (po instanceof GenderPo) {
			GenderPo gender = (GenderPo) po;

			String desc = getFormattedDescription(gender.getLabel(), gender.getCode());
			return new AbsSelectItem(gender.getID(), Long.toString(gender.getID()), desc);

		} else {
			// Reached for any type without its own branch above.
			throw new UnsupportedOperationException("Please implement " + po.getClass().getName()
					+ " class inside obvatia.webportal.model.PickListModel.buildSelectItemFromPo(PersistentObject po) method !!!");
		}

	}

	/**
	 * Returns the description, or the code followed by a "description not found"
	 * text when the description is missing or blank.
	 */
	public static String getFormattedDescription(String description, String code) {
		String desc = description;
		if (desc == null) {
			desc = "";
		}
		if (desc.trim().equals("")) {
			// Example: code "A1" with a blank description gives "A1   " followed by the translated
			// text, and a null code gives only the translated text.
			desc = ((code != null) ? (code + "   ") : "") + Utils.translate("error.descriptionNotFound");
		}

		return desc;
	}

	/**
	 * A null description is replaced by the code, and then any non-blank text is prefixed with the
	 * code and seven spaces: ("Shirts","PG1") gives "PG1       Shirts", and ("","PG1") stays "".
	 */
	public static String getFormattedDescriptionCodeDescription(String description, String code) {
		String desc = description;
		if (desc == null) {
			desc = code;
		}
		if (!desc.trim().equals("")) {
			desc = code + "       " + desc;
		}

		return desc;
	}

	/**
	 * Sorts ascending on one property; a null property falls through to the type-based default in
	 * the overload.
	 */
	private void sortInitialCollection(List<T> originalData, String propertyToSortOn) {
		sortInitialCollection(originalData, new String[] { propertyToSortOn }, new boolean[] { true });

	}

	@SuppressWarnings("unchecked")
	private void sortInitialCollection(List<T> originalData, String[] props, boolean[] asc) {
		if (originalData != null && originalData.size() > 0) {

			// An explicit property is handed to WEBUtilities.sortCollection; otherwise the first
			// element's type picks a property and the method calls itself again with it.
			if (props != null && props.length > 0 && props[0] != null) {
				WEBUtilities.sortCollection(originalData, props, asc);
			} else {
				Object obj = originalData.get(0);

				if (obj instanceof Customer || obj instanceof Department) {
					sortInitialCollection(originalData, "number");

				} else if (obj instanceof DistributionPoint) {
					sortInitialCollection(originalData, "distributionPointNumber");

				} else if (obj instanceof Product) {
					WEBUser webUser = retrieveWebUser();

					// The sort key matches the label format buildSelectItemFromPo uses for
					// products, so the list reads in order.
					if (webUser.isProductDescriptionOnly()) {
						sortInitialCollection(originalData, "strDescription");
					} else {
						sortInitialCollection(originalData, "code");
					}

				} else if (obj instanceof TransactionType) {
					sortInitialCollection(originalData, "strDescription");

				} else if (obj instanceof Client) {
					sortInitialCollection(originalData, "clientNumber");

				} else if (obj instanceof WebOrder) {
					sortInitialCollection(originalData, "webOrderNumber");

				} else if (obj instanceof ReasonCode || obj instanceof ProductGroup || obj instanceof ProductGroup
						|| obj instanceof FinishingMethod || obj instanceof Stay || obj instanceof Flag
						|| obj instanceof Activity || obj instanceof SizeDefinition) {

					sortInitialCollection(originalData, "strDescription");

				} else if (obj instanceof DeliveryPoint || obj instanceof WearerFunction
						|| obj instanceof StockCountSchedule) {
					sortInitialCollection(originalData, "description");

				} else if (obj instanceof CostCenter) {
					// Types with no branch here, such as GenderPo or CustomerActivities, keep
					// their input order.
					sortInitialCollection(originalData, "code");
				}

			}

		}
	}

	private Language getLanguageForDescriptions() {
		WEBUser webUser = retrieveWebUser();
		return webUser.getLanguage();
	}

	/**
	 * HttpServletRequest.getSession() creates a session when none exists, and the user is whatever
	 * is stored under "webuser".
	 */
	private WEBUser retrieveWebUser() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		return (WEBUser) session.getAttribute("webuser");

	}

	/**
	 * The "all" parameter becomes "true" and the list parameter gets the placeholder "-1".
	 */
	public static void fillDefaultReportParameters(ReportEngineNew ren, String paramAll, String paramList) {
		ren.setParameter(paramAll, String.valueOf(true));
		ren.setParameter(paramList, "-1");
	}

	/**
	 * True when nothing has been chosen or when every item has been moved to the target.
	 */
	public boolean isAllItemsSelected() {
		return dualListModel.getSource().isEmpty() || dualListModel.getTarget().isEmpty();
	}

	/**
	 * With defaultAll the defaults are sent when either list is empty; without it, only an empty
	 * target does so, so choosing every item still sends the explicit ids.
	 */
	public void fillReportParameters(ReportEngineNew ren, String paramAll, String paramList) {
		boolean defaultParams = (defaultAll ? isAllItemsSelected() : false);
		defaultParams = defaultParams
				|| (!defaultAll ? (dualListModel.getTarget().size() == 0 ? true : false) : false);

		if (defaultParams) {
			fillDefaultReportParameters(ren, paramAll, paramList);
		} else {
			ren.setParameter(paramAll, String.valueOf(false));
			for (AbsSelectItem item : dualListModel.getTarget()) {
				// setParameter is called once per chosen item under the same parameter name.
				ren.setParameter(paramList, String.valueOf(item.getPersistentObjectId()));
			}
			if (dualListModel.getTarget().isEmpty()) {
				ren.setParameter(paramList, String.valueOf(-1));
			}
		}
	}

	/**
	 * Behaves like fillReportParameters, but after a single chosen item a further "-1" is set:
	 * target {17} sets "17" and then "-1".
	 */
	public void fillReportParametersAddDummyParameter(ReportEngineNew ren, String paramAll, String paramList) {
		boolean defaultParams = (defaultAll ? isAllItemsSelected() : false);
		List<AbsSelectItem> selectedData = dualListModel.getTarget();
		defaultParams = defaultParams || (!defaultAll ? (selectedData.isEmpty() ? true : false) : false);

		if (defaultParams) {
			fillDefaultReportParameters(ren, paramAll, paramList);
		} else {
			ren.setParameter(paramAll, String.valueOf(false));

			for (AbsSelectItem item : dualListModel.getTarget()) {
				ren.setParameter(paramList, String.valueOf(item.getPersistentObjectId()));
			}

			if (dualListModel.getTarget().isEmpty()) {
				ren.setParameter(paramList, String.valueOf(-1));
			}

			if (selectedData.size() == 1) {
				ren.setParameter(paramList, String.valueOf(-1));
			}
		}
	}

	/**
	 * Recomputes the summary label after the user moves items, then notifies the listener.
	 */
	public void selectionChanged() {

		List<AbsSelectItem> targets = dualListModel.getTarget();
		List<AbsSelectItem> sources = dualListModel.getSource();

		// Without defaultAll, one chosen item shows its label, several show the "multiple" text,
		// and an empty source or target shows "all".
		if (!defaultAll) {
			if (!targets.isEmpty() && !sources.isEmpty()) {
				if (targets.size() == 1) {
					selectedDataStr = targets.get(0).getLabel();
				} else {
					selectedDataStr = Utils.translate("option.multipleNoBrackets");
				}
			} else {
				// nothing selected or everything selected
				selectedDataStr = Utils.translate("option.all");
			}

		} else {
			if (targets.isEmpty()) {
				if (sources.size() == 1 && targets.size() == 0) {
					setSelectedDataStr(sources.get(0).getLabel());
				} else {
					setSelectedDataStr(Utils.translate("option.all"));
				}
			} else {
				// With defaultAll, a single chosen item shows its label even when the source is
				// empty, while several chosen items show "all" once the source is empty.
				if (targets.size() == 1) {
					setSelectedDataStr(targets.get(0).getLabel());
				} else {
					if (sources.isEmpty()) {
						setSelectedDataStr(Utils.translate("option.all"));
					} else {
						setSelectedDataStr(Utils.translate("option.multipleNoBrackets"));
					}
				}
			}
		}

		if (propertyChangeListener != null) {
			// The event carries no old or new value, so the listener must read the state from this
			// model.
			PropertyChangeEvent evt = new PropertyChangeEvent(this, "valueChanged", null, null);
			propertyChangeListener.propertyChange(evt);
		}

	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		this.propertyChangeListener = propertyChangeListener;
	}

	public DualListModel<AbsSelectItem> getDualListModel() {
		return dualListModel;
	}

	/**
	 * The given model is used as-is, and later calls expect non-null source and target lists.
	 */
	public void setDualListModel(DualListModel<AbsSelectItem> dualListModel) {
		this.dualListModel = dualListModel;
	}

	public String getSelectedDataStr() {
		return selectedDataStr;
	}

	public void setSelectedDataStr(String selectedDataStr) {
		this.selectedDataStr = selectedDataStr;
	}

	public boolean isDefaultAll() {
		return defaultAll;
	}

	public void setDefaultAll(boolean defaultAll) {
		this.defaultAll = defaultAll;
	}

	/**
	 * Same choice as getIdListFromPickListModel: the target ids, or all source ids when the target
	 * is empty.
	 */
	public List<Long> getSelectedPOIds() {
		List<AbsSelectItem> selectedItems;
		if (dualListModel.getTarget().isEmpty()) {
			selectedItems = dualListModel.getSource();
		} else {
			selectedItems = dualListModel.getTarget();
		}

		return selectedItems.stream().map(item -> item.getPersistentObjectId()).collect(Collectors.toList());
	}

}
