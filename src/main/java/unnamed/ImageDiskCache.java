/*
 * Glide disk cache factory that keeps the cache in a subfolder of the app's cache directory. By
 * default the folder is image_manager_disk_cache and the size limit is 250 MiB.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public final class ImageDiskCache extends DiskLruCacheFactory {
    public ImageDiskCache(final Context context) {
        // 250 * 1024 * 1024 is 262,144,000 bytes, which still fits in an int before it widens to
        // long.
        this(context, "image_manager_disk_cache", 250 * 1024 * 1024);
    }


    public ImageDiskCache(final Context context, final String cacheName, final long diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                // Passes null on to the factory when the context gives no cache directory.
                if (cacheDirectory == null) {
                    return null;
                }
                // A null cacheName puts the cache in the cache directory itself, not in a
                // subfolder.
                if (cacheName != null) {
                    return new File(cacheDirectory, cacheName);
                }
                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}
