/*
 * Callback contract that combines attach, load-more and transform callbacks with zoom, scroll,
 * position, drag, tile and fling notifications, each taking a refresh header or footer view as its
 * first argument.
 */
package unnamed;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Implementers must also supply every ViewerAttachListener, OnLoadMoreListener and
 * TransformListener method; too many methods for a lambda.
 */
public interface GestureEventListener extends ViewerAttachListener, OnLoadMoreListener, TransformListener {
  void onZoomToggled(RefreshFooter view, boolean zoomed);
  void onScrollOffset(RefreshHeader view, int dx, int dy);
  void onPositionChanged(RefreshHeader view, int translationX, int translationY);
  void onDragStateChanged(RefreshHeader view, boolean dragging);
  void onTileScaled(RefreshFooter view, int scaleX, int scaleY);
  void onTileMoved(RefreshFooter view, int x, int y);
  /**
   * Fling start goes with a RefreshHeader and fling end with a RefreshFooter; both pass the same
   * velocity parameters.
   */
  void onFlingStarted(RefreshHeader view, boolean fromTile, float velocity, int velocityX, int velocityY, int maxVelocity);
  void onFlingEnded(RefreshFooter view, boolean fromTile, float velocity, int velocityX, int velocityY, int maxVelocity);
}
