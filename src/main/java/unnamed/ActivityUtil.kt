/*
 * Keeps a process-wide stack of Activity instances, with the newest last, so code can look them up
 * by instance, class or name, finish them, or exit the app. Entries are pushed with addActivity.
 * Every finish path goes through finishActivity, which removes the entry before calling finish, so
 * the stack never keeps an Activity it has finished.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import java.util.Stack

/**
 * Activity栈式管理
 *
 */
object ActivityUtil {

    val TAG = "ActivityUtil"


    var activityStack: Stack<Activity>? = Stack<Activity>()

    /**
     * 将一个Activity放到栈顶
     *
     * @param activity
     */
    fun addActivity(activity: Activity) {
        activityStack!!.add(activity)
    }

    /**
     * 退出App
     *
     * 注意：
     * code!=0时，杀掉进程
     *
     * @param code 退出码
     */
    fun exitApp(code: Int? = 0) {
        try {
            clearStack()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // A null or nonzero code kills the process first. A zero code skips that and goes
            // straight to System.exit, so exitApp() clears the stack and then exits with status 0.
            if (code == null || code != 0)
                Process.killProcess(Process.myPid())
            System.exit(code!!)
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param activity
     */
    fun finishActivity(activity: Activity?) {
        activity?.apply {
            if (activityStack?.contains(this) == true) {
                activityStack?.remove(activity)
                finish()
            }
        }

    }

    /**
     * 结束指定类名的Activity
     *
     * @param clazz Activity Class
     */
    fun finishActivity(clazz: Class<*>) {
        run loop@{
            // finishActivity removes the match from this same stack, so the loop must stop right
            // after it. Only the first instance from the bottom is finished.
            activityStack!!.forEach {
                if (it.javaClass == clazz) {
                    finishActivity(it)
                    return@loop
                }
            }
        }
    }

    /**
     * 结束所有Activity
     *
     * 注意：
     * 从后往前遍历，防止越界
     * 栈底(i=0)的Activity不在此结束，只随栈一起清空
     */
    fun clearStack() {
        val stack = activityStack ?: return
        for (i in stack.size - 1 downTo 0) {
            if (i < stack.size && i > 0 && stack[i] != null) {
                finishActivity(stack[i])
            }
        }
        stack.clear()
    }


    /**
     * 除了此Activity，结束其他所有Activity
     *
     * @param clazz Activity class
     */
    fun finishOtherActivities(clazz: Class<*>) {
        // Walks top-down because each finish shrinks the stack. All instances of clazz stay, and
        // every other entry is finished.
        for (i in activityStack!!.size - 1 downTo 0) {
            if (activityStack!![i] != null && activityStack!![i].javaClass != clazz) {
                finishActivity(activityStack!![i])
            }
        }
    }

    /**
     * 查找指定类的Activity
     *
     * @param cls class
     * @return 如果找到，返回此Activity，否则返回null
     */
    fun findActivity(cls: Class<*>): Activity? {
        // Stack iterates bottom to top, so with several instances of cls the oldest one pushed is
        // returned.
        activityStack?.forEach {
            if (it.javaClass == cls) {
                return it
            }
        }
        return null
    }

    /**
     *  通过类名查找栈中的Activity
     *
     * @param clsName
     * @return 找到的Activity，否则返回null
     */
    fun findActivityByName(clsName: String): Activity? {
        var activity: Activity? = null
        if (activityStack != null && activityStack!!.size > 0) {
            for (i in activityStack!!.size - 1 downTo 0) {
                val localClassName = activityStack!![i].localClassName
                // Each match overwrites the previous one and the walk runs top-down, so the result
                // is the match nearest the bottom; case is ignored.
                if (localClassName.equals(clsName, true)
                ) {
                    activity = activityStack!![i]
                }
            }
        }
        return activity
    }

    /**
     * 返回当前栈中最顶层的Activity
     *
     * @return 栈为空时返回null
     */
    fun getTopActivity(): Activity? {
        // A null stack counts as empty.
        if (activityStack?.isEmpty() ?: true) {
            return null
        }
        return activityStack!!.lastElement()
    }

    /**
     * 判断app在前台
     *
     * @param context   上下文
     * @param className app顶端类名
     * @return 返回真假，App是否在前台的标志
     */
    fun isForeground(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) return false

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(1)
        if (list != null && list.size > 0) {
            val topActivity = list[0].topActivity
            // Only the text after the last dot is compared, ignoring case. For example, a top
            // activity a.b.MainActivity matches "mainactivity" but not "b.MainActivity".
            val topClassName = topActivity?.className?.split(".")?.last()
            MutedLog.debug("isForeground:$topClassName")
            if (topClassName != null && className.equals(topClassName, true)) {
                return true
            }
        }
        return false
    }


    /**
     * 将Activity 移出队列
     *
     * @param activity
     */
    fun removeActivity(activity: Activity?) {
        // Only drops the entry; unlike finishActivity it never calls finish.
        if (activity != null && activityStack!!.contains(activity)) {
            activityStack!!.remove(activity)
        }
    }
}
