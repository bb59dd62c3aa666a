/*
 * A view-scoped statement list of InvoiceHeader records with a from-date filter, the selected
 * statement and the selected statement line. After construction, init gives the form an empty
 * no-data label. initSearchModel is left empty, and both exports are named "Statements".
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;

import java.sql.Date;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class StatementsForm extends GenericForm<InvoiceHeader> {
	private InvoiceHeader currentStatement = null;
	/**
	 * Line picked inside the current statement; null until the setter is called.
	 */
	private StatementLine statementLine = null;

	@SaveProperty
	private java.util.Date fromDate 
		= ABSUtil.getDateFromYearMonthDay( ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis())),0, 1);
	/**
	 * Unlike the other forms' lists, this starts as null, so readers must handle null until
	 * setStatements fills it.
	 */
	private ArrayList<InvoiceHeader> statements = null;

	/**
	 * Runs once after injection, before the page renders, so the empty label is set before the
	 * first display.
	 */
	@PostConstruct
	public void init() {
		setNoDataLabel( "" );
	}
	
	public StatementsForm() {
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public ArrayList<InvoiceHeader> getStatements() {
		return statements;
	}

	public void setStatements(ArrayList<InvoiceHeader> statements) {
		this.statements = statements;
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "Statements";
	}

	@Override
	public String getExportTitle() {
		return "Statements";
	}

	public InvoiceHeader getCurrentStatement() {
		return currentStatement;
	}

	public void setCurrentStatement(InvoiceHeader currentStatement) {
		this.currentStatement = currentStatement;
	}

	public StatementLine getStatementLine() {
		return statementLine;
	}

	public void setStatementLine(StatementLine statementLine) {
		this.statementLine = statementLine;
	}

}
