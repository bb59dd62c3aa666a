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

    /** The year that the ISO week of the date belongs to. */
    public static int getYearNumberOfWeek(java.util.Date date) {
        Calendar c = calendar(date);
        c.setMinimalDaysInFirstWeek(4);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        return c.getWeekYear();
    }

    /** The number of ISO weeks of a year: 52 or 53. */
    public static int getWeeksInYear(int year, Locale locale) {
        Calendar c = Calendar.getInstance();
        c.setMinimalDaysInFirstWeek(4);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.clear();
        c.set(year, Calendar.JULY, 1);
        return c.getWeeksInWeekYear();
    }

    /** The date as milliseconds; 0 for none. */
    public static long fromDateToLong(java.util.Date date) {
        return date == null ? 0 : date.getTime();
    }

    /** Whether two periods of days overlap; an end of null is open. */
    public static boolean doOverLapSQL(java.util.Date start1, java.util.Date end1, java.util.Date start2, java.util.Date end2) {
        return (end2 == null || compareSQLDates(start1, end2) <= 0) && (end1 == null || compareSQLDates(start2, end1) <= 0);
    }

    /** The milliseconds of the start of the day. */
    public static long getDateWithoutTime(long millis) {
        return dayOnly(new java.util.Date(millis)).getTimeInMillis();
    }

    /** The text cut or padded on the right to the length. */
    public static String rightPadAndTrim(String s, int length, char c) {
        StringBuilder b = new StringBuilder(s == null ? "" : s.trim());
        while (b.length() < length) {
            b.append(c);
        }
        return b.substring(0, length);
    }

    /** The ISO week of the date. */
    public static int getWeekNumber(java.util.Date date, Locale locale) {
        Calendar c = calendar(date);
        c.setMinimalDaysInFirstWeek(4);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getYearNumberOfWeek(java.util.Date date, Locale locale) {
        return getYearNumberOfWeek(date);
    }

    /** The number of ISO weeks of the year of the date. */
    public static int getWeeksInYear(java.util.Date date, Locale locale) {
        return getWeeksInYear(getYearNumberOfWeek(date), locale);
    }

    /** The Monday (the first day of an ABS week) of the week of the date. */
    public static Date getDateABSFirstDayOfWeek(java.util.Date date) {
        java.time.LocalDate day = new Date(date.getTime()).toLocalDate();
        return Date.valueOf(day.minusDays(day.getDayOfWeek().getValue() - 1));
    }

    public static Date getDatePlusDays(java.util.Date date, int days) {
        return Date.valueOf(new Date(date.getTime()).toLocalDate().plusDays(days));
    }

    /** The Calendar day of week of the date (1 Sunday to 7 Saturday). */
    public static int getJAVADayOfWeek(java.util.Date date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }
}
