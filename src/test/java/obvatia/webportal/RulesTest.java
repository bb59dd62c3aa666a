/*
 * Tests the portal's static rules without a server: ID codes against a UniqueIdConfiguration,
 * e-mail addresses, date text conversion, Utils.runGetter's choice of getter for a field, and
 * YearMonthBean ordering. Each test builds its inputs directly and checks the results or the
 * exceptions thrown.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.faces.convert.ConverterException;

import org.junit.Test;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.util.ABSUtil;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.YearMonthBean;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeValidatorAbstract;

/**
 * The first commit's rules that the jobs rest on.
 */
public class RulesTest {

	/**
	 * The configuration's length is taken from min, so "100000" gives length 6.
	 */
	private static UniqueIdConfiguration range(String min, String max) {
		UniqueIdConfiguration c = new UniqueIdConfiguration();
		c.setLength(min.length());
		c.setMinimumRange(min);
		c.setMaximumRange(max);
		return c;
	}

	@Test
	public void idCodeMatchesConfigurationByFormat() {
		UniqueIdConfiguration digits = range("100000", "199999");
		// With the third argument 1, 123456 lies in the range, while 223456 above the maximum, the
		// five-digit 12345 and 1234A6 with a letter are all refused.
		assertTrue(IDCodeValidatorAbstract.doesMatchConfiguration(digits, "123456", 1));
		assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(digits, "223456", 1));
		assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(digits, "12345", 1));
		assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(digits, "1234A6", 1));

		UniqueIdConfiguration hex = range("00A0", "00FF");
		// With 2, lowercase 00b1 is accepted against 00A0 to 00FF, while 0100 above 00FF and 00G1
		// are refused; a null configuration returns false without throwing.
		assertTrue(IDCodeValidatorAbstract.doesMatchConfiguration(hex, "00b1", 2));
		assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(hex, "0100", 2));
		assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(hex, "00G1", 2));
		assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(null, "00B1", 2));
	}

	@Test
	public void emailAddresses() {
		// Surrounding spaces are accepted, a missing domain is not, and null gives false rather
		// than an exception.
		assertTrue(EmailValidator.isValidEmailAddress(" someone@acme.example "));
		assertFalse(EmailValidator.isValidEmailAddress("someone@"));
		assertFalse(EmailValidator.isValidEmailAddress(null));
	}

	@Test
	public void dateConverterFormatsAndParses() {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		// The maximum date from ABSUtil formats as 31-12-9999 in the dd-MM-yyyy pattern.
		assertEquals("31-12-9999", DateFormatConverter.getValueAsString(ABSUtil.getABSMaxDate(), format));
		assertEquals("01-02-2026", DateFormatConverter.getValueAsString(Date.valueOf("2026-02-01"), format));
		// An empty string converts to null; text that does not parse must throw
		// ConverterException, which the empty catch accepts as the passing path.
		assertEquals(null, DateFormatConverter.getValueAsObject("", format));
		try {
			DateFormatConverter.getValueAsObject("not a date", format);
			fail("a typed date that doesn't parse is a conversion error");
		} catch (ConverterException e) {
		}
	}

	/** A field named as its getter (as in WearerGarmentsForm), a getter that ends with a field's name (as in LinenAssistantQtyPerWeekForm). */
	public static class Settings {
		/**
		 * The field has the same name as its boolean getter, and getMaxWeeksInFromYear ends with
		 * FromYear, so runGetter for fromYear must pick getFromYear and return 2026, not 53.
		 */
		private boolean isNotSearchForGarments = true;
		private int fromYear = 2026;

		public boolean isNotSearchForGarments() {
			return isNotSearchForGarments;
		}

		public int getMaxWeeksInFromYear() {
			return 53;
		}

		public int getFromYear() {
			return fromYear;
		}
	}

	@Test
	public void savedSettingsReadTheFieldsGetter() throws Exception {
		Settings settings = new Settings();
		assertEquals(true, Utils.runGetter(Settings.class, Settings.class.getDeclaredField("isNotSearchForGarments"), settings));
		assertEquals(2026, Utils.runGetter(Settings.class, Settings.class.getDeclaredField("fromYear"), settings));
	}

	@Test
	public void yearMonthOrder() {
		// Ordering is by year first, so December 2025 comes before January 2026; 2026 and 3 give
		// the unique id 202603.
		assertTrue(new YearMonthBean(2025, 12).compareTo(new YearMonthBean(2026, 1)) < 0);
		assertTrue(new YearMonthBean(2026, 3).compareTo(new YearMonthBean(2026, 2)) > 0);
		assertEquals(new YearMonthBean(2026, 3), new YearMonthBean(2026, 3));
		assertEquals(202603, new YearMonthBean(2026, 3).getUniqueID());
	}
}
