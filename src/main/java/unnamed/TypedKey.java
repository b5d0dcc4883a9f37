package unnamed;

/**
 * A key that tells where its typed value comes from.
 */
public interface TypedKey {

    TypeSource getSource();
}
