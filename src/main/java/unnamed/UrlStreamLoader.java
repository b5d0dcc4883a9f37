package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

/**
 * Takes URL models, wraps each one in O0O0O00O0OO0O00OO0O and passes it to modelLoader.
 */
public class UrlStreamLoader implements O0OO0O000O0O0OOO0O0<URL, InputStream> {
    public final O0OO0O000O0O0OOO0O0<O0O0O00O0OO0O00OO0O, InputStream> modelLoader;

    public static class Factory implements O0OO0O000O0OO0O0O0O<URL, InputStream> {

        @NonNull
        @Override
        public O0OO0O000O0O0OOO0O0<URL, InputStream> O000O0O00OO0O0OOOO0(O0OO0O00O0O0OOO00O0 multiFactory) {
            // The delegate is the loader that multiFactory gives for O0O0O00O0OO0O00OO0O to
            // InputStream.
            return new UrlStreamLoader(multiFactory.O000O0O00OO0OO0OO0O(O0O0O00O0OO0O00OO0O.class, InputStream.class));
        }
    }

    public UrlStreamLoader(O0OO0O000O0O0OOO0O0<O0O0O00O0OO0O00OO0O, InputStream> modelLoader) {
        this.modelLoader = modelLoader;
    }

    /**
     * Width, height and options are passed to the delegate unchanged.
     */
    @Override
    public O0OO0O000O0O0OOO0O0.O000O0O00OO0O0OOO0O<InputStream> O000O0O00OO0O0OOOO0(@NonNull URL url, int i, int i2, @NonNull O0OO0OOOO00O000OO00 options) {
        return this.modelLoader.O000O0O00OO0O0OOOO0(new O0O0O00O0OO0O00OO0O(url), i, i2, options);
    }

    /**
     * Returns true for every URL, whatever its scheme.
     */
    @Override
    public boolean O000O0O00OO0O0OOO0O(@NonNull URL url) {
        return true;
    }
}
