/*
 * Holds the values of one report run: a main number, numbers one to seven (five and seven as
 * doubles), three strings, two dates, a sequence and a language code. No constructor sets
 * reportRunID, stringValue or stringValue2, so these keep 0 or null until their setters run.
 */
package obvatia.bl.applicationaccess;

import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's ReportParam: a value of a report run kept on the server, which the report reads by the run's id. Only the members that the portal uses. */
public class ReportParam extends PersistentObject {
    private long reportRunID;
    private long numberValue;
    private long number1Value;
    private long number2Value;
    private long number3Value;
    private long number4Value;
    private double number5Value;
    private long number6Value;
    private double number7Value;
    private String stringValue;
    private String stringValue1;
    private String stringValue2;
    private Date dateValue1;
    private Date dateValue2;
    private int sequence;
    private String languageCode;

    public ReportParam() {
    }

    /** A value carrying one number: the key of the record to report on (invoice number, note number, id ...). */
    public ReportParam(long numberValue) {
        this.numberValue = numberValue;
    }

    public ReportParam(long numberValue, int sequence, String languageCode) {
        this.numberValue = numberValue;
        this.sequence = sequence;
        this.languageCode = languageCode;
    }

    public ReportParam(long number1, long number2, String string1, long number3, long number4, double number5, long number6, double number7,
            Date date1) {
        // Passes null as the second date, so dateValue2 stays null.
        this(number1, number2, string1, number3, number4, number5, number6, number7, date1, null);
    }

    public ReportParam(long number1, long number2, String string1, long number3, long number4, double number5, long number6, double number7,
            Date date1, Date date2) {
        this.number1Value = number1;
        this.number2Value = number2;
        this.stringValue1 = string1;
        this.number3Value = number3;
        this.number4Value = number4;
        this.number5Value = number5;
        this.number6Value = number6;
        this.number7Value = number7;
        this.dateValue1 = date1;
        this.dateValue2 = date2;
    }

    public long getReportRunID() {
        return reportRunID;
    }

    public void setReportRunID(long reportRunID) {
        this.reportRunID = reportRunID;
    }
    public long getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(long numberValue) {
        this.numberValue = numberValue;
    }
    public long getNumber1Value() {
        return number1Value;
    }

    public void setNumber1Value(long number1Value) {
        this.number1Value = number1Value;
    }
    public long getNumber2Value() {
        return number2Value;
    }

    public void setNumber2Value(long number2Value) {
        this.number2Value = number2Value;
    }
    public long getNumber3Value() {
        return number3Value;
    }

    public void setNumber3Value(long number3Value) {
        this.number3Value = number3Value;
    }
    public long getNumber4Value() {
        return number4Value;
    }

    public void setNumber4Value(long number4Value) {
        this.number4Value = number4Value;
    }
    public double getNumber5Value() {
        return number5Value;
    }

    public void setNumber5Value(double number5Value) {
        this.number5Value = number5Value;
    }
    public long getNumber6Value() {
        return number6Value;
    }

    public void setNumber6Value(long number6Value) {
        this.number6Value = number6Value;
    }
    public double getNumber7Value() {
        return number7Value;
    }

    public void setNumber7Value(double number7Value) {
        this.number7Value = number7Value;
    }
    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
    public String getStringValue1() {
        return stringValue1;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }
    public String getStringValue2() {
        return stringValue2;
    }

    public void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }
    public Date getDateValue1() {
        return dateValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }
    public Date getDateValue2() {
        return dateValue2;
    }

    public void setDateValue2(Date dateValue2) {
        this.dateValue2 = dateValue2;
    }
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
