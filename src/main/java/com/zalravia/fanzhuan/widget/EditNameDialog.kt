/*
 * Shows a bottom dialog with a text field and a commit view for editing a name. The Builder
 * creates the dialog and looks up both views at construction. Chained calls then attach input
 * watching, cancel behaviour, initial text and a confirm callback before show() displays the
 * dialog. Content is set in init so that the Builder's findViewById calls succeed before the
 * dialog is shown. onCreate styles the window as full width, wrapping its height and anchored to
 * the bottom.
 */
package com.zalravia.fanzhuan.widget

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatEditText
import com.zalravia.common.R

class EditNameDialog constructor(context: Context) : AppCompatDialog(context, R.style.Dialog_Bottom) {

    /**
     * Receives the dialog so the callback can dismiss it, along with the current text, which is
     * never null.
     */
    interface OnConfirmListener {
        fun onConfirm(dialog: EditNameDialog?, text: String)
    }

    init {
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(com.zalravia.fanzhuan.R.layout.flip_userinfo_update_dialog)
    }

    /**
     * This runs when the dialog is first shown, so the window styling applies only then and not
     * during construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.color.windowBackground)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        window?.attributes = attributes
    }

    class Builder(private var context: Context) {

        private var dialog: EditNameDialog? = null
        /**
         * These are null if the layout lacks the ids, and every builder method then becomes a
         * no-op on them.
         */
        private var editText: AppCompatEditText?
        private var commitView: TextView?

        init {
            dialog = EditNameDialog(context)
            editText = dialog?.findViewById(com.zalravia.fanzhuan.R.id.et_content)
            commitView = dialog?.findViewById(com.zalravia.fanzhuan.R.id.tv_commit)
        }

        /**
         * Enables commit only while the field is non-empty. Each call adds another watcher.
         */
        fun watchInput(): Builder {
            editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    commitView?.isEnabled = s?.isNotEmpty() == true
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            return this
        }

        /**
         * Applies the same setting to both the back key and taps outside the dialog.
         */
        fun setCancelable(cancelable: Boolean):  Builder{
            dialog?.setCancelable(cancelable)
            dialog?.setCanceledOnTouchOutside(cancelable)
            return this
        }

        /**
         * Empty text leaves the field unchanged. Commit is disabled afterwards in every case. If
         * watchInput ran first, setting "Tom" fires onTextChanged, which enables commit, and the
         * next line turns it off again until the user edits.
         */
        fun setText(text: String): Builder {
            if (!TextUtils.isEmpty(text)) {
                editText?.setText(text)
            }
            commitView?.isEnabled = false
            return this
        }

        fun setOnConfirmListener(listener: OnConfirmListener?): Builder {
            // Each call replaces the click listener. With a null listener a tap does nothing, and
            // a null editable is reported as "".
            commitView?.setOnClickListener {
                var text: String? = ""
                if (editText?.text != null) {
                    text = editText?.text.toString()
                }
                listener?.onConfirm(dialog, text ?: "")
            }
            return this
        }

        fun show() {
            // Focus is requested before show() so that the field is focused as soon as the dialog
            // appears.
            editText?.requestFocus()
            dialog?.show()
        }
    }
}
