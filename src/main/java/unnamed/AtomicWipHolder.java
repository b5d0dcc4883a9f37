/*
 * Holds a public atomic wip counter used to serialize drain loops.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicWipHolder extends ReactiveBase {

    public final AtomicInteger wip = new AtomicInteger();
}
