package obvatia.util;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/** Stand-in for the ABS core library's ABSUtil: date, number and text helpers. ABS days run 1 (Monday) to 7 (Sunday). */
public class ABSUtil {

    /** The kinds of program that an SNMP agent watches. */
    public enum AbsSnmpAgentType {
        WEBAPP
    }

    private static final String EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /** No SNMP agent runs with the stand-in server: no timer is made. */
    public static Timer createAndScheduleSNMPTimer(AbsSnmpAgentType type, Object[] args) {
        return null;
    }

    public static void stopSNMPAgent(AbsSnmpAgentType type) {
    }

    /** Servers given as "host:port,host:port" or as a host list with one port. */
    public static ArrayList<ServerConfiguration> parseAvailableServers(String nsServer, String nsPort) {
        ArrayList<ServerConfiguration> list = new ArrayList<>();
        if (nsServer == null) {
            return list;
        }
        for (String s : nsServer.split("[,;]")) {
            s = s.trim();
            if (s.isEmpty()) {
                continue;
            }
            int idx = s.lastIndexOf(':');
            list.add(idx > 0 ? new ServerConfiguration(s.substring(0, idx), s.substring(idx + 1)) : new ServerConfiguration(s, nsPort));
        }
        return list;
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches(EMAIL);
    }

