/*
 * Provides a draggable page-number handle for the barteksc PDFView through its ScrollHandle
 * interface. The PDFView calls setupLayout once to attach the handle, then setScroll and
 * setPageNum as the document moves. Dragging the handle moves it along the swipe axis and writes
 * an offset back into the PDFView. Lifting the finger queues a hide after one second through the
 * shared handler and runnable, and a touch-down or a scroll that finds the handle already shown
 * cancels that hide. setPosition, updateOffset and onTouchEvent all share positionOffset, and
 * every axis choice checks isSwipeVertical again on each call.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalravia.universal.R;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import unnamed.DensityUtil;

public class MyScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * Starts at 0; each setPosition recomputes it through updateOffset, and onTouchEvent reads it
     * both before and after that call.
     */
    public float positionOffset = 0;

    /**
     * True puts the handle on the left or top edge; false puts it on the right or bottom.
     */
    public boolean startAligned;

    public PDFView pdfView;
    public TextView pageNumText;

    public Context context;

    /**
     * Distance between the finger and the handle's edge at touch-down, so dragging keeps that gap
     * and the handle does not jump under the finger.
     */
    public float dragOffset;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * delayed hide runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable hidePageScrollerRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MyScrollHandle(Context context) {
        this(context, false);
    }

    public MyScrollHandle(Context context, boolean startAligned) {
        super(context);
        this.context = context;
        this.startAligned = startAligned;
        pageNumText = new TextView(context);
        // The handle starts hidden and appears on the first setScroll.
        setVisibility(INVISIBLE);

        setTextColor(Color.parseColor("#000000"));
        setTextSize(16);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        int align, width, height, margin;

        Drawable background;
        // Vertical swiping gives a 65 by 40 handle on a side edge; horizontal swiping gives a 40
        // by 65 handle on the top or bottom edge.
        if (pdfView.isSwipeVertical()) {
            width = 65;
            height = 40;
            margin = 0;
            if (startAligned) {
                align = ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_left);
            } else {
                align = ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_right);
            }
        } else {
            width = 40;
            height = 65;
            margin = 0;
            if (startAligned) {
                align = ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_top);
            } else {
                align = ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_bottom);
            }
        }

        setBackground(background);

        RelativeLayout.LayoutParams params = new LayoutParams(DensityUtil.dpToPx(context, width), DensityUtil.dpToPx(context, height));

        params.setMargins(margin, margin, margin, margin);

        RelativeLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the page number inside the handle.
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(pageNumText, params2);

        params.addRule(align);
        pdfView.addView(this, params);

        // pdfView is assigned only here, so setScroll and isPdfReady see null before setupLayout
        // has run and skip their PDF work.
        this.pdfView = pdfView;
    }

    @Override
    public void setScroll(float position) {
        // setScroll never schedules a hide itself. It only cancels a pending one, so the handle
        // stays visible until the next scheduleHide call lets the delay run out.
        if (!shown()) {
            show();
        } else {
            handler.removeCallbacks(hidePageScrollerRunnable);
        }
        if (pdfView != null) {
            // Example: vertical swiping, PDF view height 1000 and position 0.5 give
            // setPosition(500).
            setPosition((pdfView.isSwipeVertical() ? pdfView.getHeight() : pdfView.getWidth()) * position);
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        // Skips setText when the number has not changed, which avoids a relayout on every scroll
        // step that stays on the same page.
        if (!pageNumText.getText().equals(text)) {
            pageNumText.setText(text);
        }
    }

    @Override
    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging is turned off when there is no PDF view, no pages, or the whole document
        // already fits, and events then get default handling.
        if (!isPdfReady()) {
            return super.onTouchEvent(event);
        }

        float pos;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stops any running fling so it does not keep moving the document against the
                // drag.
                pdfView.stopFling();
                handler.removeCallbacks(hidePageScrollerRunnable);
                if (pdfView.isSwipeVertical()) {
                    // Example: raw Y 600 with the handle at Y 550 gives dragOffset 50, and a later
                    // move to raw Y 700 gives pos 650.
                    dragOffset = event.getRawY() - getY();
                } else {
                    dragOffset = event.getRawX() - getX();
                }
                // falls through to move the handle right away
            case MotionEvent.ACTION_MOVE:
                if (pdfView.isSwipeVertical()) {
                    pos = event.getRawY() - dragOffset;
                    setPosition(pos + positionOffset);
                    // Reads positionOffset after setPosition has recomputed it, so the order of
                    // these two calls matters.
                    pdfView.setPositionOffset(positionOffset / (float) getHeight(), false);
                } else {
                    pos = event.getRawX() - dragOffset;
                    setPosition(pos + positionOffset);
                    pdfView.setPositionOffset(positionOffset / (float) getWidth(), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                scheduleHide();
                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void scheduleHide() {
        // Hides the handle after 1000 ms unless a touch-down or setScroll removes this callback
        // first.
        handler.postDelayed(hidePageScrollerRunnable, 1000);
    }

    @Override
    public void detach() {
        // Returns early before setupLayout has run or when the PDF view has no children.
        if (pdfView == null || pdfView.getChildCount() <= 0) {
            return;
        }
        pdfView.removeView(this);
    }

    public final boolean isPdfReady() {
        return pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView();
    }

    private void setPosition(float pos) {
        // Non-finite positions leave the handle where it is.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float realPos;
        float handlerPos;
        if (pdfView.isSwipeVertical()) {
            realPos = pdfView.getHeight();
        } else {
            realPos = pdfView.getWidth();
        }
        // Removes the positionOffset that onTouchEvent added to its position before calling here.
        handlerPos = pos - positionOffset;

        // Clamps the handle between 0 and the PDF view's size minus DensityUtil.dpToPx(context,
        // 40). For example, if that call returns 120 and the view is 1000 tall, 900 becomes 880
        // and -5 becomes 0.
        if (handlerPos < 0) {
            handlerPos = 0;
        } else if (handlerPos > realPos - DensityUtil.dpToPx(context, 40)) {
            handlerPos = realPos - DensityUtil.dpToPx(context, 40);
        }

        if (pdfView.isSwipeVertical()) {
            setY(handlerPos);
        } else {
            setX(handlerPos);
        }

        updateOffset();
        invalidate();
    }

    /**
     * Recomputes positionOffset from the handle's current position within the PDF view.
     */
    public final void updateOffset() {
        float pos, viewSize, pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = pdfView.getWidth();
        }
        // Example: handle Y 440, previous offset 0, PDF view 1000 and handle 120 give a new offset
        // of 440 / 1000 * 120 = 52.8.
        positionOffset = (pos + positionOffset) / pdfViewSize * viewSize;
    }

    public void setTextColor(int textColor) {
        pageNumText.setTextColor(textColor);
    }

    public void setTextSize(int dp) {
        // The size is read in dip units, so the same value keeps the text about the same physical
        // size on screens of different density.
        pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
}
