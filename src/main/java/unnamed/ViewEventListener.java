/*
 * Single-method callback that receives a ViewEvent through onViewEvent.
 */
package unnamed;

public interface ViewEventListener {
  void onViewEvent(ViewEvent event);
}
