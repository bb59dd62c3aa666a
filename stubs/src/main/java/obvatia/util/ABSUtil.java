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

    /** Compares the days of two dates, their times left aside. */
    public static int compareSQLDates(java.util.Date d1, java.util.Date d2) {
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

    /** The lowest date the ABS database keeps, 01-01-1900: "no start". */
    public static Date getABSMinDate() {
        return Date.valueOf("1900-01-01");
    }

    /** A date as the long the server takes (its millis); -1 for none. */
    public static long fromDateToLong(java.util.Date date) {
        return date == null ? -1L : date.getTime();
    }

    /** Today, without time. */
    public static Date getTruncSysdate() {
        return Date.valueOf(java.time.LocalDate.now());
    }

    public static Date getDatePlusDays(java.util.Date date, int days) {
        return Date.valueOf(localDate(date).plusDays(days));
    }

    /** The date of a year, a month (0 = January, as java.util.Calendar) and a day. */
    public static Date getDateFromYearMonthDay(int year, int month, int day) {
        return Date.valueOf(java.time.LocalDate.of(year, month + 1, day));
    }

    /** The last day of a month (0 = January) of this year. */
    public static int getMaxDayOfMonth(int month) {
        return java.time.YearMonth.of(java.time.LocalDate.now().getYear(), month + 1).lengthOfMonth();
    }

    /** The ISO week number of a date. */
    public static int getWeekNumber(java.util.Date date) {
        return localDate(date).get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** The year that the ISO week of a date belongs to. */
    public static int getYearNumberOfWeek(java.util.Date date) {
        return localDate(date).get(java.time.temporal.IsoFields.WEEK_BASED_YEAR);
    }

    /** The date of a day (1 = Monday .. 7 = Sunday) of an ISO week of a year. */
    public static Date getDateFromYearWeekDay(int year, int week, int day) {
        return Date.valueOf(java.time.LocalDate.of(year, 1, 4).with(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
                .with(java.time.temporal.ChronoField.DAY_OF_WEEK, day));
    }

    public static void concatenateStringsToStringBuilder(StringBuilder sb, String... parts) {
        for (String p : parts) {
            sb.append(p);
        }
    }

    private static java.time.LocalDate localDate(java.util.Date date) {
        Calendar c = dayOnly(date);
        return java.time.LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static Date fromLongToDate(long millis) {
        return millis < 0 ? null : new Date(millis);
    }
}
