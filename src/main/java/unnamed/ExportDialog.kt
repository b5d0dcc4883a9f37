/*
 * Shows a cancellable full-screen dialog with two export options. Each option runs the callback
 * the caller supplied when it is tapped.
 */
package unnamed

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elrivio.alipush.R
import com.zalravia.universal.databinding.DialogExportBinding
import java.util.ArrayList

class ExportDialog(
    activity: AppCompatActivity,
    private val exportText: () -> Unit,
    private val exportLecture: () -> Unit
) : Dialog(activity, R.style.FullScreenDialogStyle) {
    private var items = ArrayList<String>()

    init {
        initView()
    }

    private fun initView() {
        val binding = DialogExportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A dialog's window can be null, so the transparent decor background is applied only when
        // a window exists.
        val window = window
        if (null != window) {
            window.decorView?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.transparent)
            )
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Nothing here dismisses the dialog after an option is chosen, so it stays open unless a
        // callback or the user closes it.
        binding.tvExportText.click(3000, false) {
            exportText()
        }
        binding.tvExportLecture.click(3000, false) {
            exportLecture()
        }
    }
}
