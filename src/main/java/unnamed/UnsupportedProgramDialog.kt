package unnamed

import android.app.AlertDialog
import android.content.Context

/** Tells the user that this version can't open a program of the given type. */
class UnsupportedProgramDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage("当前版本并不支持的类型")
        setButton(BUTTON_POSITIVE, "确定") { dialog, _ -> dialog.dismiss() }
    }
}
