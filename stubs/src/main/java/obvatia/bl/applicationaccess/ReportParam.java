package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/** Stand-in for the ABS core library's ReportParam: one row of values a report reads by its run id (key value, numbers, strings, dates). */
public class ReportParam extends PersistentObject {
    private long reportRunID;
    private long keyValue;
    private long numberValue;
    private long number1Value;
    private long number2Value;
    private long number3Value;
    private long number4Value;
    private long number5Value;
    private long number6Value;
    private String stringValue;
    private String stringValue1;
    private String stringValue2;
    private Date dateValue1;
    private Date dateValue2;

    public ReportParam() {
    }

    public ReportParam(long keyValue) {
        this.keyValue = keyValue;
    }

    public long getReportRunID() {
        return reportRunID;
    }

    public void setReportRunID(long reportRunID) {
        this.reportRunID = reportRunID;
    }

    public long getKeyValue() {
        return keyValue;
    }

    public long getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(long numberValue) {
        this.numberValue = numberValue;
    }

    public void setNumber1Value(long v) {
        number1Value = v;
    }

    public void setNumber2Value(long v) {
        number2Value = v;
    }

    public void setNumber3Value(long v) {
        number3Value = v;
    }

    public void setNumber4Value(long v) {
        number4Value = v;
    }

    public void setNumber5Value(long v) {
        number5Value = v;
    }

    public void setNumber6Value(long v) {
        number6Value = v;
    }

    public long[] getNumberValues() {
        return new long[] { number1Value, number2Value, number3Value, number4Value, number5Value, number6Value };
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
}
