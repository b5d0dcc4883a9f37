/*
 * Static helpers that wrap Glide image requests so callers load a URL, drawable resource or GIF
 * into an ImageView, or receive a Bitmap through a Callback, in one call. Each method builds one
 * Glide request chain from a lifecycle owner (Activity, Fragment or Context), adds placeholder,
 * error, crop, rounding or transition options, and ends it with into() or submit(). Activity and
 * Fragment overloads first check that the owner can still host a load and do nothing otherwise. No
 * state is shared between calls; Glide itself keeps the caches and ties each request to the
 * owner's lifecycle.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.common.R;

/**
 * 用Glide处理图片加载重复代码
 */
public final class GlideUtils {

    /**
     * Fades the loaded drawable in over whatever the view shows; with no placeholder or error
     * drawable, the view keeps its current content until the load finishes and also when it fails.
     */
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        // Glide refuses to start a load for a destroyed activity and throws, so the call returns
        // early instead and the view is left untouched.
        if (activity.isDestroyed()) {
            return;
        }

        // Passing the activity binds the request to its lifecycle, so Glide pauses it when the
        // activity stops and clears it when the activity is destroyed.
        Glide.with(activity)
                .load(url)
                .transition(new DrawableTransitionOptions())
                .into(imageView);

    }

    /**
     * Uses one drawable for loading, failure and a null URL alike, so the view never ends up
     * blank.
     */
    public static void loadImageWithPlaceholder(Activity activity, String url,ImageView imageView,@DrawableRes int placeholderResId) {
        if (activity.isDestroyed()) {
            return;
        }

        RequestOptions requestOptions = RequestOptions
                .placeholderOf(placeholderResId)
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Unlike the single-drawable overloads, failure shows errorResId while loading shows
     * placeholderResId.
     */
    public static void loadImageWithPlaceholderAndError(Activity activity, String url,ImageView imageView,@DrawableRes int placeholderResId,@DrawableRes int errorResId) {
        if (activity.isDestroyed()) {
            return;
        }

        Glide.with(activity)
                .load(url)
                .error(errorResId)
                .placeholder(placeholderResId)
                .into(imageView);
    }


    /**
     * Only reorders arguments and delegates to the Context placeholder overload, so failure shows
     * no error drawable here.
     */
    public static void loadImage(Context context, String url, @DrawableRes int placeholderResId, ImageView imageView) {
        loadImageWithPlaceholder(context, url, placeholderResId, imageView);
    }

    /**
     * Sets only a placeholder; on failure Glide has no error drawable and falls back to the
     * placeholder.
     */
    public static void loadImageWithPlaceholder(Context context, String url,@DrawableRes int placeholderResId,ImageView imageView) {
        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholderResId)
                .placeholder(placeholderResId);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The Context overloads skip the lifecycle check, so the caller must make sure the context can
     * still start a load.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .transition(new DrawableTransitionOptions())
                .into(imageView);

    }

    /** Loads the image scaled to width x height px, cropped to fill. */
    public static void loadImageSized(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholderResId) {

        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholderResId)
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Glide.with(fragment) needs the fragment attached to a host, so a fragment that is not added
     * or is detached makes this a no-op.
     */
    public static void loadImage(Fragment fragment, String url, ImageView imageView, @DrawableRes int placeholderResId) {

        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }

        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholderResId)
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(fragment)
                .load(url)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Center-crops the result to the view's size before display, with the same drawable for
     * loading and failure.
     */
    public static void loadImage(Fragment fragment, String url, @DrawableRes int placeholderResId, ImageView imageView, int src, int dst) {

        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }

        Glide.with(fragment)
                .load(url)
                .centerCrop()
                .error(placeholderResId)
                .placeholder(placeholderResId)
                .into(imageView);

    }

    /**
     * The margin argument goes to CornerMarginTransform. The placeholder and error drawables
     * are always R.mipmap.ic_place_bg_landscape, whatever is passed.
     */
    public static void loadImageWithTopCorners(Context context, String url, ImageView imageView, int radius, int margin) {

        Glide.with(context)
                .load(url)
                // 设置加载过程中的占位图像，这是在实际图像加载完成前显示的图像
                .placeholder(R.mipmap.ic_place_bg_landscape)
                // 设置加载出错时的错误占位图像，这是在图像加载失败时显示的图像
                .error(R.mipmap.ic_place_bg_landscape) // 错误占位图
                // 应用自定义的Glide变换，作用于顶部
                .transform(new CornerMarginTransform(context, radius, margin, CornerMarginTransform.Corner.TOP))
                // 将图像设置到指定的 ImageView 中
                .into(imageView);

    }


    /**
     * Loads a GIF from a drawable resource and loops it endlessly; the custom target is not bound
     * to the view, so a later load into the same view does not cancel this one.
     */
    public static void loadGif(Activity activity, @DrawableRes int resourceId, ImageView imageView) {

        if (activity.isDestroyed()) {
            return;
        }

        Glide.with(activity)
                .asGif()
                .load(resourceId)
                .into(new SimpleTarget<GifDrawable>() {
                    // A custom target does not start animated drawables itself, so this callback
                    // sets the loop count, shows the drawable and starts it.
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        // 设置gif循环次数，-1表示无限循环
                        resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                        // The drawable is placed in the view before start() so the first frame
                        // drawn is already visible.
                        imageView.setImageDrawable(resource);
                        resource.start();
                    }
                });

    }

    /**
     * Same as the Activity GIF loader but without any lifecycle guard.
     */
    public static void loadGif(Context context, @DrawableRes int resourceId, ImageView imageView) {

        Glide.with(context)
                .asGif()
                .load(resourceId)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        // 设置gif循环次数，-1表示无限循环
                        resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                        imageView.setImageDrawable(resource);
                        resource.start();
                    }
                });

    }

    /**
     * Crops the image to a circle and fades it in with the shared FadeInAnimation.DEFAULT
     * transition.
     */
    public static void loadImageWithFadeIn(Context context, String url, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .transition(FadeInAnimation.DEFAULT)
                .circleCrop()
                .into(imageView);


    }

    /**
     * The transforms run in the order given: CenterCrop first, then
     * RoundedCorners. Swapping them changes the output.
     */
    public static void loadImageRounded(Context context, @DrawableRes int resourceId, int radius, ImageView imageView) {

        // Loads a drawable resource rather than a URL; CenterCrop fits it to the view first so the
        // corners are rounded on the final visible bounds.
        Glide.with(context)
                .load(resourceId)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(radius))
                .into(imageView);

    }

    /**
     * Rounds the corners by radius pixels on the decoded bitmap with no crop first, and uses one
     * drawable for loading and failure.
     */
    public static void loadImage(Context context, int radius, String url, ImageView imageView, @DrawableRes int placeholderResId) {

        RequestOptions requestOptions = RequestOptions.bitmapTransform(
                        new RoundedCorners(radius))
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Center-crops and then rounds the corners by radius pixels, showing placeResId while loading
     * and on failure.
     */
    public static void loadImageRounded(Context context, String url, int radius, @DrawableRes int placeResId, ImageView imageView) {

        RequestOptions requestOptionsBuilder = RequestOptions.bitmapTransform(
                        new RoundedCorners(radius))
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(radius))
                .error(placeResId)
                .placeholder(placeResId);

        Glide.with(context)
                .load(url)
                .apply(requestOptionsBuilder)
                .into(imageView);

    }

    /**
     * Same crop-then-round transform as the overload above, but without placeholder or error
     * drawables.
     */
    public static void loadImageRounded(Context context, String url, int radius, ImageView imageView) {

        RequestOptions requestOptionsBuilder = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .transform(new CenterCrop(), new RoundedCorners(radius));

        Glide.with(context)
                .load(url)
                .apply(requestOptionsBuilder)
                .into(imageView);

    }


    /**
     * Shows R.drawable.ic_default_image only while loading; no error drawable is set.
     */
    public static void loadImageWithDefault(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions())
                .placeholder(R.drawable.ic_default_image)
                .into(imageView);
    }

    /**
     * Receives the decoded resource on success only; in the SimpleTarget-based loaders a failed
     * load never calls accept.
     */
    public interface Callback<T> {
        void accept(T resource);
    }

    /**
     * Decodes the URL as a Bitmap and hands it to the callback, which Glide runs on the main
     * thread; nothing is shown in a view.
     */
    public static void loadBitmap(Activity activity, String url, Callback<Bitmap> callback) {
        if (activity.isDestroyed()) {
            return;
        }

        Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        // Glide may reuse or recycle this bitmap after the request is cleared, so
                        // the callback should use it right away rather than keep it.
                        callback.accept(resource);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void loadBitmapWithPlaceholder(Activity activity, String url, Callback<Bitmap> callback,@DrawableRes int placeholderResId) {
        if (activity.isDestroyed()) {
            return;
        }

        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholderResId)
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(activity)
                .asBitmap()
                .apply(requestOptions)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        callback.accept(resource);
                    }
                });
    }

    /**
     * Both shows the bitmap in imageView and passes it to callback, with placeholderResId shown
     * while loading and on failure.
     */
    public static void loadBitmapWithPlaceholder(Activity activity, String url, Callback<Bitmap> callback,ImageView imageView,@DrawableRes int placeholderResId) {
        if (activity.isDestroyed()) {
            return;
        }

        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholderResId)
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(activity)
                .asBitmap()
                .apply(requestOptions)
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and put the error drawable into the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                            Target<Bitmap> target, DataSource dataSource,
                            boolean isFirstResource) {
                        // The callback runs before the view is updated; returning false afterwards
                        // still lets Glide set the bitmap into imageView.
                        callback.accept(resource);
                        return false;
                    }
                }).into(imageView);

    }


    /**
     * Without a lifecycle owner to pause or clear it, this request runs to completion and the
     * callback fires even if the screen that asked has gone away.
     */
    public static void loadBitmap(Context context, String url, Callback<Bitmap> callback) {


        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        callback.accept(resource);
                    }
                });
    }

    /**
     * Tied to the fragment's lifecycle, so the load is cleared when the fragment is destroyed and
     * the callback then never fires.
     */
    public static void loadBitmap(Fragment fragment, String url, Callback<Bitmap> callback) {

        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }

        Glide.with(fragment)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        callback.accept(resource);
                    }
                });
    }

    /**
     * Same as the Activity variant with a placeholder, guarded by the fragment's attached state.
     */
    @SuppressLint("CheckResult")
    public static void loadBitmapWithPlaceholder(Fragment fragment, String url, Callback<Bitmap> callback,@DrawableRes int placeholderResId) {

        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }

        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholderResId)
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(fragment)
                .asBitmap()
                .apply(requestOptions)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        callback.accept(resource);
                    }
                });
    }

    /**
     * Blocks the calling thread until a Bitmap decoded to fit 200 by 200 pixels is ready; Glide's
     * future rejects a wait on the main thread, which here ends as null.
     */
    public static Bitmap loadBitmapBlocking(Context context, String url) {
        try{
            return Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .skipMemoryCache(true)
                    .transition(FadeInAnimation.DEFAULT)
                    .submit(200, 200)
                    .get();
        }catch (Exception e){
            // The future's get() can be interrupted; restoring the thread's interrupt flag lets
            // code further up the stack still see that interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
            // Any failure, whether a failed load, an interruption or a main-thread call, gives
            // null, so callers must check the result.
            return null;
        }

    }
}
