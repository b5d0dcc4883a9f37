package unnamed;

/**
 * Base type of the presenters' model and view types; it declares no members.
 */
public interface LogBridge {
}
