/*
 * Builds and shows the reading screen's anchored popups: a translation or note bubble, an action
 * menu for selected text or a saved note, and two playback-speed lists. Each method inflates a
 * layout, sets up its views, then shows it through a QuickPopup builder. The click listeners
 * capture the shown popup so they can dismiss it before running the caller's callback. The two
 * create methods return the popup to the caller, while the show methods keep no reference to it.
 */
package unnamed

import android.app.Activity
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.SpeedAdapter
import com.zalravia.universal.adapter.SpeedVideoAdapter
import com.zalravia.universal.ui.activity.ListeningMediaActivity

object ReadModePopups {

    @JvmField
    val speedOptions: List<Float> = listOf(
        0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f
    )

    /**
     * Shows nullable content as a bubble dropped from sourceView, and returns the popup so the
     * caller can dismiss it later.
     */
    fun createTranslatePopup(
        activity: Activity,
        sourceView: View,
        content: String?,
        onContentClick: () -> Unit = {},
        onDismiss: () -> Unit = {},
        isNote: Boolean? = true,
        focusable: Boolean = true,
    ): QuickPopup {
        val contentView = View.inflate(activity, R.layout.read_mode_pop_translate_layout, null)
        // Null content is shown as empty text rather than failing.
        contentView.findViewById<TextView>(R.id.read_mode_pop_translate_ch).text = content ?: ""
        // Lets the text view scroll its own content when the text is longer than the view can
        // show.
        contentView.findViewById<TextView>(R.id.read_mode_pop_translate_ch).movementMethod = ScrollingMovementMethod.getInstance()

        // isNote is nullable, and only an explicit false swaps in the other tag icon, so both null
        // and true keep the layout's default image.
        if (isNote == false) {
            contentView.findViewById<ImageView>(R.id.read_mode_pop_tag).setImageDrawable(
                ContextCompat.getDrawable(activity, R.drawable.svg_unitnotes_mynotes)
            )
        }

        // The width is the screen width less DensityUtil.dp2px(activity, 22f), and -2 is passed
        // for the height.
        val popup = QuickPopup.Builder(activity)
            .setSize(
                (ViewUtils.getScreenWidth(activity) - DensityUtil.dp2px(activity, 22f)), -2
            )
            .setContentView(contentView)
            .setFocusable(focusable)
            .setOutsideTouchable(true)
            .setOnDismissListener { onDismiss() }
            .setAnimated(false)
            .build()
            .showAsDropDown(sourceView)

        // The popup is dismissed first, and then the caller's onContentClick runs.
        contentView.findViewById<FrameLayout>(R.id.read_mode_pop_view).setOnClickListener {
            popup.dismiss()
            onContentClick()
        }

        return popup
    }

    fun createMenuPopup(
        activity: Activity,
        sourceView: View,
        edit: () -> Unit = {},
        translate: () -> Unit = {},
        play: () -> Unit = {},
        copy: () -> Unit = {},
        onDismiss: () -> Unit = {},
        isQuestion: Boolean? = false,
        focusable: Boolean = true,
    ): QuickPopup {
        val contentView = View.inflate(activity, R.layout.read_mode_pop_menu_layout, null)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth and measuredHeight hold the
        // menu's natural size before the offsets below are computed.
        contentView.measure(0, 0)
        // The x offset is (screenWidth - menuWidth) / 2, so a 1080 px screen and a 400 px menu
        // give 340. The y offset is minus the sum of the menu and anchor heights, so 120 and 60
        // give -180.
        val popup = QuickPopup.Builder(activity)
            .setSize(-2, -2)
            .setContentView(contentView)
            .setAnimated(false)
            .setFocusable(focusable)
            .setOnDismissListener { onDismiss() }
            .build()
            .showAsDropDown(sourceView, (ViewUtils.getScreenWidth(contentView.context) - contentView.measuredWidth) / 2, - (contentView.measuredHeight + sourceView.height))

        // Only an explicit true for isQuestion hides translate and play, so null still shows both
        // buttons.
        contentView.findViewById<ImageView>(R.id.read_mode_pop_translate).visibility = if (isQuestion == true) View.GONE else View.VISIBLE
        contentView.findViewById<AppCompatImageView>(R.id.read_mode_pop_play).visibility = if (isQuestion == true) View.GONE else View.VISIBLE
        contentView.findViewById<ImageView>(R.id.read_mode_pop_edit).setOnClickListener {
            popup.dismiss()
            edit()
        }
        contentView.findViewById<AppCompatImageView>(R.id.read_mode_pop_copy).setOnClickListener {
            popup.dismiss()
            copy()
        }
        // Unlike edit, copy and translate, play leaves the menu open.
        contentView.findViewById<AppCompatImageView>(R.id.read_mode_pop_play).setOnClickListener {
            play()
        }
        contentView.findViewById<ImageView>(R.id.read_mode_pop_translate).setOnClickListener {
            popup.dismiss()
            translate()
        }

        return popup
    }

