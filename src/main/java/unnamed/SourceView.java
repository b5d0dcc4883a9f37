package unnamed;

/**
 * The view a DataSetSource creates for the whole set.
 */
public interface SourceView {
}
