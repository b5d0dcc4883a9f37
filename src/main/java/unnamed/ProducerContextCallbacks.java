/*
 * Declares notifications for cancellation and for changes to prefetch, intermediate-result
 * expectation or priority.
 */
package unnamed;

public interface ProducerContextCallbacks {

    void onCancellationRequested();

    void onIsPrefetchChanged();

    void onIsIntermediateResultExpectedChanged();

    void onPriorityChanged();
}
