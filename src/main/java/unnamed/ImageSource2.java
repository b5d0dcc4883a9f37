package unnamed;

import java.util.ArrayList;

/**
 * The photos one take or pick produced, in images; image is the first of them.
 */
public class ImageSource2 {
    public ArrayList<PhotoItem> images;
    public PhotoItem image;

    public static ImageSource2 of(ArrayList<PhotoItem> images) {
        ImageSource2 source = new ImageSource2();
        source.images = images == null ? new ArrayList<>() : images;
        source.image = source.images.isEmpty() ? null : source.images.get(0);
        return source;
    }
}
