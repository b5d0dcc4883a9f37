/*
 * A circular view that draws a ring, an avatar bitmap (or a default drawable) and an optional
 * "living" badge, and that can be dragged and then snapped to the nearer side edge. setBuilder
 * either loads the avatar by URL through GlideUtils or posts a DragLiveRunnable after 250 ms; the
 * loaded path ends in applyInfo, which positions the view, sets flags and may start a looping
 * pulse animation. The left/top/right/bottom fields are the shared position state: the layout
 * override passes them to super instead of its own arguments, so every move writes those fields
 * first. The animator writes strokeWidth and circleColor, which onDraw reads. Lifecycle callbacks
 * hide the view on pause, restore it on resume and tear down the animator on destroy.
 */
package com.zalravia.universal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalravia.universal.R;

import unnamed.DragLiveRunnable;
import unnamed.GlideUtils;
import unnamed.ViewUtils;

/**
 * 可拖拽的圆形直播视图
 */
public class DragLiveView extends View implements LifecycleObserver {
    /**
     * Bounds in parent coordinates that layout applies; they are written by onMeasure, applyInfo
     * and onTouchEvent.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int viewWidth;
    public int viewHeight;
    /**
     * Drag clamping limits; they come from ViewUtils unless applyInfo gets non-zero sizes from the
     * builder.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Half of the free horizontal space, used on release to choose which edge to snap to.
     */
    public int centerOffsetX;

    public Paint paint;
    public Bitmap teacherBitmap;
    public Bitmap defaultBitmap;

    /**
     * Size in pixels the avatar is scaled to before drawing.
     */
    public int targetWidth;
    public int targetHeight;
    public int iconWidth;
    public int iconMargin;
    /**
     * Offset of the avatar from the top-left corner, and the start value of the pulse animation.
     */
    public int padding;
    /**
     * Volatile because the animator's update listener writes it while drawBackgroundCircle reads
     * it.
     */
    public volatile int strokeWidth;
    public volatile int circleColor;
    public ValueAnimator animator;
    public boolean showLivingIcon = false;
    public boolean draggable = false;
    public boolean isPaused = false;

    public float downX;
    public float downY;
    public int touchSlop;
    public boolean isDragging = false;
    /**
     * Remembered in onPause so onResume only re-shows a view that was visible before.
     */
    public boolean visibleBeforePause;
    public Handler handler = new Handler(Looper.getMainLooper());

    public DragLiveView(Context context) {
        this(context, null);
    }

