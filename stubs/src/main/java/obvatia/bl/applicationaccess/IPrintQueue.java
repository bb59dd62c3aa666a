package obvatia.bl.applicationaccess;

/** Stand-in for the ABS core library's IPrintQueue: a record that goes to a label printer. */
public interface IPrintQueue {

    /** The printer commands of the record. */
    StringBuffer getStringBufferToPrint();
}
