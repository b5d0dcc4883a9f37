package unnamed;

/**
 * A state of a transform, as reported before and after it is applied.
 */
public class TransformPoint {
}
