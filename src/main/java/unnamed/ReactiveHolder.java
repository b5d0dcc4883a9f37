/*
 * Adds nothing to AtomicWipHolder; subclasses inherit its wip counter.
 */
package unnamed;

public class ReactiveHolder extends AtomicWipHolder{
}
