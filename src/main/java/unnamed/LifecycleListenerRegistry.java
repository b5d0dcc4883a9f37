/*
 * Contract for attaching and detaching LifecycleListener instances.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface LifecycleListenerRegistry {

  void addListener(@NonNull LifecycleListener listener);

  void removeListener(@NonNull LifecycleListener listener);
}