    public static boolean containsJustDigits(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    public static boolean isHexaNumeric(String s) {
        return s != null && !s.isEmpty() && s.matches("[0-9A-Fa-f]+");
    }

    public static String LeftPad(String s, int length, char c) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < length) {
            sb.insert(0, c);
        }
        return sb.toString();
    }

    private static Calendar calendar(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Calendar dayOnly(java.util.Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Compares the days of two dates, their times left aside; a missing date comes first. */
    public static int compareSQLDates(java.util.Date d1, java.util.Date d2) {
        if (d1 == null || d2 == null) {
            return d1 == d2 ? 0 : d1 == null ? -1 : 1;
        }
        return dayOnly(d1).compareTo(dayOnly(d2));
    }

    /** Compares two timestamps; nulls first, or last when nullsLast. */
    public static int compareTimestamps(Timestamp t1, Timestamp t2, boolean nullsLast) {
        if (t1 == null || t2 == null) {
            return t1 == t2 ? 0 : (t1 == null) == nullsLast ? 1 : -1;
        }
        return t1.compareTo(t2);
    }

    /** The highest date the ABS database keeps, 31-12-9999: "no end". */
    public static Date getABSMaxDate() {
        return Date.valueOf("9999-12-31");
    }

    public static Timestamp fromLongToTimestamp(long millis) {
        return millis == 0 ? null : new Timestamp(millis);
    }

    public static long fromTimestampToLong(Timestamp timestamp) {
        return timestamp == null ? 0 : timestamp.getTime();
    }

    public static String getCurrentDateTimeToString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static String getDatePattern(Locale locale) {
        DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.ENGLISH : locale);
        String pattern = ((SimpleDateFormat) f).toPattern();
        // four-digit years
        return pattern.contains("yyyy") ? pattern : pattern.replaceAll("y+", "yyyy");
    }

    public static String getTimePattern(Locale locale) {
        return "HH:mm";
    }

    public static String getDateTimePattern(Locale locale) {
        return getDatePattern(locale) + " " + getTimePattern(locale);
    }

    public static int getYearNumber(java.util.Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    public static int getMonthNumber(java.util.Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getMonthNumber(java.util.Date date, Locale locale) {
        return getMonthNumber(date);
    }

    public static Date getDatePlusMonths(java.util.Date date, int months) {
        Calendar c = calendar(date);
        c.add(Calendar.MONTH, months);
        return new Date(c.getTimeInMillis());
    }

    /** ABS day of week (1 Monday .. 7 Sunday) to Calendar's (1 Sunday .. 7 Saturday). */
    public static int fromABSToJavaDayOfWeek(int absDay) {
        return absDay % 7 + 1;
    }

    /** The first date after the given one that falls on the given Calendar day of week. */
    public static Date getNextDayAfterDate(java.util.Date date, int javaDayOfWeek) {
        Calendar c = dayOnly(date);
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != javaDayOfWeek);
        return new Date(c.getTimeInMillis());
    }

    private static Calendar isoWeeks(java.util.Date date) {
        Calendar c = dayOnly(date);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        return c;
    }

    /** The date of a year, month (0 January) and day. */
    public static Date getDateFromYearMonthDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return new Date(c.getTimeInMillis());
    }

    /** The year that the (ISO) week of the date belongs to. */
    public static int getYearNumberOfWeek(java.util.Date date) {
        return isoWeeks(date).getWeekYear();
    }

    public static int getYearNumberOfWeek(java.util.Date date, Locale locale) {
        return getYearNumberOfWeek(date);
    }

    /** The (ISO) week number of the date. */
    public static int getWeekNumber(java.util.Date date, Locale locale) {
        return isoWeeks(date).get(Calendar.WEEK_OF_YEAR);
    }

    /** The last day (Sunday) of a week of a year. */
    public static Date getLastWeekDate(int year, int week) {
        return getDateFromYearWeekDay(year, week, 7);
    }

    public static Date getDatePlusDays(java.util.Date date, int days) {
        Calendar c = calendar(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new Date(c.getTimeInMillis());
    }

    /** A date as the milliseconds sent to the server; 0 for none. */
    public static long fromDateToLong(java.util.Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static Date fromLongToDate(long millis) {
        return millis <= 0 ? null : new Date(dayOnly(new java.util.Date(millis)).getTimeInMillis());
    }

    /** The ABS day of week of a date: 1 Monday .. 7 Sunday. */
    public static int getABSDayOfWeek(java.util.Date date) {
        return (calendar(date).get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    public static Date getDatePlusWeeks(java.util.Date date, int weeks) {
        Calendar c = calendar(date);
        c.add(Calendar.WEEK_OF_YEAR, weeks);
        return new Date(c.getTimeInMillis());
    }

    /** The date of an ABS day (1 Monday .. 7 Sunday; 0 also Sunday) of an ISO week of a year. */
    public static Date getDateFromYearWeekDay(int year, int week, int day) {
        return Date.valueOf(java.time.LocalDate.of(year, 1, 4).with(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
                .with(java.time.temporal.ChronoField.DAY_OF_WEEK, day < 1 ? day + 7 : Math.min(day, 7)));
    }

    /** The number of weeks from the first week to the second, both counted. */
    public static int getNoWeeksInBetween(int fromYear, int fromWeek, int toYear, int toWeek) {
        long days = (getDateFromYearWeekDay(toYear, toWeek, 1).getTime() - getDateFromYearWeekDay(fromYear, fromWeek, 1).getTime())
                / (24L * 3600 * 1000);
        return (int) Math.round(days / 7.0) + 1;
    }

    public static int getWeeksInYear(int year, Locale locale) {
        return isoWeeks(getDateFromYearMonthDay(year, Calendar.JULY, 1)).getWeeksInWeekYear();
    }

    public static Date getDateFirstDayOfMonth(java.util.Date date) {
        Calendar c = dayOnly(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new Date(c.getTimeInMillis());
    }

    /** The first day of the week of the date, as the default calendar counts weeks. */
    public static Date getDateFirstDayOfWeek(java.util.Date date) {
        Calendar c = dayOnly(date);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return new Date(c.getTimeInMillis());
    }

    /** The Monday of the week of the date (ABS weeks run Monday to Sunday). */
    public static Date getDateABSFirstDayOfWeek(java.util.Date date) {
        return getDatePlusDays(date, 1 - getABSDayOfWeek(date));
    }

    /** The Sunday of the week of the date. */
    public static Date getDateABSLastDayOfWeek(java.util.Date date) {
        return getDatePlusDays(date, 7 - getABSDayOfWeek(date));
    }

    /** The days from the first date to the second, their times left aside. */
    public static int getDaysBetween(java.util.Date from, java.util.Date to) {
        return (int) Math.round((dayOnly(to).getTimeInMillis() - dayOnly(from).getTimeInMillis()) / (24.0 * 3600 * 1000));
    }

    public static int getNoDaysInBetween(java.util.Date from, java.util.Date to) {
        return Math.abs(getDaysBetween(from, to));
    }

    /** The string cut or padded on the right with the character to the length. */
    public static String rightPadAndTrim(String s, int length, char c) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s.trim());
        while (sb.length() < length) {
            sb.append(c);
        }
        return sb.substring(0, length);
    }

    /** Whether two periods of days overlap; an end of null is open. */
    public static boolean doOverLapSQL(java.util.Date start1, java.util.Date end1, java.util.Date start2, java.util.Date end2) {
        return (end2 == null || compareSQLDates(start1, end2) <= 0) && (end1 == null || compareSQLDates(start2, end1) <= 0);
    }

    /** The milliseconds of the start of the day. */
    public static long getDateWithoutTime(long millis) {
        return dayOnly(new java.util.Date(millis)).getTimeInMillis();
    }

    /** The number of ISO weeks of the year of the date. */
    public static int getWeeksInYear(java.util.Date date, Locale locale) {
        return getWeeksInYear(getYearNumberOfWeek(date), locale);
    }

    /** The Calendar day of week of the date (1 Sunday to 7 Saturday). */
    public static int getJAVADayOfWeek(java.util.Date date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }

    /** The value rounded half up to the decimals. */
    public static double round(double value, int decimals) {
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** The charset named by the system setting EXPORTCHARSET: 1 UTF-8, 2 ISO-8859-1, else US-ASCII. */
    public static String getCharsetForSystemSetting(int setting) {
        return setting == 1 ? "UTF-8" : setting == 2 ? "ISO-8859-1" : "US-ASCII";
    }

    /** The lowest date the ABS database keeps, 01-01-1900: "no start". */
    public static Date getABSMinDate() {
        return Date.valueOf("1900-01-01");
    }

    /** Today, without time. */
    public static Date getTruncSysdate() {
        return Date.valueOf(java.time.LocalDate.now());
    }

    /** The last day of a month (0 = January) of this year. */
    public static int getMaxDayOfMonth(int month) {
        return java.time.YearMonth.of(java.time.LocalDate.now().getYear(), month + 1).lengthOfMonth();
    }

    /** The ISO week number of a date. */
    public static int getWeekNumber(java.util.Date date) {
        return getWeekNumber(date, null);
    }

    public static void concatenateStringsToStringBuilder(StringBuilder sb, String... parts) {
        for (String p : parts) {
            sb.append(p);
        }
    }
}
