/*
 * Marker interface with no methods, for events passed to EventFacade.post and stored by
 * TaggedRecorder.
 */
package unnamed;

public interface LogEvent {
}
