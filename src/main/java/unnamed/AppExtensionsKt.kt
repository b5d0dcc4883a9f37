/*
 * Extension helpers for screen and view presentation: they turn a scroll offset into a 0–255
 * alpha, parse colon-separated time text into milliseconds, switch keep-screen-on on a fragment's
 * window, build styled explanation text for a question, clip a view to rounded corners and pass
 * status bar setup on to StatusBarUtil. None of the functions share state; each acts only on its
 * receiver.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.Outline
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.renrabex.video.course.bean.Question
import kotlin.math.roundToInt

/**
 * Setting the listener replaces any scroll listener already on the view. A null range counts as 1
 * pixel, so any scroll of one pixel or more reports 255.
 */
fun NestedScrollView.bindScrollFractionListener(
    range: Float?,
    scroll: (newAlpha: Int) -> Unit
) {
    setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, _ ->
        dispatchScrollFraction(range, scroll, v, scrollY)
    })
}

private fun dispatchScrollFraction(
    range: Float?,
    scroll: (newAlpha: Int) -> Unit,
    v: View,
    scrollY: Int,
) {
    // The Int is divided by a Float, so the division is floating point: with range 200f and
    // scrollY 100, 100 / 200 * 255 = 127.5, which rounds to 128. Only values above 255 are capped.
    val alpha = (scrollY / (range ?: 1f) * 255).roundToInt()
    scroll(if (alpha < 255) alpha else 255)
}

/** Parses "mm:ss:SS(S)" or "HH:mm:ss:SS(S)" into milliseconds, -1 if the format is not recognised. */
fun String.parseDurationMs() = try {
    // Trailing empty parts are dropped, so "01:02:50:" still counts as three parts.
    val split = split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (split.size == 3) {
        val minutes = split[0].toInt()
        val seconds = split[1].toInt()
        val ms = split[2].toInt()
        when {
            // A two-digit fraction is read as hundredths: "01:02:50" gives 60000 + 2000 + 50 * 10
            // = 62500, while "01:02:050" takes the three-digit branch and gives 62050.
            split[2].length == 2 -> {
                minutes * 60 * 1000 + seconds * 1000 + ms * 10
            }
            split[2].length == 3 -> {
                minutes * 60 * 1000 + seconds * 1000 + ms
            }
            else -> -1
        }
    } else if (split.size == 4) {
        val hour = split[0].toInt()
        val minutes = split[1].toInt()
        val seconds = split[2].toInt()
        when {
            split[3].length == 2 -> {
                // Only the length of the last part is checked. For example, "01:00:00:500" gives
                // 3600000 + 500 = 3600500.
                hour * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + split[3].toInt() * 10
            }
            split[3].length == 3 -> {
                hour * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + split[3].toInt()
            }
            else -> -1
        }
    } else {
        -1
    }
} catch (e: NumberFormatException) {
    // A non-numeric part such as "aa:10:20" throws during toInt and ends up here with -1.
    e.printStackTrace()
    -1
}

/**
 * Null counts as false. The flag is set on the whole activity window, so it stays in force after
 * this fragment goes away, until something clears it.
 */
fun Fragment.setKeepScreenOn(keepOn: Boolean?) {
    requireActivity().window.apply {
        if (keepOn == true) {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

/** Styled text with the knowledge points, the correct answer and the analysis of a question. */
fun Question.knowSpannable(): SpannableStringBuilder {
    // The sections come in a fixed order. Knowledge points appear only when the list is non-empty,
    // the answer heading always appears, and the analysis appears only when it is non-empty.
    return spannable {
        // knowledge section
        if ((knowledge ?: emptyList<String>()).isNotEmpty()) {
            "知识点：\n".span {
                size(15)
                color(Color.parseColor("#333333"))
            }
            knowledge?.joinToString(",").span {
                color(Color.parseColor("#6a6a6a"))
                size(15)
            }
            append("\n\n")
        }

        // answer section
        "正确答案:\n".span {
            size(15)
            color(Color.parseColor("#333333"))
        }

        // For this type the answer is enContent, then a line break, then cnContent in size 14.
        // Other types show right, and show nothing when right is null.
        if (type == "8") {
            enContent.span {
                size(15)
                color(Color.parseColor("#FFA51E"))
            }
            append("\n")
            cnContent.span {
                size(14)
                color(Color.parseColor("#6a6a6a"))
            }
        }else {
            right?.let {
                it.span {
                    size(15)
                    color(Color.parseColor("#FFA51E"))
                }
            }
        }
        // This blank line is added even when no answer text was written above.
        append("\n\n")

        // analysis section
        if ((analysis?:"").isNotEmpty()) {
            "详细解析:\n".span {
                color(Color.parseColor("#333333"))
                size(15)
            }
            analysis.span {
                size(15)
                color(Color.parseColor("#6a6a6a"))
            }
        }
    }
}

// 扩展View添加轮廓切圆角
fun View.setRoundedOutline(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            // The outline is requested with the view's current width and height, so the rounding
            // follows later size changes.
            outline?.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    // Without this the outline only shapes the shadow and does not clip the drawn content.
    clipToOutline = true
}

/** Status bar for a full-screen video page: hidden. */
fun Activity.applyStatusBarStyle() = StatusBarUtil.setFullScreen(this, true)

/** Leaves the full-screen video style again. */
fun Activity.releaseCurrentPage() = StatusBarUtil.setFullScreen(this, false)

fun Activity.hooks(color: Int, darkFont: Boolean) = StatusBarUtil.setStatusBarColor(this, color, darkFont)

/** See-through status bar; isDark asks for dark icons. */
fun Activity.setColor(isDark: Boolean) = StatusBarUtil.setStatusBarColor(this, darkFont = isDark)

fun Activity.setStatusBarColor() = StatusBarUtil.setStatusBarColor(this)

/** Keeps the view visible below a see-through status bar. */
fun View.setViewVisibility() = StatusBarUtil.setPaddingTop(this)

/** Moves the view down by the status bar height. */
fun View.setTopMargin() {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // The height is added to the current margin, so each further call moves the view down
        // again. Views whose layout params are not MarginLayoutParams are left as they are.
        it.topMargin += StatusBarUtil.statusBarHeight(context)
        layoutParams = it
    }
}
