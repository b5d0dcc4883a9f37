package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment
import java.util.Stack

/**
 * Process-wide registry: the last pushed Activity is treated as the current one.
 */
object ActivityStack {
    @JvmField
    var activityStack: Stack<Activity?>? = Stack()

    @JvmField
    var fragmentStack: Stack<Fragment>? = Stack()

    //添加Activity到堆栈
    fun pushActivity(activity: Activity?) {
        // The field is public and nullable, so it is recreated here if it was set to null.
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    //获取当前Activity（栈顶）
    val currentActivity: Activity?
        get() {
            var activity: Activity? = null
            try {
                // Returns null while the stack is null or empty.
                if (activityStack != null && activityStack!!.size > 0) {
                    activity = activityStack!!.lastElement()
                }
            } catch (ignored: Exception) {
            }
            return activity
        }

    /** The newest open activity of the given class, or null. */
    @JvmStatic
    fun findActivity(cls: Class<*>): Activity? = activityStack?.lastOrNull { cls.isInstance(it) }

    /** The newest open activity whose local class name is className, or null. */
    @JvmStatic
    fun getActivity(className: String?): Activity? = activityStack?.lastOrNull { it?.localClassName == className }

    /** True while activity, under className, is the current (top) one. */
    fun check(activity: Activity, className: String): Boolean =
        currentActivity === activity && activity.localClassName == className

    //结束指定的Activity
    fun finishActivity(activity: Activity?) {
        // Activities already finishing are skipped so finish() is not called twice.
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivities() {
        // activityStack must be non-null here. Entries are finished from the bottom up, then the
        // stack is emptied.
        val size = activityStack!!.size
        for (i in 0 until size) {
            if (null != activityStack!![i]) {
                finishActivity(activityStack!![i])
            }
        }
        activityStack!!.clear()
    }

    /** The screen the app was entered through (a login screen, when not signed in). */
    @JvmField
    var entryClass: Class<*>? = null

    fun markKids(cls: Class<*>) {
        entryClass = cls
    }

    //移除Activity
    fun removeActivity(activity: Activity?) {
        if (activity != null) {
            activityStack!!.remove(activity)
        }
    }
}
