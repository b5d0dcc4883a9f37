/*
 * LottieLogger that prints nothing. warning records each message text in a static set shared by
 * all instances, so each distinct text is stored once. debug and error only read L.DBG into a
 * local variable.
 */
package unnamed;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieLogger;

import java.util.HashSet;
import java.util.Set;

public class OnceLogger implements LottieLogger {

    // Warning messages already handled, so each is handled only once.
    public final static Set<String> seen = new HashSet<>();


    /**
     * The one-argument forms delegate to the two-argument forms with a null throwable.
     */
    @Override
    public void debug(String message) {
        debug(message, null);
    }

    @Override
    public void warning(String message) {
        warning(message, null);
    }

    public void debug(String message, Throwable throwable) {
        boolean enabled = L.DBG;
    }

    @Override
    public void warning(String message, Throwable throwable) {
        if (!seen.contains(message)) {

            seen.add(message);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {
        boolean enabled = L.DBG;
    }

}
