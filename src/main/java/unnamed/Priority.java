package unnamed;

/**
 * Priority of an image request.
 */
public enum Priority {
    LOW, MEDIUM, HIGH
}
