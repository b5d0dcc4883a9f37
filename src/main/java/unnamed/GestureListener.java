package unnamed;

/**
 * Receives the drags, flings and scales that TouchGestureHandler recognises.
 */
public interface GestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
