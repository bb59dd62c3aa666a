/*
 * Integer codes 0 to 5 naming which client field a search matches on; implementing classes read
 * them unqualified.
 */
package obvatia.webportal.model.pwbresidential;

public interface IClientsForm {
	public static final int SEARCH_FOR_SEARCHNAME = 0; 
	public static final int SEARCH_FOR_NAME = 1;
	public static final int SEARCH_FOR_CLIENTNUMBER = 2;
	public static final int SEARCH_FOR_ADMINNUMBER = 3;
	public static final int SEARCH_FOR_ROOMNUMBER = 4;
	public static final int SEARCH_FOR_DEPARTMENT = 5;
}
