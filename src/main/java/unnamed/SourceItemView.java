package unnamed;

/**
 * The view a DataSetSource creates for one item.
 */
public interface SourceItemView {
}
