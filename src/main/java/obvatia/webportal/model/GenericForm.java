/*
 * Keeps a per-user layout for a PrimeFaces data table and exports its rows to Excel and PDF, for a
 * backing bean that manages one kind of persistent object. On the first pre-render, the saved
 * state is read through the application server proxy, keyed by the web user's ID and the export
 * file name. That state is then applied to the table: sort order, column order, widths, visibility
 * and filter flag. Toggle, resize and reorder events update the shared fields. saveDataTableState
 * writes those fields back as XML and marks the state to be reloaded on the next render.
 */
package obvatia.webportal.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.CalledAtPageBeanInitialization;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.primefaces.component.api.UIColumn;
import org.primefaces.component.column.Column;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.event.ColumnResizeEvent;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.SortMeta;
import org.primefaces.renderkit.DataRenderer;

public abstract class GenericForm<T extends PersistentObject> extends AbstractBean {
	
	private static final String VISIBLE = "VISIBLE";
	protected transient DataTable dataTable;
	protected List<SortMeta> preSortOrder = new ArrayList<SortMeta>();
	/**
	 * Visibility flags, matched to columns by position in the table rather than by client ID.
	 */
	protected ArrayList<Boolean> columnsVisible = new ArrayList<Boolean>();
	/**
	 * Client IDs of the table's columns, in display order; this is the order that gets saved.
	 */
	protected ArrayList<String> columns = new ArrayList<String>();
	protected HashMap<String, Integer> columnsWidths = new HashMap<String, Integer>();
	/**
	 * Each column's exportable flag as first seen, keyed by client ID, so hiding and then showing
	 * a column gives back its own export setting.
	 */
	private HashMap<String, Boolean> columnsExportable = new HashMap<String, Boolean>();
	private boolean filterable = false;
	/**
	 * True while the stored settings still have to be loaded; loading clears it and saving sets it
	 * again.
	 */
	private boolean executePreRenderComponent = true;
	private DataTableState dataTableState = new DataTableState();
	private String noDataLabel =  Utils.translate("table.message.noinformationfound");

	protected boolean printReportIcon;
	private T selectedObject;
	
	public boolean isPrintReportIcon() {
		return printReportIcon;
	}

	public void setPrintReportIcon(boolean printReport) {
		this.printReportIcon = printReport;
	}
	

	public abstract void initSearchModel();

	@CalledAtPageBeanInitialization
	private void restoreGridSettings() {
		// Removes the paginator's rows-per-page element and adds it back with the project's own
		// renderer.
		DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
		DataRenderer.addPaginatorElement("{RowsPerPageDropdown}",new ABSRowsPerPageDropdownRenderer());
		initSearchModel();
	}

	public abstract String getExportFilename();
	
	public abstract String getExportTitle();
	
	public DataTable getDataTable() {
		return null;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable=dataTable;
		if(this.dataTable!=null) {
			dataTable.setEmptyMessage(noDataLabel);
		}
	}
	
	public void preRenderComponent() {
		// isTableStateRestore can be overridden to return false, which turns off all loading,
		// saving and event tracking of table state.
		if (!isTableStateRestore()) return;
		setDataTableState();
	}

