/*
 * Builds and shows a comment-entry dialog. The Builder collects the starting text, whether the
 * dialog can be cancelled, whether it sits at the bottom, and a Listener. show then inflates the
 * layout, wires the field and the send button to the listener, and shows the dialog. The listener
 * gets the text after each edit, and on send it gets the dialog together with the current text.
 * Sending does not close the dialog.
 */
package com.zalravia.universal.view

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zalravia.universal.R

/** A comment field with a send button; the listener hears every edit and the send. */
class CommentDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun onCommentChanged(content: String)

        fun onCommentSubmit(dialog: CommentDialog?, content: String)
    }

    class Builder(private val context: Context) {
        private var content = ""
        private var cancelable = true
        private var bottomStyle = false
        private var listener: Listener? = null

        fun setContent(content: String) = apply { this.content = content }

        /** Shows the dialog full width at the bottom of the screen. */
        fun applyDefaultStyle() = apply { bottomStyle = true }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setListener(listener: Listener) = apply { this.listener = listener }

        fun show(): CommentDialog {
            val dialog = CommentDialog(context)
            dialog.setContentView(R.layout.dialog_comment_input)
            dialog.setCancelable(cancelable)
            val input = dialog.findViewById<EditText>(R.id.et_comment_input)
            // The text is set before the watcher is added, so the starting content never reaches
            // onCommentChanged.
            input.setText(content)
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    listener?.onCommentChanged(s.toString())
                }
            })
            dialog.findViewById<TextView>(R.id.tv_comment_send).setOnClickListener {
                // The field is read at click time. The dialog is passed along so the listener can
                // dismiss it after sending.
                listener?.onCommentSubmit(dialog, input.text.toString())
            }
            // Gravity and size are set on the window before show. Without bottomStyle, the dialog
            // keeps the window's default placement.
            if (bottomStyle) {
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            dialog.show()
            return dialog
        }
    }
}
