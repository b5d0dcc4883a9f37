package unnamed;

/**
 * An event raised by a view, handed to a ViewEventListener.
 */
public class ViewEvent {
}
