/*
 * Payment-method filter codes: 0 to 4 match the payment types PaymentsAction turns into status
 * texts, 9999 selects all, -1 is blank.
 */
package obvatia.webportal.controller.billing;

public interface IPaymentsAction {

    public static final String FILTER_MATHOD_ALL = "9999";
    public static final String FILTER_MATHOD_CASH = "0";
    public static final String FILTER_MATHOD_CHECK = "1";
    public static final String FILTER_MATHOD_CREDITCARD = "2";
    public static final String FILTER_MATHOD_EDI = "4";
    public static final String FILTER_MATHOD_EFT = "3";
    public static final String FILTER_MATHOD_BLANK = "-1";
}
