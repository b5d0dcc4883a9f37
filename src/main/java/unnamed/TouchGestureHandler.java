/*
 * Turns a stream of MotionEvents into drag, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent passes each event first to a ScaleGestureDetector, whose callback reports usable
 * scale factors with their focus point, and then to handleTouch, which follows one active pointer.
 * handleTouch keeps the last position, a dragging flag and a VelocityTracker across events. A drag
 * begins once the touch slop is crossed, each move is reported as a delta, and an up event after a
 * drag may report a fling. The pointer index cached at the end of each event is the one used to
 * read coordinates in the next event.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureHandler {
    /**
     * Scaled by ViewConfiguration for this device, in pixels per second, which matches the units
     * computeCurrentVelocity(1000) produces.
     */
    public final float minFlingVelocity;
    public final float touchSlop;
    public GestureListener listener;
    public float lastY;
    public float lastX;
    public final ScaleGestureDetector scaleDetector;
    /**
     * The pointer id being followed; -1 means none and is set on up and cancel.
     */
    public int activePointerId = -1;
    /**
     * Index of the active pointer in the last handled event. It is computed at the end of
     * handleTouch and read by getActiveX and getActiveY.
     */
    public int pointerIndex = 0;
    public boolean isDragging;
    /**
     * Exists from a down event until up or cancel recycles it and sets it to null.
     */
    public VelocityTracker velocityTracker;

    /**
     * If reading at the cached index throws, the first pointer's X is used instead.
     */
    public final float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(pointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(pointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isScaleInProgress() {
        return this.scaleDetector.isInProgress();
    }

    public TouchGestureHandler(Context context, GestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = (float)configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = (float)configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // NaN or infinite factors are rejected with false; a negative factor is skipped
                // but still returns true.
                float scale = detector.getScaleFactor();
                if (!Float.isNaN(scale) && !Float.isInfinite(scale)) {
                    if (scale >= 0.0F) {
                        TouchGestureHandler.this.listener.onScale(scale, detector.getFocusX(), detector.getFocusY());
                    }

                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Every event reaches the scale detector before the drag logic, so a pinch and a drag
            // can both be reported from the same moves.
            this.scaleDetector.onTouchEvent(ev);
            return this.handleTouch(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public final boolean handleTouch(MotionEvent ev) {
        switch(ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Follows the first pointer of the new gesture and starts a fresh velocity sample.
                this.activePointerId = ev.getPointerId(0);
                this.velocityTracker = VelocityTracker.obtain();
                if(null != this.velocityTracker) {
                    this.velocityTracker.addMovement(ev);
                }

                this.lastX = this.getActiveX(ev);
                this.lastY = this.getActiveY(ev);
                // Cleared only here, so after a cancel the flag keeps its value until the next
                // down.
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                this.activePointerId = -1;
                if(this.isDragging && this.velocityTracker != null) {
                    this.lastX = this.getActiveX(ev);
                    this.lastY = this.getActiveY(ev);
                    this.velocityTracker.addMovement(ev);
                    // 1000 gives velocity in pixels per second. For example, vX -1200 and vY 300
                    // with a minimum of 50 give a largest magnitude of 1200, so onFling receives
                    // the negated values 1200 and -300.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float vX = this.velocityTracker.getXVelocity();
                    float vY = this.velocityTracker.getYVelocity();
                    if(Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                    }
                }

                if(this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = this.getActiveX(ev);
                float y = this.getActiveY(ev);
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                // Until dragging starts, lastX and lastY stay at the down point, so the slop test
                // uses total distance. With a slop of 8, moving x from 100 to 103 gives 3 and no
                // drag; moving on to 109 gives 9, which starts the drag and reports the full 9 as
                // the first delta.
                if(!this.isDragging) {
                    // Dragging starts once the pointer has moved at least the touch slop
                    this.isDragging = Math.sqrt((double)(dx * dx + dy * dy)) >= (double)this.touchSlop;
                }

                if(this.isDragging) {
                    this.listener.onDrag(dx, dy);
                    this.lastX = x;
                    this.lastY = y;
                    // The velocity sample only collects moves made while dragging.
                    if(this.velocityTracker != null) {
                        this.velocityTracker.addMovement(ev);
                    }
                }
                break;
            // A cancel never reports a fling.
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = -1;
                if(this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The active pointer went up: continue tracking with the other pointer
                int pointerIndex = MotionEventHelper.getActionPointerIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if(pointerId == this.activePointerId) {
                    // Only two pointers are considered: lifting index 0 hands over to index 1, and
                    // lifting any other index hands over to index 0.
                    int newPointerIndex = pointerIndex == 0?1:0;
                    this.activePointerId = ev.getPointerId(newPointerIndex);
                    // Taking the new pointer's position as the last point keeps the next move
                    // delta from jumping by the distance between the fingers.
                    this.lastX = ev.getX(newPointerIndex);
                    this.lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer, id 0 is looked up. findPointerIndex gives -1 for an id that is
        // not in this event, and the coordinate getters then use their fallback if reading that
        // index throws.
        this.pointerIndex = ev.findPointerIndex(this.activePointerId != -1?this.activePointerId:0);
        return true;
    }
}
