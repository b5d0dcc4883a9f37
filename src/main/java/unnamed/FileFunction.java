package unnamed;

import rx.functions.Func1;

/**
 * A one-argument function for rx Observable operators such as map and filter.
 */
public interface FileFunction<T, R> extends Func1<T, R> {
}
