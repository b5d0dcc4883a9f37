/*
 * Declares a single operation, request, which takes a count as a long.
 */
package unnamed;

public interface Subscription {
    void request(long n);
}
