package unnamed

import android.content.Context
import android.widget.Toast
import com.zalravia.common.CommonApplication

/** Short toasts, with or without a context (the application's is used when none is given). */
object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context ?: CommonApplication.getAppContext(), msg, duration).show()
    }

    @JvmStatic
    fun show(msg: CharSequence?) = show(null, msg)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = show(context, msg, duration)

    @JvmStatic
    fun showToast(msg: CharSequence?) = show(null, msg)

    /** The code is not shown, only the message. */
    @JvmStatic
    fun showToast(context: Context?, code: Int, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showMessage(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showShort(msg: CharSequence?) = show(null, msg)

    @JvmStatic
    fun toast(msg: CharSequence?) = show(null, msg)

    /** The code error toasts carry when the caller has none of its own. */
    @JvmStatic
    fun getDefaultErrorCode(): Int = 0
}

fun showToast(msg: CharSequence?) = ToastUtils.show(msg)

fun showToast(context: Context?, msg: CharSequence?) = ToastUtils.show(context, msg)

fun toast(msg: CharSequence?) = ToastUtils.show(msg)

fun Context.toast(msg: CharSequence?) = ToastUtils.show(this, msg)

/** Toast kinds; this toast shows only the text, whatever the kind. */
const val TOAST_TYPE_SUCCESS = 1

fun defaultType(): Int = 0

fun showToastWithType(type: Int, msg: CharSequence?) = ToastUtils.show(msg)

fun showStatusToast(type: Int, msg: CharSequence?) = ToastUtils.show(msg)
