/*
 * Provides static helpers that each take a ReadableConfig and forward the call to the Config from
 * its getConfig(), returning that result unchanged, so callers can query options without fetching
 * the Config themselves. Every helper fetches the Config again on each call and keeps no state of
 * its own.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

import java.util.Set;

public final class ReadableConfigKt {
    public static boolean hasOption(ReadableConfig readableConfig, @NonNull Config.Option option) {
        return readableConfig.getConfig().containsOption(option);
    }

    /**
     * Passes idToMatch and matcher straight to Config.findOptions; results arrive only through the
     * matcher's callbacks, since nothing is returned.
     */
    public static void findOptions(ReadableConfig readableConfig, @NonNull String idToMatch, @NonNull Config.OptionMatcher matcher) {
        readableConfig.getConfig().findOptions(idToMatch, matcher);
    }

    @NonNull
    public static Config.OptionPriority getOptionPriority(ReadableConfig readableConfig, @NonNull Config.Option option) {
        return readableConfig.getConfig().getOptionPriority(option);
    }

    @NonNull
    public static Set getPriorities(ReadableConfig readableConfig, @NonNull Config.Option option) {
        return readableConfig.getConfig().getPriorities(option);
    }

    @NonNull
    public static Set listOptions(ReadableConfig readableConfig) {
        return readableConfig.getConfig().listOptions();
    }

    @Nullable
    public static Object retrieveOption(ReadableConfig readableConfig, @NonNull Config.Option option) {
        return readableConfig.getConfig().retrieveOption(option);
    }

    /**
     * This three-argument overload hands valueToReturn to Config as the value to use when the
     * option is absent.
     */
    @Nullable
    public static Object retrieveOption(ReadableConfig readableConfig, @NonNull Config.Option option, @Nullable Object valueToReturn) {
        return readableConfig.getConfig().retrieveOption(option, valueToReturn);
    }

    @Nullable
    public static Object retrieveOptionWithPriority(ReadableConfig readableConfig, @NonNull Config.Option option, @NonNull Config.OptionPriority priority) {
        return readableConfig.getConfig().retrieveOptionWithPriority(option, priority);
    }
}
