package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Base of the producers that fetch an encoded image on executor: a subclass opens the data and
 * getImageInfo wraps it.
 */
public abstract class BaseProducer {

    public final Executor executor;
    public final ProducerContext context;

    public BaseProducer(Executor executor, ProducerContext context) {
        this.executor = executor;
        this.context = context;
    }

    public abstract ImageInfo produceResult(FetchContext context) throws IOException;

    public abstract String getProducerName();

    /** Wraps the stream; a length of -1 means the length is unknown. */
    public ImageInfo getImageInfo(InputStream is, int length) {
        return new ImageInfo(is, length < 0 ? 0 : length);
    }
}
