package unnamed;

/**
 * Image loader settings read by the display tasks; configuration is the set in force.
 */
public class ImageLoaderConfiguration {

    public ImageLoaderConfiguration configuration = this;

    public boolean logEnabled;
}
