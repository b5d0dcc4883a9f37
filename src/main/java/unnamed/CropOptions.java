package unnamed;

import java.io.Serializable;

/**
 * Asks for a crop step after a photo is taken or picked (the system crop screen, free aspect).
 */
public class CropOptions implements Serializable {

    public static class Builder {
        public CropOptions build() {
            return new CropOptions();
        }
    }
}
