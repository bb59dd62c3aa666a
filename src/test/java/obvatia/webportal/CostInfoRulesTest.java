package obvatia.webportal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.util.Utils;

/**
 * Rules the cost info jobs rest on.
 */
public class CostInfoRulesTest {

	/** A report's kept settings are read through the field's own getter, not one that merely ends with its name. */
	@Test
	public void keptReportYearIsTheYearNotItsWeekCount() throws Exception {
		ReportBudgetForm form = new ReportBudgetForm();
		form.setFromYear(2026);
		// Any getter whose name ends with FromYear returns 0 here. A getter picked by suffix would
		// yield 0 instead of 2026.
		form.setMaxWeeksInFromYear(0);
		assertEquals(2026, Utils.runGetter(ReportBudgetForm.class, ReportBudgetForm.class.getDeclaredField("fromYear"), form));
	}
}
