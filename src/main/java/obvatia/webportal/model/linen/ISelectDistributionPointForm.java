package obvatia.webportal.model.linen;

/**
 *
 * It contains the selection types of the distribution point form
 */
public interface ISelectDistributionPointForm {

  public static final int TYPE_DELIV_STD = 0;

  public static final int TYPE_NORM_STOCK = 1;

  public static final int TYPE_ENTER_PLANNED_DATA = 2;

}
