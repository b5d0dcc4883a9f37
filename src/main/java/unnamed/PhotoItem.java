package unnamed;

import java.io.Serializable;

/**
 * One taken or picked photo: its file, the compressed copy once there is one, and its source.
 */
public class PhotoItem implements Serializable {
    public enum Type {CAMERA, OTHER}

    private String originalPath;
    private String compressPath;
    private Type fromType;

    public static PhotoItem of(String path, Type type) {
        PhotoItem item = new PhotoItem();
        item.originalPath = path;
        item.fromType = type;
        return item;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public Type getFromType() {
        return fromType;
    }
}
