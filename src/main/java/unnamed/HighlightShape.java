package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A highlight drawn over the area given by rect.
 */
public abstract class HighlightShape {

    public RectF rect;

    public RectF getRect() {
        return rect;
    }

    public abstract void onDraw(Canvas canvas, Paint paint);
}
