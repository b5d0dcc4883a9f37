/*
 * Ties a target's EventBus registration to this helper: registered on construction and
 * unregistered by unbind or release, and skipped entirely when the target has no public @Subscribe
 * method.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Keeps a screen's @Subscribe methods on the app's EventBus from bind/create until unbind/release. */
class LifecycleHelper private constructor(private val target: Any) {
    /**
     * Class.methods holds only public methods, inherited ones included.
     */
    private val registered = target.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }

    init {
        // Skips registering twice, which EventBus would reject.
        if (registered && !EventBus.getDefault().isRegistered(target)) EventBus.getDefault().register(target)
    }

    fun unbind() {
        if (registered) EventBus.getDefault().unregister(target)
    }

    fun release() = unbind()

    companion object {
        @JvmStatic
        fun bind(target: Any) = LifecycleHelper(target)

        @JvmStatic
        fun create(target: Any) = LifecycleHelper(target)
    }
}
