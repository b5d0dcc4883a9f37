package unnamed;

/**
 * Size limit for compressing photos; CompressOptions.ofLuban turns it into compress options.
 */
public class LubanOptions {
    public int maxSize;

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        /**
         * Largest compressed file, in bytes.
         */
        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public LubanOptions build() {
            return options;
        }
    }
}
