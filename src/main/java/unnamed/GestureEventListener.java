package unnamed;

/**
 * Implementers must also supply every ViewerAttachListener, ImageSizeListener and
 * TransformListener method; too many methods for a lambda.
 */
public interface GestureEventListener extends ViewerAttachListener, ImageSizeListener, TransformListener {
  void onZoomToggled(TileView view, boolean zoomed);
  void onScrollOffset(ZoomView view, int dx, int dy);
  void onPositionChanged(ZoomView view, int translationX, int translationY);
  void onDragStateChanged(ZoomView view, boolean dragging);
  void onTileScaled(TileView view, int scaleX, int scaleY);
  void onTileMoved(TileView view, int x, int y);
  /**
   * onFlingStarted and onFlingEnded take the same parameters but different view types.
   */
  void onFlingStarted(ZoomView view, boolean fromTile, float velocity, int velocityX, int velocityY, int maxVelocity);
  void onFlingEnded(TileView view, boolean fromTile, float velocity, int velocityX, int velocityY, int maxVelocity);
}
