/*
 * Keeps one grid's user state: a sort per column, the column order, visibility flags, widths and a
 * filterable flag. convertToXML turns a state into an XML string with JAXB, and
 * convertToTableState rebuilds one from such a string. JAXB reads and writes the public
 * getter/setter pairs, so a property without both would not round-trip.
 */
package obvatia.webportal.model;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The state of a grid that is kept per web user: sorting, column order, visibility and widths.
 * It is stored as XML.
 */
@XmlRootElement
public class DataTableState implements Serializable {

	/**
	 * Keyed by the column's client id; adding a sort for a column already present replaces its
	 * earlier entry.
	 */
	private HashMap<String, SortOrderMetaInf> columnSortings = new HashMap<String, SortOrderMetaInf>();
	private ArrayList<String> columnsInOrder = new ArrayList<String>();
	private ArrayList<Boolean> columnsVisible = new ArrayList<Boolean>();
	private HashMap<String, Integer> columnsWidths = new HashMap<String, Integer>();
	private boolean filterable;

	public static String convertToXML(DataTableState state) throws JAXBException {
		// A new JAXBContext is built on each call; a state that cannot be written raises
		// JAXBException to the caller.
		StringWriter writer = new StringWriter();
		JAXBContext.newInstance(DataTableState.class).createMarshaller().marshal(state, writer);
		return writer.toString();
	}

	public static DataTableState convertToTableState(String xml) throws JAXBException {
		// Malformed or foreign XML ends in a JAXBException from the unmarshaller.
		return (DataTableState) JAXBContext.newInstance(DataTableState.class).createUnmarshaller().unmarshal(new StringReader(xml));
	}

	public void addSortColumn(String clientId, SortOrderMetaInf sortOrderMetaInf) {
		columnSortings.put(clientId, sortOrderMetaInf);
	}

	public HashMap<String, SortOrderMetaInf> getColumnSortings() {
		return columnSortings;
	}

	public void setColumnSortings(HashMap<String, SortOrderMetaInf> columnSortings) {
		this.columnSortings = columnSortings;
	}

	public ArrayList<String> getColumnsInOrder() {
		return columnsInOrder;
	}

	public void setColumnsInOrder(ArrayList<String> columnsInOrder) {
		this.columnsInOrder = columnsInOrder;
	}

	public ArrayList<Boolean> getColumnsVisible() {
		return columnsVisible;
	}

	public void setColumnsVisible(ArrayList<Boolean> columnsVisible) {
		this.columnsVisible = columnsVisible;
	}

	public HashMap<String, Integer> getColumnsWidths() {
		return columnsWidths;
	}

	public void setColumnsWidths(HashMap<String, Integer> columnsWidths) {
		this.columnsWidths = columnsWidths;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}
}
