/*
 * Shows one shared Toast with a custom layout at the top of the screen. The toast is built on the
 * first showProgressToast call and reused on every later call. On creation, adjustToastWindow
 * reads the toast's private mTN and mParams fields by reflection to set a window animation, window
 * flags and the full screen width. Both toast and messageView are stored in this object, so they
 * persist across all callers and screens.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.zalravia.common.R

 object StudyProgressToast {
  var toast: Toast? = null
     var messageView:TextView? = null
    /**
     * 使用反射强制定制 Toast.show() 时候的弹出动画。
     * 目前已知可行的实现方式有两种。
     *
     *
     * 1. 利用 Toast.setView() 设置自定义的 view;
     * 2. Toast 只设置 Toast.setText()文本;
     * 都可以进行样式定制。
     *
     *
     * 由于在custom layout 中自定义 toast 样式过于繁琐,
     * 所以这里需要反射 TN 来修改参数。
     */
    fun getFieldValue(toast: Any, fieldName: String): Any? {
        // Only fields declared on the object's own class are looked up, not inherited ones, and
        // isAccessible is set so private fields can be read.
        val field = toast.javaClass.getDeclaredField(fieldName)
        return if (field != null) {
            field.isAccessible = true
            field[toast]
        } else null
    }

    /**
     * Toast 是一种bad practice
     * 此方法只适合很小众的强行使用的场景
     */
    fun adjustToastWindow(context: Context) {
        // Any exception here, including one from toast being null, is caught and printed, and the
        // toast then keeps its default window settings.
        try {
            val mTNObj = getFieldValue(toast!!, "mTN")
            if (mTNObj != null) {
                val params = getFieldValue(mTNObj, "mParams")
                if (params != null && params is WindowManager.LayoutParams) {
                    params.windowAnimations = R.style.NotificationToastStyle // 需要定制的资源Id
                    //全屏显示
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    params.width = ViewUtils.getScreenWidth(context) * 1
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressToast(context: Context) {
        if (null == toast) {
            // Using applicationContext means the toast stored in this object keeps no reference to
            // the passed Activity or other short-lived context.
            toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_LONG)
            val toastView = LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_toast_study_progress, null)
            toast?.setView(toastView)


            messageView = toastView.findViewById<TextView>(android.R.id.message)
            toast?.setMargin(0f, 0f)
            toast?.setGravity(Gravity.TOP, 0, 0)

            //不加这行，系统toast的宽度刚好是实际文本宽度；加了这句全屏显示。
            adjustToastWindow(context)
        }
        // Later calls skip the block above and only show the same toast again, with the same view
        // and window settings.
        toast?.show()
    }


}
