package unnamed;

/**
 * A message being put together for a logger, starting from its format.
 */
public class LogBuilder {

    public final Logger logger;
    public final String format;

    public LogBuilder(Logger logger, String format) {
        this.logger = logger;
        this.format = format;
    }
}
