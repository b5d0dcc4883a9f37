package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Chained image request on Glide: with(...).load(...) and options, then into(view). The request
 * follows the lifecycle of the activity given to lifecycle(...), else the one given to with(...).
 */
public final class ImageLoader5 {
    public final Activity activity;
    public Activity owner;
    public Object model;
    public int placeholderId, errorId, width, height;
    public boolean centerCrop;

    private ImageLoader5(Activity activity) {
        this.activity = activity;
    }

    public static ImageLoader5 with(Activity activity) {
        return new ImageLoader5(activity);
    }

    public ImageLoader5 load(String url) {
        model = url;
        return this;
    }

    public ImageLoader5 placeholder(@DrawableRes int id) {
        placeholderId = id;
        return this;
    }

    public ImageLoader5 error(@DrawableRes int id) {
        errorId = id;
        return this;
    }

    public ImageLoader5 override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader5 centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoader5 lifecycle(Activity owner) {
        this.owner = owner;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = Glide.with(owner != null ? owner : activity).load(model);
        if (placeholderId != 0) request = request.placeholder(placeholderId);
        if (errorId != 0) request = request.error(errorId);
        if (width > 0 && height > 0) request = request.override(width, height);
        if (centerCrop) request = request.centerCrop();
        request.into(view);
    }

    /**
     * Cancels the loads running for owner and releases the ones not shown yet. Once owner is
     * destroyed Glide has already cleared its loads and refuses to serve it again.
     */
    public void cancel(Activity owner) {
        if (!owner.isDestroyed()) {
            Glide.with(owner).pauseAllRequests();
        }
    }
}
