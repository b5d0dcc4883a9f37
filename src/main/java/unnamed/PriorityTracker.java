/*
 * Keeps a max-ordered multiset of active priorities under one lock and caches the largest value.
 * Callers use verifyPriority to fail unless theirs is that largest value. Each remove recomputes
 * the largest value and wakes any threads waiting on the lock.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.PriorityQueue;

public final class PriorityTracker {
    public final Object lock = new Object();
    /**
     * Reverse ordering makes peek return the largest value. Duplicates are kept as separate
     * entries.
     */
    public final PriorityQueue<Integer> priorities = new PriorityQueue<>(10, Collections.reverseOrder());
    public int highest = Integer.MIN_VALUE;

    public void add(int priority) {
        synchronized (lock) {
            priorities.add(priority);
            highest = Math.max(highest, priority);
        }
    }

    public void verifyPriority(int priority) throws PriorityTooLowException {
        synchronized (lock) {
            // Any priority other than the current highest is rejected. With nothing added, highest
            // is MIN_VALUE, so a call with MIN_VALUE passes.
            if (highest != priority) {
                throw new PriorityTooLowException(priority, highest);
            }
        }
    }

    public void remove(int priority) {
        synchronized (lock) {
            priorities.remove(Integer.valueOf(priority));
            // For example, after add(5), add(10) and remove(10), highest is 5. Removing the last
            // entry resets highest to MIN_VALUE.
            highest = priorities.isEmpty() ? Integer.MIN_VALUE : Preconditions.checkNotNull(priorities.peek()).intValue();
            lock.notifyAll();
        }
    }

    public static class PriorityTooLowException extends IOException {
        public PriorityTooLowException(int priority, int highest) {
            super("Priority too low [priority=" + priority + ", highest=" + highest + "]");
        }
    }
}
