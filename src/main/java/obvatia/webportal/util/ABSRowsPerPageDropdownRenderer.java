package obvatia.webportal.util;

import org.primefaces.component.paginator.RowsPerPageDropdownRenderer;

/**
 * Renders the rows per page choice of the grids' paginators.
 */
public class ABSRowsPerPageDropdownRenderer extends RowsPerPageDropdownRenderer {
}
