package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/** Stand-in for the ABS core library's ReportParam: one row of parameters that the portal hands to a report through the server (a report run). */
public class ReportParam extends PersistentObject {

    private long reportRunID;
    private long number1Value;
    private long number2Value;
    private String string1Value;
    private long number3Value;
    private long number4Value;
    private double number5Value;
    private long number6Value;
    private double number7Value;
    private Date date1Value;
    private Date date2Value;

    public ReportParam(long number1, long number2, String string1, long number3, long number4, double number5, long number6, double number7,
            Date date1) {
        this(number1, number2, string1, number3, number4, number5, number6, number7, date1, null);
    }

    public ReportParam(long number1, long number2, String string1, long number3, long number4, double number5, long number6, double number7,
            Date date1, Date date2) {
        this.number1Value = number1;
        this.number2Value = number2;
        this.string1Value = string1;
        this.number3Value = number3;
        this.number4Value = number4;
        this.number5Value = number5;
        this.number6Value = number6;
        this.number7Value = number7;
        this.date1Value = date1;
        this.date2Value = date2;
    }

    public long getReportRunID() {
        return reportRunID;
    }

    public void setReportRunID(long reportRunID) {
        this.reportRunID = reportRunID;
    }

    public long getNumber1Value() {
        return number1Value;
    }

    public String getString1Value() {
        return string1Value;
    }

    public long getNumber6Value() {
        return number6Value;
    }

    public void setNumber6Value(long number6Value) {
        this.number6Value = number6Value;
    }

    public Date getDate1Value() {
        return date1Value;
    }

    public Date getDate2Value() {
        return date2Value;
    }
}
