package obvatia.webportal.model.linen;

/** The form of the activities per customer report. */
public interface IRptActivitiesPerCustomerForm {
}
