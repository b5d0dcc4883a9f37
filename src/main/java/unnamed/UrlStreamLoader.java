/*
 * Lets Glide load java.net.URL models by turning each one into a GlideUrl and handing it to the
 * registered GlideUrl-to-InputStream loader. Factory gets that loader from the
 * MultiModelLoaderFactory, and UrlStreamLoader keeps it as its only state.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Takes URL models, wraps each one in GlideUrl and passes it to modelLoader.
 */
public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
    /**
     * Set once in the constructor, this delegate does all the fetching.
     */
    public final ModelLoader<GlideUrl, InputStream> modelLoader;

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is the loader that multiFactory gives for GlideUrl to
            // InputStream.
            return new UrlStreamLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        /**
         * Nothing is held by the factory, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }

    public UrlStreamLoader(ModelLoader<GlideUrl, InputStream> modelLoader) {
        this.modelLoader = modelLoader;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL url, int width, int height, @NonNull Options options) {
        // Width, height and options pass through unchanged; only the model type differs.
        return this.modelLoader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    @Override
    public boolean handles(@NonNull URL url) {
        // This accepts every URL, so whether a load succeeds depends on the delegate.
        return true;
    }
}