    /**
     * Opens the same menu layout for an existing note, at a point computed from the note's stored
     * text range, with only edit and copy shown.
     */
    fun showNoteMenu(
        activity: Activity,
        addNoteRequestBean: AddNoteRequestBean,
        sourceView: View,
        edit: () -> Unit,
        copy: () -> Unit,
        onDismiss: () -> Unit
    ) {
        val contentView = View.inflate(activity, R.layout.read_mode_pop_menu_layout, null)

        // sourceView must be a TextView, or this cast throws.
        val textView = sourceView as TextView
        // A missing startPos or endPos falls back to 0.
        val start = addNoteRequestBean.startPos ?: 0
        val end = addNoteRequestBean.endPos ?: 0
        val ret = textView.getSelectionPosition(start, end)

        // No focusable setting is applied here, unlike in the other menu.
        val popup = QuickPopup.Builder(activity)
            .setSize(-2, -2)
            .setContentView(contentView)
            .setAnimated(false)
            .setOnDismissListener { onDismiss() }
            .build()
            .showAtLocation(sourceView, Gravity.NO_GRAVITY, ret.first.toInt(), ret.second)

        contentView.findViewById<ImageView>(R.id.read_mode_pop_translate).visibility = View.GONE
        contentView.findViewById<AppCompatImageView>(R.id.read_mode_pop_play).visibility = View.GONE

        contentView.findViewById<ImageView>(R.id.read_mode_pop_edit).setOnClickListener {
            popup.dismiss()
            edit()
        }
        contentView.findViewById<AppCompatImageView>(R.id.read_mode_pop_copy).setOnClickListener {
            popup.dismiss()
            copy()
        }
    }

    /**
     * Lists the speeds with currentSpeed passed to the adapter, and forwards a chosen speed
     * through speedSelected.
     */
    fun showSpeedPopup(
        activity: Activity,
        sourceView: View,
        currentSpeed: Float,
        speedSelected: (Float) -> Unit
    ) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_speed, null)
        val rvSpeeds = contentView.findViewById<RecyclerView>(R.id.rv_speed)
        rvSpeeds.layoutManager = LinearLayoutManager(activity)
        val adapter = SpeedAdapter(activity, speedOptions, currentSpeed)
        adapter.speedListener = { speedSelected(it) }
        rvSpeeds.adapter = adapter

        // The view is measured first so that its height can lift the popup above the anchor. The x
        // offset of 20 is fixed.
        contentView.measure(0, 0)
        QuickPopup.Builder(activity)
            .setContentView(contentView)
            .setAnimated(false)
            .build()
            .showAsDropDown(sourceView, 20, - (contentView.measuredHeight + sourceView.height))
    }

    /**
     * The video variant has no callback here, so SpeedVideoAdapter, which receives the activity,
     * handles the selection itself.
     */
    fun showVideoSpeedPopup(
        activity: ListeningMediaActivity,
        sourceView: View,
        currentSpeed: Float
    ) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_speed, null)
        val rvSpeeds = contentView.findViewById<RecyclerView>(R.id.rv_speed)
        rvSpeeds.layoutManager = LinearLayoutManager(activity)
        rvSpeeds.adapter = SpeedVideoAdapter(activity, speedOptions, currentSpeed)

        contentView.measure(0, 0)
        QuickPopup.Builder(activity)
            .setContentView(contentView)
            .setAnimated(false)
            .build()
            .showAsDropDown(sourceView, 20, - (contentView.measuredHeight + sourceView.height))
    }
}
