/*
 * Declares a generic source that delivers results of type T to a consumer, using a context.
 */
package unnamed;

public interface Producer<T> {

    void produce(Consumer<T> consumer, ProducerContext context);
}
