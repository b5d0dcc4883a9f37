/*
 * Stretches a cover image inside an AppBarLayout when the user drags down past its top, then
 * brings it back when the drag ends. onLayoutChild records the bar height and finds the ImageView
 * tagged "coverImage". onNestedPreScroll sends touch drags to applyZoom while the bar's bottom is
 * at or below its laid-out height, and sends everything else to the default behavior.
 * onStopNestedScroll calls animateReset. The fields are shared state across these callbacks:
 * overScrollDistance builds up the drag, zoomScale and zoomBottom hold the current stretch, and
 * nestedScrolling decides whether the reset is animated or immediate.
 */
package com.zalravia.common.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class AppbarZoomBehavior extends AppBarLayout.Behavior {
    public ImageView coverImage;
    /**
     * Current image scale; it is 1 when the image is not stretched and at most 2.
     */
    public float zoomScale;
    /**
     * Total downward drag in pixels, capped at 500 and set back to 0 by animateReset.
     */
    public float overScrollDistance;
    public int layoutHeight;
    public int coverImageHeight;
    /**
     * The bar's bottom while stretched; the reset animation starts from this value.
     */
    public int zoomBottom;
    public boolean nestedScrolling;
    public ValueAnimator resetAnimator;

    public AppbarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void captureLayoutSizes(AppBarLayout abl) {
        // Turns off child clipping so the scaled image can draw outside the bar's bounds.
        abl.setClipChildren(false);
        layoutHeight = abl.getHeight();

        // If no view has this tag, coverImage stays null and onNestedPreScroll never takes the
        // zoom branches.
        coverImage = (ImageView)abl.findViewWithTag("coverImage");

        if (coverImage != null) {
            coverImageHeight = coverImage.getHeight();
        }

    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, AppBarLayout abl, View target, float velocityX, float velocityY) {
        // A fling faster than 100 on the Y axis clears nestedScrolling, so the next reset snaps
        // straight back instead of animating.
        if (velocityY > 100) {
            nestedScrolling = false;
        }
        return super.onNestedPreFling(parent,abl,target,velocityX,velocityY);
    }

    public final void animateReset(final AppBarLayout abl) {
        // Acts only when stretched. The distance is zeroed first so that a second call does
        // nothing.
        if (overScrollDistance > 0) {
            overScrollDistance = 0;

            if (nestedScrolling) {
                // Animates the scale from its current value back to 1 over 220 ms.
                resetAnimator = ValueAnimator.ofFloat(zoomScale, 1f).setDuration(220);
                resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(coverImage, value);
                        ViewCompat.setScaleY(coverImage, value);
                        // Moves the bottom linearly from zoomBottom to layoutHeight. For example,
                        // with zoomBottom 700, layoutHeight 600 and a fraction of 0.5, the bottom
                        // is 650.
                        int fraction = (int) (zoomBottom - ((zoomBottom - layoutHeight) * animation.getAnimatedFraction()));
                        abl.setBottom(fraction);
                    }
                });
                resetAnimator.start();
            } else {
                ViewCompat.setScaleX(coverImage, 1);
                ViewCompat.setScaleY(coverImage, 1);
                abl.setBottom(layoutHeight);
            }

        }
    }

    public final void applyZoom(AppBarLayout abl, int dy) {
        // A downward drag has a negative dy, so subtracting it adds to the distance; an upward dy
        // takes away from it.
        overScrollDistance = overScrollDistance + -dy;
        if (overScrollDistance > 500) { // limit zoom
            overScrollDistance = 500;
        }
        // Maps a distance of 0 to 500 onto a scale of 1 to 2; for example, 250 gives 1.5. Math.max
        // keeps the scale at least 1 if the distance goes negative.
        zoomScale = Math.max(1, overScrollDistance / 500 + 1);
        ViewCompat.setScaleX(coverImage, zoomScale);
        ViewCompat.setScaleY(coverImage, zoomScale);
        // The bottom grows by half the image height times the extra scale. With a layout height of
        // 600, an image height of 400 and a scale of 1.5, this gives 600 + 200 × 0.5 = 700. Note
        // that coverImageHeight / 2 uses integer division.
        zoomBottom = layoutHeight + (int) ((coverImageHeight / 2) * (zoomScale - 1));
        abl.setBottom(zoomBottom);
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        // Called after super so the recorded heights match the new layout.
        captureLayoutSizes(abl);
        return handled;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // A downward touch drag while the bar is fully shown or already stretched grows the zoom.
        if ((coverImage != null) && (abl.getBottom() >= layoutHeight) && (dy < 0) && (type == ViewCompat.TYPE_TOUCH)) {
            applyZoom(abl, dy);
        } else if ((coverImage != null) && (abl.getBottom() > layoutHeight) && (dy > 0) && (type == ViewCompat.TYPE_TOUCH)) {
            // An upward drag while stretched consumes all of dy so the content does not scroll;
            // the drag shrinks the zoom instead.
            consumed[1] = dy;
            applyZoom(abl, dy);
        } else if ((resetAnimator==null) || !resetAnimator.isRunning()) {
            super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Accepts every nested scroll on any axis and marks the gesture as a drag, which allows an
        // animated reset later.
        nestedScrolling = true;
        return true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // Resets the zoom before the default stop handling runs.
        animateReset(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

}
