/*
 * Shows a dialog built from a RouteInfoEntity, with its cover image, its description, a button
 * that opens routeUrl through RouteNavigator and a close icon. With a null entity or null fields,
 * the image gets an empty URL, the title stays empty and the button only dismisses.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.RouteInfoEntity
import com.zalravia.universal.R

class ClipboardRouteDialog(context: Context, private val routeInfo: RouteInfoEntity?) : BaseDialog2(context) {

    private fun onGoNextClick(view: View) {
        // The dialog is dismissed before navigating, and nothing opens when routeUrl is null.
        dismiss()
        routeInfo?.routeUrl?.let {
            RouteNavigator.openRoute(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlideUtils.loadImage(context, routeInfo?.coverUrl ?: "", findViewById<QMUIRadiusImageView>(R.id.dialogClipImg))
        findViewById<AppCompatTextView>(R.id.dialogClipTitle).text = routeInfo?.routeDesc ?: ""
        findViewById<QMUIButton>(R.id.dialogClipGoNext).setOnClickListener { onGoNextClick(it) }
        findViewById<ImageView>(R.id.dialogClipClose).setOnClickListener { onCloseClick(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clipboard_route
    }
}
