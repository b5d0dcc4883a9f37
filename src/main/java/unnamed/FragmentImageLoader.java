/*
 * Declares a fragment-bound image loader: init with a Context, an attach step for a fragment, and
 * two loads that each take the fragment, a url and a callback, all marked @NonNull, while the
 * ImageView is not.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface FragmentImageLoader {

    /**
     * 初始化
     */
    void init(@NonNull Context context);

    /**
     * 绑定Fragment
     */
    void attachFragment(@NonNull Fragment fragment);

    /**
     * 加载图片
     */
    void loadImage(@NonNull Fragment fragment, @NonNull String url, ImageView imageView,@NonNull ImageLoadCallback callback);

    /**
     * 加载图片
     *  回调
     */
    void loadWithCallback(@NonNull Fragment fragment, @NonNull String url, ImageView imageView,@NonNull ImageLoadCallback callback);

}
