/*
 * Checks whether shared external storage is mounted with read and write access.
 */
package unnamed;

import android.os.Environment;

/** External storage state. */
public final class StorageUtils {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
