package obvatia.webportal.model.linen;

/**
 *
 * It contains available search mode for filter tables*
 */
public interface IRptPerformanceForm {

  public static final int CUSTOMER = 0;

  public static final int DEPARTMENT = 1;

  public static final int TWO_MONTHS = 62;

  public static final int HALF_YEAR = 183;
}
