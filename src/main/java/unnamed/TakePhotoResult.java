package unnamed;

import java.util.ArrayList;

/**
 * The photos one take or pick produced, in images; image is the first of them.
 */
public class TakePhotoResult {
    public ArrayList<PhotoItem> images;
    public PhotoItem image;

    public static TakePhotoResult of(ArrayList<PhotoItem> images) {
        TakePhotoResult source = new TakePhotoResult();
        source.images = images == null ? new ArrayList<>() : images;
        source.image = source.images.isEmpty() ? null : source.images.get(0);
        return source;
    }
}
