/*
 * Holds six double amounts (current, 30 to 120, and unapplied), each 0.0 until set.
 */
package obvatia.bl.billing;

/** Stand-in for the ABS core library's ARAgingControlDTO: the open amounts of a debtor by age. Only the members that the portal uses. */
public class ARAgingControlDTO {
    private double amountCurrent;
    private double amount30;
    private double amount60;
    private double amount90;
    private double amount120;
    private double amountUnapplied;

    public double getAmountCurrent() {
        return amountCurrent;
    }

    public void setAmountCurrent(double amountCurrent) {
        this.amountCurrent = amountCurrent;
    }
    public double getAmount30() {
        return amount30;
    }

    public void setAmount30(double amount30) {
        this.amount30 = amount30;
    }
    public double getAmount60() {
        return amount60;
    }

    public void setAmount60(double amount60) {
        this.amount60 = amount60;
    }
    public double getAmount90() {
        return amount90;
    }

    public void setAmount90(double amount90) {
        this.amount90 = amount90;
    }
    public double getAmount120() {
        return amount120;
    }

    public void setAmount120(double amount120) {
        this.amount120 = amount120;
    }
    public double getAmountUnapplied() {
        return amountUnapplied;
    }

    public void setAmountUnapplied(double amountUnapplied) {
        this.amountUnapplied = amountUnapplied;
    }
}
