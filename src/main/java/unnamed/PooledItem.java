package unnamed;

/**
 * An object that goes back to its pool when released.
 */
public abstract class PooledItem {

    public abstract void release();

    public interface Recycler<T> {
        void recycle(T item);
    }
}
