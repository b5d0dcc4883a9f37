package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * How photos are compressed: re-encoded as JPEG of at most maxSize bytes.
 */
public class CompressOptions implements Serializable {
    public int maxSize;

    public static CompressOptions ofLuban(LubanOptions options) {
        CompressOptions compressOptions = new CompressOptions();
        compressOptions.maxSize = options.maxSize;
        return compressOptions;
    }

    /**
     * Writes source into dir as a JPEG of at most maxSize bytes: the quality goes down from 90 in
     * steps of 10, and at 10 the picture is halved and the quality starts again at 90.
     */
    public File compress(File source, File dir) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxSize || bitmap.getWidth() * bitmap.getHeight() <= 1) break;
            if (quality > 10) {
                quality -= 10;
            } else {
                Bitmap half = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
                bitmap.recycle();
                bitmap = half;
                quality = 90;
            }
        }
        bitmap.recycle();
        dir.mkdirs();
        File target = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        try (FileOutputStream file = new FileOutputStream(target)) {
            out.writeTo(file);
        }
        return target;
    }
}
