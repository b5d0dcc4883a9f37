package unnamed;

/** Which text a player shows: the original, English only or Chinese only. */
public enum TransformMode {
    TRANSFORM_DEFAULT, TRANSFORM_ENGLISH, TRANSFORM_CHINESE
}
