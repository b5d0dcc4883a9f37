package unnamed

import java.io.Closeable

/**
 * Context element that can be closed.
 */
abstract class CloseableContextElement : O00OO0O0O0O0O0OO00O(), Closeable {
    /**
     * The lambda yields null for elements that are not a CloseableContextElement.
     */
    companion object Key : O000O0O0OO0OO0O0OO0<O00OO0O0O0O0O0OO00O, CloseableContextElement>(
        O00OO0O0O0O0O0OO00O.Key,
        { it as? CloseableContextElement }
    )
}