    public DragLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * touchSlop is the distance a move must exceed before it counts as a drag.
     */
    public DragLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPaint(context);
    }

    /**
     * updateCenterOffsets runs last because it needs the viewWidth, viewHeight and screenWidth set
     * just above.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        left = getLeft();
        top = getTop();
        right = left + viewWidth;
        bottom = top + viewHeight;
        screenHeight = ViewUtils.getScreenHeight(getContext());
        screenWidth = ViewUtils.getScreenWidth(getContext());
        updateCenterOffsets();
    }

    /**
     * Drawing order matters: the ring first, the avatar over it, then the badge on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.transparent));
        drawBackgroundCircle(canvas);
        drawTeacherAvatar(canvas);
        if (showLivingIcon) {
            drawLivingIcon(canvas);
        }
        hasDrawn = true;
    }

    /**
     * setBuilder and applyInfo read their configuration only through these static getters.
     */
    public static class Builder {

        public Builder() {

        }

        public static boolean isLiving(Builder builder) {
            throw null;
        }

        public static boolean isDraggable(Builder builder) {
            throw null;
        }

        public static String getImageUrl(Builder builder) {
            throw null;
        }

        public static boolean isRepeating(Builder builder) {
            throw null;
        }

        public static boolean isAlignedLeft(Builder builder) {
            throw null;
        }

        public static boolean isShowLivingIcon(Builder builder) {
            throw null;
        }

        public static int getLeftOffset(Builder builder) {
            throw null;
        }

        public static int getHeight(Builder builder) {
            throw null;
        }

        public static int getWidth(Builder builder) {
            throw null;
        }

        public static Bitmap getBitmap(Builder builder) {
            throw null;
        }

        public static int getTopOffset(Builder builder) {
            throw null;
        }

        public static boolean isVisible(Builder builder) {
            throw null;
        }
    }

    /**
     * An empty URL skips loading and posts a DragLiveRunnable on the main-thread handler after 250
     * ms; otherwise applyInfo runs once the bitmap has arrived.
     */
    public void setBuilder(Builder builder) {
        if (TextUtils.isEmpty(Builder.getImageUrl(builder))) {
            handler.postDelayed(new DragLiveRunnable(this, builder), 250L);
        } else {
            GlideUtils.loadBitmap(getContext(), Builder.getImageUrl(builder), new GlideUtils.Callback<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    teacherBitmap = bitmap;
                    applyInfo(builder);
                }
            });
        }
    }

    /**
     * Gives outside code a route to setInfo, which takes the avatar from the builder rather than
     * from a URL.
     */
    public static void invokeSetInfo(DragLiveView view, Builder builder) {
        view.setInfo(builder);
    }

    /**
     * The builder's bitmap replaces teacherBitmap even if it is null, in which case
     * drawTeacherAvatar falls back to defaultBitmap.
     */
    private void setInfo(Builder builder) {
        teacherBitmap = Builder.getBitmap(builder);
        applyInfo(builder);
    }

    /**
     * Scales the avatar to the target size, e.g. a 120x120 bitmap with a 60 px target gives scale
     * 0.5 and a 60x60 result; a new bitmap is created on each call, so each draw allocates one.
     */
    private Bitmap getTeacherBitmap() {
        float bitmapWidth = (float) teacherBitmap.getWidth();
        float bitmapHeight = (float) teacherBitmap.getHeight();
        float scaleX = targetWidth / bitmapWidth;
        float scaleY = targetHeight / bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(teacherBitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, matrix, false);
    }


    /**
     * 绘制背景圆
     */
    public final void drawBackgroundCircle(Canvas canvas) {
        // The paint uses STROKE style, so this draws a ring. For a 100x80 view with strokeWidth 3,
        // the radius is min(50, 40) - 3 = 37, so a thinner animated stroke means a larger ring.
        paint.setColor(circleColor);
        int radius = (Math.min(viewWidth / 2, viewHeight / 2) - strokeWidth);
        canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, radius, paint);
    }

    /**
     * 绘制直播标识图标
     */
    public final void drawLivingIcon(Canvas canvas) {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.base_text_color_black_333));
        // The badge is centred horizontally by iconWidth and placed iconMargin above the bottom
        // edge; the drawable is decoded again on every draw.
        int left = (viewWidth - iconWidth) / 2;
        int top = viewHeight - iconMargin;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_living);
        canvas.drawBitmap(bitmap, left, top, paint);
    }

    /**
     * 绘制老师头像
     */
    public final void drawTeacherAvatar(Canvas canvas) {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.base_text_color_black_333));
        // The avatar is drawn at (padding, padding), which centres a target-sized bitmap once
        // updateCenterOffsets has run.
        int position = padding;
        Bitmap bitmap = defaultBitmap;
        if (teacherBitmap != null) {
            bitmap = getTeacherBitmap();
        }
        canvas.drawBitmap(bitmap, position, position, paint);
    }

    public final void applyInfo(Builder builder) {
        draggable = Builder.isDraggable(builder);
        // Falls back to the measured size when onMeasure has not yet stored one.
        int width = viewWidth == 0 ? getMeasuredWidth() : viewWidth;
        int height = viewHeight == 0 ? getMeasuredHeight() : viewHeight;
        // A zero builder size means use the real screen metrics.
        screenHeight = Builder.getHeight(builder) == 0 ? ViewUtils.getScreenHeight(getContext()) : Builder.getHeight(builder);
        screenWidth = Builder.getWidth(builder) == 0 ? ViewUtils.getScreenWidth(getContext()) : Builder.getWidth(builder);
        // Draggable views start flush with the left or right screen edge. Other views mirror the
        // left offset: with screenWidth 1080 and left 40, right becomes 1040.
        if (draggable) {
            top = getTop() + Builder.getTopOffset(builder);
            bottom = top + height;
            if (Builder.isAlignedLeft(builder)) {
                left = 0;
                right = left + width;
            } else {
                right = screenWidth;
                left = right - width;
            }
        } else {
            left = getLeft() + Builder.getLeftOffset(builder);
            top = getTop() + Builder.getTopOffset(builder);
            right = screenWidth - left;
            bottom = top + height;
        }
        // The bounds fields are set above because layout ignores its arguments.
        layout(left, top, right, bottom);
        showLivingIcon = Builder.isShowLivingIcon(builder);
        isPaused = Builder.isRepeating(builder);
        setVisibility(Builder.isVisible(builder) ? VISIBLE : GONE);
        updateCenterOffsets();
        // The pulse animation starts only for live content; otherwise strokeWidth keeps its
        // initial value.
        if (Builder.isLiving(builder)) {
            startAnimation();
        }
    }

    public boolean hasDrawn = false;

    /**
     * Clamps alpha to 0..255, e.g. 300 becomes 255, and returns a fixed 0x33 grey with that alpha.
     */
    public final int toColorWithAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        return Color.argb(alpha, 0x33, 0x33, 0x33);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        circleColor = toColorWithAlpha(255);
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The initial ring width is dp_1 in pixels; later animation frames change only the
        // strokeWidth field, not the paint's stroke width.
        paint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = (int) paint.getStrokeWidth();
        targetWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_60);
        targetHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_60);
        iconWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_60);
        iconMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // Drawn whenever teacherBitmap is null.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_living_teacher);
    }

    /**
     * 动画开始
     */
    public final void startAnimation() {
        if (animator == null) {
            // Animates from padding down to 1 and is built only once; the guard below prevents
            // restarting while it runs.
            animator = ValueAnimator.ofInt(padding, 1);
            // The alpha follows the stroke: with padding 12, the step is 21, so stroke 12 gives
            // alpha 252 and stroke 1 gives 21, and the ring fades as it widens.
            int step = 255 / padding;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    strokeWidth = (int) animation.getAnimatedValue();
                    circleColor = toColorWithAlpha(step * strokeWidth);
                    postInvalidate();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });
        }
        // Restarts each 500 ms cycle from padding, forever, until onDestroy cancels it.
        if (!animator.isRunning() && !animator.isStarted()) {
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    public final void updateCenterOffsets() {
        // With screenWidth 1080 and viewWidth 200, this gives 440. For an 80-pixel view and a
        // 60-pixel target, padding is (80 - 60) / 2 + 2 = 12.
        centerOffsetX = (screenWidth - viewWidth) / 2;
        padding = ((Math.max(viewWidth, viewHeight) - Math.max(targetWidth, targetHeight)) / 2) + 2;
    }

    /**
     * Parent layout passes also land here, so the view stays at the stored field bounds whatever
     * the parent passes.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(left, top, right, bottom);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Listeners are removed before cancel so no listener runs during teardown. Nulling the
        // animator lets a later startAnimation build a new one.
        if (animator != null) {
            animator.pause();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (visibleBeforePause) {
            setVisibility(VISIBLE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        visibleBeforePause = getVisibility() == VISIBLE;
        if (visibleBeforePause) {
            setVisibility(GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-draggable views still consume every touch event.
        if (!draggable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View-local coordinates; because the view follows the finger, later moves
                // measured against this point act as per-event steps.
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Once dragging has begun, any movement moves the view, even below the slop.
                if (isDragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    int newLeft = getLeft() + (int) dx;
                    int newTop = getTop() + (int) dy;
                    int newRight = newLeft + viewWidth;
                    int newBottom = newTop + viewHeight;
                    // Keeps the view on screen: with screenWidth 1080 and viewWidth 200, newLeft
                    // 950 gives newRight 1150, which is clamped to 1080, so newLeft becomes 880.
                    if (newLeft < 0) {
                        newLeft = 0;
                        newRight = newLeft + viewWidth;
                    } else if (newRight > screenWidth) {
                        newRight = screenWidth;
                        newLeft = newRight - viewWidth;
                    }
                    if (newTop < 0) {
                        newTop = 0;
                        newBottom = newTop + viewHeight;
                    } else if (newBottom > screenHeight) {
                        newBottom = screenHeight;
                        newTop = newBottom - viewHeight;
                    }

                    left = newLeft;
                    top = newTop;
                    right = newRight;
                    bottom = newBottom;

                    layout(left, top, right, bottom);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Snaps to the nearer side: with centerOffsetX 440, left 500 goes to the right
                    // edge (880..1080) and left 300 goes to 0.
                    if (Math.abs(left) > centerOffsetX) {
                        right = screenWidth;
                        left = right - viewWidth;
                    } else {
                        left = 0;
                        right = left + viewWidth;
                    }
                    layout(left, top, right, bottom);
                    return true;
                }
                break;
        }
        // Taps that never passed the slop fall through to the default handling.
        return super.onTouchEvent(event);
    }

    // Static accessors for code outside this class
    public static void accessSetInfo(DragLiveView view, Builder builder) {
        view.setInfo(builder);
    }

    /**
     * These setters write the volatile fields that onDraw reads; while the animator runs, the next
     * frame overwrites them.
     */
    public static int accessGetStrokeWidth(DragLiveView view) {
        return view.strokeWidth;
    }

    public static void accessSetStrokeWidth(DragLiveView view, int strokeWidth) {
        view.strokeWidth = strokeWidth;
    }

    public static void accessSetCircleColor(DragLiveView view, int circleColor) {
        view.circleColor = circleColor;
    }

    public static void accessSetTeacherBitmap(DragLiveView view, Bitmap bitmap) {
        view.teacherBitmap = bitmap;
    }

    public static void accessApplyInfo(DragLiveView view, Builder builder) {
        view.applyInfo(builder);
    }

    public static int accessToColorWithAlpha(DragLiveView view, int alpha) {
        return view.toColorWithAlpha(alpha);
    }
}
