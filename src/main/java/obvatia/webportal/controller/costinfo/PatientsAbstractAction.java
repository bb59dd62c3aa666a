package obvatia.webportal.controller.costinfo;

import obvatia.webportal.controller.AbstractMenuItemController;

/**
 * Parent of the controllers of the cost info entry pages (budgets, patient days, occupation levels)
 */
public abstract class PatientsAbstractAction extends AbstractMenuItemController {
}
