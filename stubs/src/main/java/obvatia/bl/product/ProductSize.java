package obvatia.bl.product;

/** Stand-in for the ABS core library's ProductSize: a size of a product, a SizeDefinition as the portal casts it. Only the members that the portal uses. */
public class ProductSize extends SizeDefinition {
    private boolean standardLength;

    public ProductSize() {
    }

    public ProductSize(long id) {
        super(id);
    }

    public boolean isStandardLength() {
        return standardLength;
    }

    public void setStandardLength(boolean standardLength) {
        this.standardLength = standardLength;
    }
}
