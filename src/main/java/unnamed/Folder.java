package unnamed;

import com.elrivio.takephoto.model.Image;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One directory of images. Two folders are equal when their paths are.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public ArrayList<Image> images;

    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && Objects.equals(path, ((Folder) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
