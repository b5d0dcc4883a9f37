/*
 * Two detectors share the touch stream. The scale detector changes zoom and zoomMatrix, and the
 * gesture detector pans zoomMatrix and resets on a double tap. The view stays in FIT_CENTER until
 * the first pinch switches it to MATRIX.
 */
package com.elrivio.takephoto.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with two fingers (1x to 4x), pans while zoomed and fits again on a double
 * tap.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * The total scale against the fitted image, kept between 1 and MAX_ZOOM.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays in range. At zoom 3, a factor of 1.5 is cut to
                // 4/3, giving 4. At zoom 1, a factor of 0.8 is raised to 1, so the image never
                // shrinks below the fit.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starting from the matrix FIT_CENTER produced keeps the first pinch from
                    // jumping. After resetZoom, this copy happens again.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom <= 1f) return false;
                // Scroll distances are old minus new positions, so they are negated to move the
                // image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void resetZoom() {
        zoom = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes every event so both detectors receive the rest of each gesture.
        return true;
    }
}
