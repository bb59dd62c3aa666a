package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's Image: an image of a product. Only the members that the portal uses. */
public class Image extends PersistentObject {
    private byte[] imageData;

    public Image() {
    }

    public Image(long id) {
        super(id);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
