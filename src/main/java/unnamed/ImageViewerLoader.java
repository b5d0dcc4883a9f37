/*
 * Declares how an image viewer popup gets its pictures: loading a source object into a PhotoView,
 * building the view for a page position, and finding the downloaded file cached for a source.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;

public interface ImageViewerLoader {
    /**
     * 显示图片
     *
     * @param uri       图片的uri
     * @param imageView imageView
     */
    void loadImage(@NonNull Object uri, @NonNull PhotoView imageView, @Nullable ImageView imageViewPassway);

    View createView(int position, @NonNull Object url, @NonNull ImageViewerPopupView popupView, @NonNull PhotoView photoView, @NonNull ProgressBar loading);

    /**
     * 查看缓存下载的文件
     */
    File getCacheFile(@NonNull Context context, @NonNull Object uri);
}
