package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zalravia.universal.R

/** The phonetics home's first-run notice; closing it records that it was seen. */
class FirstRunDialog(context: Context) : BaseDialog2(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.dialogFirstRunDone).setOnClickListener {
            PrefsHelper.putBoolean("isFirstDialogShow", context, true)
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_first_run
}
