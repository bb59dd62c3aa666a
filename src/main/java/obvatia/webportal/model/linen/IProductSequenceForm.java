package obvatia.webportal.model.linen;

/** The form of the product sequence page. */
public interface IProductSequenceForm {
}
