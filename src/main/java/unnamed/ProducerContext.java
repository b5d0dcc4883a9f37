/*
 * Declares the per-request state passed to producers. It covers the id and producer name, the
 * image request, the cache choice, priority and request level, a map of extras, prefetch and
 * intermediate-result flags, and registration of callbacks and a listener.
 */
package unnamed;

import java.util.Map;

public interface ProducerContext {

    String getId();

    String getProducerName();

    void setProducerName(String producerName);

    ImageRequest getImageRequest();

    CacheChoice getCacheChoice();

    <E> E getExtra(String key);

    <E> void putExtra(String key, E value);

    Map<String, Object> getExtras();

    void putExtras(Map<String, ?> extras);

    void putStringExtra(String key, String value);

    Priority getPriority();

    ImageRequest.RequestLevel getRequestLevel();

    boolean isPrefetch();

    boolean isIntermediateResultExpected();

    void addCallbacks(ProducerContextCallbacks callbacks);

    void setListener(ImageRequestListener listener);

    Object getCallerContext();

    FetchContext getProducerListener();
}
