/*
 * Builds a consent dialog whose body is assembled from colored text spans and clickable agreement
 * links. The nested Builder stores optional positive and negative button texts with listeners
 * through chained setters, and these must be set before create(). create() then inflates the
 * layout, wires or hides each button, and appends the consent text piece by piece to one TextView.
 * Two agreement links open FlipWebViewActivity with a title and a URL read from ApiConfig, while
 * the third opens a fixed page through LevelConfig.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalravia.common.R
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity

class PrivacyPolicyDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Holds button settings until create(); each setter returns this same Builder so calls can be
     * chained.
     */
    class Builder(private val context: Context) {
        /**
         * Null means create() makes the positive button invisible rather than removing it, so its
         * space in the layout stays reserved.
         */
        private var positiveButtonText: String? = null
        /**
         * Only setPositiveButton assigns this, always together with a non-null text, so a set text
         * always comes with a listener.
         */
        private var positionListener
                : DialogInterface.OnClickListener? = null
        private var negativeButtonText: String? = null
        private var negativeListener
                : DialogInterface.OnClickListener? = null
        /**
         * Builds a fresh dialog and inflated layout from the builder's current state on every
         * call, so calling it twice gives two independent dialogs.
         */
        fun create(): PrivacyPolicyDialog {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // 设置默认样式
            val dialog = PrivacyPolicyDialog(context, R.style.MyDialog)
            // Transparent window background, so only the inflated layout's own drawing is visible
            // around the content.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 填充对话框布局
            val layout: View = inflater.inflate(R.layout.dialog_policy, LinearLayout(context), false)
            // 将布局设置给Dialog
            dialog.setContentView(layout)
            //设置dialog标题
            val tv_title = layout.findViewById<View>(com.zalravia.fanzhuan.R.id.tv_title) as TextView
            // The title is fixed here and does not come from any builder setting.
            tv_title.text = "温馨提示"
            tv_title.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.base_text_color_black_333
                )
            )
            //设置dialog的positiveButton
            if (positiveButtonText != null) {
                (layout.findViewById<View>(R.id.positiveButton) as Button).text =
                    positiveButtonText
                // Button clicks only forward to the listener with this dialog and BUTTON_POSITIVE;
                // nothing here dismisses the dialog, so the listener must do that itself.
                if (positionListener != null) {
                    (layout.findViewById<View>(R.id.positiveButton) as Button)
                        .setOnClickListener {
                            // The lambda reads the builder property when the button is clicked, so
                            // a later setPositiveButton call on the same builder changes which
                            // listener runs.
                            positionListener!!.onClick(
                                dialog,
                               DialogInterface.BUTTON_POSITIVE
                            )
                        }
                }
            } else {
                // 如果没有定义positiveButton文本，则隐藏该按钮
                layout.findViewById<View>(R.id.positiveButton).visibility = View.INVISIBLE
            }
            //设置dialog的negativeButton
            if (negativeButtonText != null) {
                (layout.findViewById<View>(R.id.negativeButton) as Button).text =
                    negativeButtonText
                // Same wiring as the positive button, but passes BUTTON_NEGATIVE so a shared
                // listener can tell the two buttons apart.
                if (negativeListener != null) {
                    (layout.findViewById<View>(R.id.negativeButton) as Button)
                        .setOnClickListener {
                            negativeListener!!.onClick(
                                dialog,
                                DialogInterface.BUTTON_NEGATIVE
                            )
                        }
                }
            } else {
                // 如果没有定义negativeButton文本，则隐藏该按钮
                layout.findViewById<View>(R.id.negativeButton).visibility = View.INVISIBLE
            }
            // Every remaining text segment is appended to this one view in order, so the sequence
            // of appends below is the reading order of the consent text.
            val tv_content = layout.findViewById<View>(com.zalravia.fanzhuan.R.id.tv_content) as TextView
            tv_content.isClickable = true

            // The plain setter uses sp, so 14F here scales with the user's font size setting.
            tv_content.textSize = 14F
            // Greeting with the app name, ending in a newline so the agreement sentence starts on
            // its own line.
            var spanStart = SpannableString("感谢您信任并使用${context.getString(R.string.app_name)}！\n")
            // The greeting uses the darker black_000 color, while every later plain segment uses
            // black_333.
            spanStart.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.base_text_color_black_000
                    )
                ), 0, spanStart.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // 14 with dip=true sizes the greeting in density-independent pixels, unlike the sp
            // view size above, so the two sizes match only at a font scale of 1.0; for example, at
            // a scale of 1.3 the rest of the text renders larger than the greeting.
            spanStart.setSpan(
                AbsoluteSizeSpan(14, true),
                0,
                spanStart.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.append(spanStart)
           // One variable is reused for every plain gray segment; each reassignment builds a new
           // SpannableString, so earlier appended text keeps its spans.
           var spanEnd = SpannableString("请您充分阅读并理解")
            spanEnd.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.base_text_color_black_333)),
                0,
                spanEnd.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.append(spanEnd)
            //最终用户协议开始
            tv_content.appendClickableSpans(
                CollectionUtils.asList("《"+context.getString(R.string.app_name)+context.getString(com.zalravia.fanzhuan.R.string.policydialog_user)+"》"),
                CollectionUtils.asList(R.color.xieyi_dialog_color_yellow),true) {  MutedLog.debug("setSpansetSpansetSpan")
                //协议网页中展示
                val mIntent = Intent(context, FlipWebViewActivity::class.java)
                // The activity title is the app name plus the user agreement label, without the 《》
                // brackets that wrap the link text.
                mIntent.putExtra(
                    IntentExtras.title,
                    context.getString(R.string.app_name) + context.getString(com.zalravia.fanzhuan.R.string.policydialog_user)
                )
                // The URL is read from the ApiConfig singleton when the link is tapped, not when
                // the dialog is built.
                mIntent.putExtra(IntentExtras.url,ApiConfig.instance.userHtmlUrl)
                // The activity starts from the context given to the Builder.
                context.startActivity(mIntent)
            }
            // The separators between the links use the same gray as the other plain segments, so
            // only the links stand out in the link color.
            spanEnd = SpannableString("、")
            spanEnd.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.base_text_color_black_333)),
                0,
                spanEnd.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.append(spanEnd)
            tv_content.appendClickableSpans(
                CollectionUtils.asList("《"+context.getString(R.string.app_name)+context.getString(com.zalravia.fanzhuan.R.string.policydialog_private)+"》"),
                CollectionUtils.asList(R.color.xieyi_dialog_color_yellow),true) {
                //协议网页中展示
                val mIntent = Intent(context, FlipWebViewActivity::class.java)
                mIntent.putExtra(
                    IntentExtras.title,
                    context.getString(R.string.app_name) + context.getString(com.zalravia.fanzhuan.R.string.policydialog_private)
                )
                // Same flow as the user agreement link, but with the privacy label and ApiConfig's
                // privacy URL.
                mIntent.putExtra(IntentExtras.url,ApiConfig.instance.privateFlippedUrl)
                context.startActivity(mIntent)
            }
            spanEnd = SpannableString("和")
            spanEnd.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.base_text_color_black_333
                    )
                ), 0, spanEnd.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.append(spanEnd)
            // Unlike the two links above, the third link opens a fixed page through
            // LevelConfig.openWebPage, using its bracket-free label as the title.
            tv_content.appendClickableSpans(
                CollectionUtils.asList("《个人信息第三方共享清单》"),
                CollectionUtils.asList(R.color.xieyi_dialog_color_yellow),true) {  MutedLog.debug("setSpansetSpansetSpan")
                //协议网页中展示
                LevelConfig.openWebPage(
                    context,"https://app.example/web/sdk.html",
                    "个人信息第三方共享清单"
                )
            }
            // This sentence names the agree button by fixed text that is independent of the label
            // passed to setPositiveButton.
            spanEnd = SpannableString("，点击'同意'按钮代表您已同意前述协议及以下约定。\n我们深知个人信息对您的重要性，我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。\n")
            spanEnd.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.base_text_color_black_333)),
                0,
                spanEnd.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.append(spanEnd)

            //协议结束了
            spanEnd = SpannableString("为了向您提供更适合的学习方式、学习提醒等服务，我们需要收集您的设备信息等个人信息。此外在首次安装我们会询问您是否授权以下相关权限：\n" +
                    "1、设备权限：关联、管理您的用户信息\n" +
                    "2、通知权限：提供学习提醒等服务\n" +
                    "3、储存权限：用于保存用户数据\n"+
                    "您可以在手机的设置功能中选择打开或关闭部分或全部权限，从而允许或拒绝我们收集和使用您的相应个人信息。")
            // The permission notice is appended last and carries no links, only the shared gray
            // color.
            spanEnd.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.base_text_color_black_333
                    )
                ), 0, spanEnd.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.append(spanEnd)
            dialog.setContentView(layout)
            // The dialog is returned without being shown, so the caller must call show() itself.
            return dialog
        }

        /**
         * 设置negativeButton的文本和点击事件
         */
        fun setNegativeButton(
            negativeButtonText: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            // Overwrites any earlier text and listener, so only the last call's pair takes effect
            // in create().
            this.negativeButtonText = negativeButtonText
            negativeListener = listener
            return this
        }

        /**
         * 设置positiveButton的文本和点击事件
         */
        fun setPositiveButton(
            positiveButtonText: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            // Overwrites any earlier pair; both arguments are non-null, so a configured positive
            // button always has both a label and a listener.
            this.positiveButtonText = positiveButtonText
            positionListener = listener
            return this
        }
    }
}
