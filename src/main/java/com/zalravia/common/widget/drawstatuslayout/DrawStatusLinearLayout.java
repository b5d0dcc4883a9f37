package com.zalravia.common.widget.drawstatuslayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import unnamed.DefaultInsetsDispatcher;
import unnamed.DrawableFactory;
import unnamed.InsetsDispatcher;

public class DrawStatusLinearLayout extends LinearLayout {
    public static final InsetsDispatcher insetsDispatcher = new DefaultInsetsDispatcher();
    public Drawable statusBarBackground;
    public boolean hasTopInset;
    public WindowInsetsCompat insets;

    public DrawStatusLinearLayout(Context context) {
        super(context);
        initStatusBar(context);
    }

    public DrawStatusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBar(context);
    }

    public DrawStatusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBar(context);
    }

    private void setWindowInsets(WindowInsetsCompat insets) {
        // Compares by reference; receiving the same insets object again skips the relayout.
        if (this.insets != insets) {
            this.insets = insets;
            hasTopInset = insets != null
                    && insets.getSystemWindowInsetTop()
                    > 0;
            // LinearLayout skips onDraw by default, so drawing is switched on whenever there is a
            // top inset to paint or a background.
            setWillNotDraw(!hasTopInset
                    && getBackground()
                    == null);
            requestLayout();
        }
    }

    public final int getStatusBarHeight(Resources res) {
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 25dp rounded up when the platform dimension is missing; at density 2.75
        // that is 68.75, so 69 px.
        return resId > 0 ? res.getDimensionPixelSize(resId) : (int) Math.ceil(res.getDisplayMetrics().density * 25.0F);
    }

    public final void initStatusBar(Context context) {
        setOrientation(android.widget.LinearLayout.VERTICAL);

        // Without a dispatcher, no spacer or listener is set up, and the view is a plain vertical
        // LinearLayout.
        if (insetsDispatcher == null) {
            return;
        }

        // The spacer is added in the constructor, so it is always child 0, ahead of any children
        // inflated from XML. Its height comes from resources, not from the insets.
        View statusBarSpace = new Space(context);
        LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        lp.height = getStatusBarHeight(getResources());

        statusBarSpace.setLayoutParams(lp);
        addView(statusBarSpace);
        statusBarBackground = DrawableFactory.createStatusBarBackground(context);
        insetsDispatcher.setOnApplyWindowInsetsListener(this, new InsetsListener());
    }


    public Drawable getStatusBarBackground() {
        return statusBarBackground;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Painted in onDraw, so it covers the view's own background but stays under the children,
        // which are drawn afterwards.
        if (hasTopInset && statusBarBackground != null) {
            final int topInset = insets != null
                    ? insets.getSystemWindowInsetTop()
                    : 0;
            if (topInset > 0) {
                // Spans the full width and only the top-inset height.
                statusBarBackground.setBounds(0, 0, getWidth(), topInset);
                statusBarBackground.draw(canvas);
            }
        }
    }

    /**
     * Applies a Drawable resource as a status bar background. This
     * convenience method wraps the given resource in a
     * call to {@link #setStatusBarBackground(android.graphics.drawable.Drawable)}
     *
     * @param resId The resource ID of a Drawable to use as a status bar background.
     */
    public void setStatusBarBackgroundResource(@DrawableRes int resId) {
        // A resId of 0 clears the status bar background.
        setStatusBarBackground(resId != 0
                ? ContextCompat.getDrawable(getContext(), resId)
                : null);
    }

    /**
     * Applies a color as a status bar background. This
     * convenience method wraps the given color in a ColorDrawable and
     * then calls {@link #setStatusBarBackground(Drawable)}
     *
     * @param color The color of a Drawable to use as a status bar background.
     */
    public void setStatusBarBackgroundColor(@ColorInt int color) {
        setStatusBarBackground(new ColorDrawable(color));
    }

    /**
     * Applies a Drawable as a status bar background. Ignored when no
     * insets dispatcher is available.
     *
     * @param statusBarBackground Background drawable to use.
     */
    public void setStatusBarBackground(Drawable statusBarBackground) {
        if (insetsDispatcher == null) {
            return;
        }

        this.statusBarBackground = statusBarBackground;
        invalidate();
    }

    public final class InsetsListener implements androidx.core.view.OnApplyWindowInsetsListener {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            DrawStatusLinearLayout.applyInsets(DrawStatusLinearLayout.this, insets);
            // Consumes the system window insets so children do not pad for the status bar again,
            // because the spacer view already reserves that height.
            return insets.consumeSystemWindowInsets();
        }
    }

    public static void applyInsets(DrawStatusLinearLayout layout, WindowInsetsCompat insets) {
        layout.setWindowInsets(insets);
    }
}
