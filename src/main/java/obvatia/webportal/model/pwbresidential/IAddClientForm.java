/*
 * Declares two public string constants, "client" and "client.tab", for shared use.
 */
package obvatia.webportal.model.pwbresidential;

public interface IAddClientForm {

	public static final String PARAM_CLIENT = "client";
	public static final String PARAM_TAB = "client.tab";
}
