package obvatia.dto.scan;

import java.sql.Timestamp;

/** Stand-in for the ABS core library's IScanTransactionTypeHolder: a scan, with its time and transaction type. */
public interface IScanTransactionTypeHolder {

    Timestamp getScanTimestamp();

    long getTransactionTypeId();
}
