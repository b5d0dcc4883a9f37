/*
 * Forwards each posted LogEvent to a static recorder, which is a TaggedRecorder unless bus is
 * reassigned.
 */
package unnamed;

public final class EventFacade {

  public static EventRecorder bus = new TaggedRecorder();

  public static void post(LogEvent event) {
    bus.post(event);
  }

}
