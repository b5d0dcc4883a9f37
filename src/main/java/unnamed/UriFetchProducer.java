/*
 * Produces an ImageInfo for the context's Uri by opening a stream through the ContentResolver and
 * passing it to getImageInfo with -1 as the second argument.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class UriFetchProducer extends BaseProducer {
  public final ContentResolver resolver;

  public UriFetchProducer(Executor executor, ProducerContext context, ContentResolver resolver) {
    super(executor, context);
    this.resolver = resolver;
  }

  @Override
  public ImageInfo produceResult(FetchContext context) throws IOException {
    Uri uri = context.getUri();

    InputStream is = resolver.openInputStream(uri);
    // ContentResolver.openInputStream can return null, so the stream is checked before use.
    Preconditions.checkNotNull(is, "ContentResolver returned null InputStream");
    return getImageInfo(is, -1);
  }

  @Override
  public String getProducerName() {
    return "QualifiedResourceFetchProducer";
  }
}