	private void setDataTableState() {
		// The proxy comes from the servlet context attribute and the user from the "webuser"
		// session attribute.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		try {
			// Reads storage only once per load/save cycle; later calls apply the dataTableState
			// already in memory.
			if (executePreRenderComponent) {
				Logger.debug("LOAD grid settings webUser.ID="+webUser.getID()+", exportFilename='"+getExportFilename()+"'");		
				WebUserGridSettings wugs = proxyAppServer.getApplicationAccessMgr().getSavedWebUserGridSettings(webUser.getID(), getExportFilename());
				// With no stored record, the state already held is kept, which for a new bean is
				// an empty DataTableState.
				if (wugs!=null) {
					String xml = wugs.getValue();
					dataTableState = DataTableState.convertToTableState(xml);
				}
				executePreRenderComponent = false;
			}
			if (dataTableState != null) {
				setColumnsSorting(dataTableState);
				setColumnsOrderFromDB(dataTableState);
				columnsWidths = dataTableState.getColumnsWidths();
				filterable = dataTableState.isFilterable();
				setColumnsVisibility(dataTableState);
				// Merges the table's current multi-sort into the state, then copies the bean's
				// lists back into it so state and fields agree.
				saveSortingOrder(dataTableState);
				dataTableState.setColumnsVisible(columnsVisible);
				dataTableState.setColumnsWidths(columnsWidths);
				dataTableState.setColumnsInOrder(columns);
				dataTableState.setFilterable(filterable);
			}
			// Rebuilds the list of client IDs from the table's order after the reordering above.
			setColumns();
		} catch (Exception e) {
			// Any failure, such as a missing user or proxy, is only printed, so the page still
			// renders with the default layout.
			e.printStackTrace();
		}
	}

	/**
	 * Puts the saved column order into the table's column list by swapping in place. Example:
	 * saved [b,a,c], current [a,b,c]. At i=0, a≠b, so b is found at j=1 and swapped, giving
	 * [b,a,c]. At i=1, a matches. Saved IDs that are not in the table are passed over.
	 */
	private void setColumnsOrderFromDB(DataTableState dataTableState) {
		ArrayList<String> columnsInOrder = dataTableState.getColumnsInOrder();
		List<UIColumn> columns = dataTable.getColumns();
		
		if (columnsInOrder != null && !columnsInOrder.isEmpty()) {
			for (int i=0; i<columnsInOrder.size() && i<columns.size(); i++) {
				String columnClientInOrderID = columnsInOrder.get(i);
				String columnClientID = columns.get(i).getClientId();
				
				if (!columnClientInOrderID.equals(columnClientID)) {
					for (int j=0; j<columns.size();j++) {
						if (columns.get(j).getClientId().equals(columnClientInOrderID)) {
							Collections.swap(columns, i, j);
							break;
						}
					}
				}
			}
		}
	}
	
	private void setColumns() {
		if (dataTable==null) return;
		
		List<UIColumn> columns = dataTable.getColumns();
		this.columns.clear();
		for(UIColumn uc: columns){
			Column col = (Column)uc;
			this.columns.add(col.getClientId());
		}
	}
	
	private void setColumnsVisibility(DataTableState dataTableState) {
		// Flags are filled only while the list is empty: first from the saved state, otherwise
		// from each column's own isVisible. A non-empty list is kept as it is.
		if (columnsVisible==null) return;
		if(columnsVisible.isEmpty()) {
			ArrayList<Boolean> cv = ( dataTableState != null ? dataTableState.getColumnsVisible() : null );
			if ((cv==null || cv.isEmpty()) && dataTable != null) {
				List<UIColumn> columns = dataTable.getColumns();
				if(columns!=null)
					for(UIColumn uc: columns){
						Column c2 = (Column)uc;
						columnsVisible.add(Boolean.valueOf(c2.isVisible()));
					}
			} else {
				columnsVisible = cv;
			}
		}

		setColumnsToDataTable();
	}
	
	private void setColumnsToDataTable() {
		if (dataTable==null) return;
		
		UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
		List<UIColumn> columns = dataTable.getColumns();
		if(columns!=null)
			for (int i=0; i<columns.size(); i++) {
				UIColumn uc = columns.get(i);
				// Looks up the live component by client ID in the view root before changing its
				// visibility, export flag and width.
				Column col = (Column)viewRoot.findComponent(uc.getClientId());
				if (col!=null) {
					// A column past the end of the flag list counts as visible. The
					// isColumnVisible hook can still hide any column.
					col.setVisible((i>=columnsVisible.size() || columnsVisible.get(i).booleanValue())
							&& isColumnVisible(uc.getClientId()));
					if (!columnsExportable.containsKey(uc.getClientId())) {
						columnsExportable.put(uc.getClientId(), Boolean.valueOf(col.isExportable()));
					}
					// A hidden column is never exported, whatever its own setting.
					col.setExportable(col.isVisible() && columnsExportable.get(uc.getClientId()).booleanValue());
					if(columnsWidths.containsKey(uc.getClientId())){
						col.setWidth(String.valueOf(columnsWidths.get(uc.getClientId())));
					}
				}
			}
	}
	
	protected boolean isColumnVisible(String clientID) {
		return true;
	}
	
	private void setColumnsSorting(DataTableState dataTableState) {
		UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();

		HashMap<String, SortOrderMetaInf> sortingData = dataTableState.getColumnSortings();
		Set<String> clientIDs = sortingData.keySet();
		// Each saved sort column becomes a SortMeta added to preSortOrder, which the table reads
		// through getPreSortOrder.
		for (String clientID: clientIDs) {
			SortMeta sm = new SortMeta();
			sm.setSortBy((UIColumn)viewRoot.findComponent(clientID));
			sm.setSortField(sortingData.get(clientID).getColumnName());
			sm.setSortOrder(sortingData.get(clientID).getSortOrder());
			preSortOrder.add(sm);
		}
	}
	
	public void saveDataTableState() {
		if (!isTableStateRestore()) return;
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Starts from a fresh state, so only the current fields and the table's current sort get
		// stored.
		DataTableState dataTableState = new DataTableState();
		saveSortingOrder(dataTableState);
		dataTableState.setColumnsVisible(columnsVisible);
		dataTableState.setColumnsWidths(columnsWidths);
		dataTableState.setColumnsInOrder(columns);
		dataTableState.setFilterable(filterable);
		
		try {
			String xml = DataTableState.convertToXML(dataTableState);
			Logger.debug("SAVE grid settings webUser.ID="+webUser.getID()+", exportFilename='"+getExportFilename()+"'");
			proxyAppServer.getApplicationAccessMgr().saveWebUserGridSettings(webUser.getID(), getExportFilename(), xml);
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Makes the next pre-render reload the settings that were just saved.
		executePreRenderComponent = true;
	}
	
	private void saveSortingOrder(DataTableState dataTableState) {
		if (dataTable == null) return;
		
		List<SortMeta> multiMetaList = dataTable.getMultiSortMeta();
		if(multiMetaList!=null){
			for(SortMeta sm: multiMetaList){
				// Sort entries with no column are dropped. The column's sortBy value is stored as
				// a string, keyed by the column's client ID.
				if(sm.getColumn()!=null){
					SortOrderMetaInf somi = new SortOrderMetaInf(String.valueOf(sm.getColumn().getSortBy()), sm.getSortOrder());
					dataTableState.addSortColumn(sm.getColumn().getClientId(), somi);
				}
			}
		}
	}
	
	public void togglerEvent(ToggleEvent event) {
		if (!isTableStateRestore()) return;
		
		// The event data is the column index as text. A value that is not a number, or that lies
		// outside columnsVisible, throws before the state is applied again.
		if(VISIBLE.equalsIgnoreCase(String.valueOf(event.getVisibility()))){
			columnsVisible.set(Integer.parseInt(String.valueOf(event.getData())), true);
		}else{
			columnsVisible.set(Integer.parseInt(String.valueOf(event.getData())), false);
		}
		setDataTableState();
	}
	
	public void columnResize(ColumnResizeEvent event) {
		if (!isTableStateRestore()) return;

		// Widths are kept only in memory until saveDataTableState stores them.
		columnsWidths.put(event.getColumn().getClientId(), event.getWidth());
    }
	
	public void columnReorder(){
		if (!isTableStateRestore()) return;
		
		// Takes the new order and visibility straight from the table after the client has
		// reordered it, replacing both lists.
		List<UIColumn> columns = dataTable.getColumns();
		columnsVisible.clear();
		this.columns.clear();
		for(int k = 0; k<columns.size();k++){
			Column col = (Column)columns.get(k);
			columnsVisible.add(Boolean.valueOf(col.isVisible()));
			this.columns.add(col.getClientId());
		}
	}
	
	/**
	 * Post-processor for the Excel export: row 0 is the title row and the data table's visible
	 * headers go into row 1.
	 */
	public void exportToExcel(Object document) {
		HSSFWorkbook wb = (HSSFWorkbook) document;
		HSSFSheet sheet = wb.getSheetAt(0);
		HSSFRow titleRow = sheet.getRow(0);
		
		// The merge runs from column 0 to the title row's cell count, end included: with 3 cells
		// it spans columns 0 through 3.
		sheet.addMergedRegion(new CellRangeAddress(0,0, 0, titleRow.getPhysicalNumberOfCells()));
		HSSFCell titleCell = titleRow.createCell(0);
		titleCell.setCellValue(getExportTitle());
		
		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		
		HSSFCellStyle titleStyle = wb.createCellStyle();
		titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		titleStyle.setFont(font);
		titleCell.setCellStyle(titleStyle);
			
		HSSFCellStyle headerStyle = wb.createCellStyle();
		headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		headerStyle.setFont(font);
		
		try {
			// A sheet with only the title row gets an empty row 1, so the shift below has a valid
			// range.
			if (sheet.getLastRowNum()==0)
				sheet.createRow(1);
			
			// Moves every row from row 1 down by one, making room for the header row.
			sheet.shiftRows(1, sheet.getLastRowNum(), 1);
			HSSFRow headerRow = sheet.getRow(1);
			List<UIColumn> columns = dataTable.getColumns();
			
			int i=0;
			// Hidden columns are skipped, so the header cells are packed left in the same order as
			// the exported visible columns.
			for(UIColumn column: columns) {
				if(column.isVisible()) {
					HSSFCell cell = headerRow.createCell(i++);
					cell.setCellStyle(headerStyle);				
					cell.setCellValue((String)column.getHeaderText());
				}
			}
				
			// Styles every title-row cell and auto-sizes the matching sheet column.
			for (i=0; i<titleRow.getPhysicalNumberOfCells(); i++) {
				titleRow.getCell(i).setCellStyle(headerStyle);
				sheet.autoSizeColumn(i);
			}
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * Switches the exported PDF document to landscape A4.
	 * @param document
	 * @throws IOException
	 * @throws BadElementException
	 * @throws DocumentException
	 */
	public void exportToPDF(Object document) throws IOException, BadElementException, DocumentException {
		Document pdf = (Document) document;
		pdf.setPageSize(PageSize.A4.rotate());
	}

	public List<SortMeta> getPreSortOrder() {
		return preSortOrder;
	}

	public void setPreSortOrder(List<SortMeta> preSortOrder) {
		this.preSortOrder = preSortOrder;
	}
	
	public ArrayList<Boolean> getColumnsVisible() {
		return columnsVisible;
	}

	public void setColumnsVisible(ArrayList<Boolean> columnsVisible) {
		this.columnsVisible = columnsVisible;
	}
	
	public String getNoDataLabel() {
		return noDataLabel;
	}

	public void setNoDataLabel(String noDataLabel) {
		this.noDataLabel = noDataLabel;
		if(dataTable!=null) {
			dataTable.setEmptyMessage(noDataLabel);
		}
	}
	
	public boolean isTableStateRestore() {
		return true;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
		// Also writes the flag into the held state, so a later save or re-apply keeps it.
		dataTableState.setFilterable(filterable);
	}

	public T getSelectedObject() {
		return selectedObject;
	}

	public void setSelectedObject(T selectedObject) {
		this.selectedObject = selectedObject;

	}
	
	/**
	 * Clearing sets the selection to null, so getSelectedObject returns null until a new object is
	 * set.
	 */
	public void clearSelectedObject() {
		this.selectedObject = null;

	}

}
