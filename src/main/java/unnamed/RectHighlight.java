package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectHighlight extends HighlightShape {

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // Draws nothing until a rect is set; the paint passed in is used as given.
        if (getRect() != null) {
            canvas.drawRect(getRect(), paint);
        }
    }
}
