package obvatia.bl.applicationaccess;

import java.io.Serializable;

/** Stand-in for the ABS core library's ReportParam: one value that a report run reads, such as the id of a record to print. */
public class ReportParam implements Serializable {

    private final long value;

    public ReportParam(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
