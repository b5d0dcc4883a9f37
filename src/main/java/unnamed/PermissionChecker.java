package unnamed;

/**
 * Permission checks for taking photos.
 */
public final class PermissionChecker {
    /**
     * State of the permissions an action needs; WAIT while the user is being asked.
     */
    public enum Listener {GRANTED, DENIED, WAIT}
}
