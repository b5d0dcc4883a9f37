/*
 * EventRecorder that appends each posted event to an in-memory ArrayList; post never reads or sets
 * the per-thread tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TaggedRecorder implements EventRecorder {

  public final ThreadLocal<String> tag = new ThreadLocal<>();
  public final List<LogEvent> events = new ArrayList<>();

  @Override
  public void post(LogEvent event) {
    events.add(event);
  }
}
