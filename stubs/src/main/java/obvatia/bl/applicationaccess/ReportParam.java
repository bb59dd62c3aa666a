package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's ReportParam: the values a report run reads, kept on the server under the run's id. Only the members that the portal uses. */
public class ReportParam extends PersistentObject {
    private long reportRunID;
    private long number1Value;
    private long number2Value;
    private String stringValue1;
    private long keyValue;
    private int sequence;
    private String languageCode;

    public ReportParam() {
    }

    /** A value for the run: the key of the record to report on (invoice number, note number, ...). */
    public ReportParam(long keyValue) {
        this.keyValue = keyValue;
    }

    public ReportParam(long keyValue, int sequence, String languageCode) {
        this.keyValue = keyValue;
        this.sequence = sequence;
        this.languageCode = languageCode;
    }

    public long getKeyValue() {
        return keyValue;
    }

    public int getSequence() {
        return sequence;
    }

    public String getLanguageCode() {
        return languageCode;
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

    public void setNumber1Value(long number1Value) {
        this.number1Value = number1Value;
    }
    public long getNumber2Value() {
        return number2Value;
    }

    public void setNumber2Value(long number2Value) {
        this.number2Value = number2Value;
    }
    public String getStringValue1() {
        return stringValue1;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }
}
