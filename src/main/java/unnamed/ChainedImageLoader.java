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
public final class ChainedImageLoader {
    public final Activity activity;
    public Activity owner;
    public Object model;
    public int placeholderId, errorId, width, height;
    public boolean centerCrop;

    private ChainedImageLoader(Activity activity) {
        this.activity = activity;
    }

    public static ChainedImageLoader with(Activity activity) {
        return new ChainedImageLoader(activity);
    }

    public ChainedImageLoader load(String url) {
        model = url;
        return this;
    }

    public ChainedImageLoader placeholder(@DrawableRes int id) {
        placeholderId = id;
        return this;
    }

    public ChainedImageLoader error(@DrawableRes int id) {
        errorId = id;
        return this;
    }

    public ChainedImageLoader override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ChainedImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    public ChainedImageLoader lifecycle(Activity owner) {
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
