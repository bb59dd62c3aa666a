/*
 * Pairs a column name with its PrimeFaces sort order. The no-argument constructor and the setters
 * let JAXB rebuild it when a DataTableState is read back from XML.
 */
package obvatia.webportal.model;

import java.io.Serializable;

import org.primefaces.model.SortOrder;

/**
 * The sort field and order of one column of a grid.
 */
public class SortOrderMetaInf implements Serializable {

	private String columnName;
	private SortOrder sortOrder;

	public SortOrderMetaInf() {
	}

	public SortOrderMetaInf(String columnName, SortOrder sortOrder) {
		this.columnName = columnName;
		this.sortOrder = sortOrder;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
