/*
 * Declares two distinct integer mode constants, 1 and 2, for comparisons.
 */
package obvatia.webportal.model.pwbresidential;

public interface IAddContactForm {
	
	public static final int ADD_CLIENT_MODE = 1;
	public static final int ADD_CONTACT_PERSON_MODE = 2;
}
