/*
 * Fills one search result row for a program: cover, title, a type label that joins video or audio
 * with a language label, a lock icon, duration, update date and a click handler. It is passed on
 * as a three-argument function (data, position, holder). Data must be a SearchProgramItem or the
 * cast fails, and position is not used.
 */
package com.zalravia.universal.ui.activity

import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalravia.library_model.renrabex_entity.SearchProgramItem
import com.zalravia.universal.R
import unnamed.CornerImageLoader
import unnamed.ItemHolder
import unnamed.PermissionUtils
import unnamed.RouteNavigator
import unnamed.TimeFormatter

class SearchProgramItemBinder(
    private val activity: SearchNewActivity
) : Function3<Any, Int, ItemHolder<Any>, Unit> {

    override fun invoke(data: Any, position: Int, holder: ItemHolder<Any>) {
        val item = data as SearchProgramItem

        val programLayout = holder.getView(R.id.rl_item_program) as RelativeLayout
        val lockIcon = holder.getView(R.id.iv_program_lock) as AppCompatImageView
        val coverImage = holder.getView(R.id.iv_program_cover) as AppCompatImageView
        val titleText = holder.getView(R.id.tv_program_title) as AppCompatTextView
        val typeText = holder.getView(R.id.tv_program_type) as AppCompatTextView
        val durationText = holder.getView(R.id.tv_program_duration) as AppCompatTextView
        val dateText = holder.getView(R.id.tv_program_time) as AppCompatTextView

        CornerImageLoader.loadSizedCornerImage(
            activity,
            item.coverPic.orEmpty(),
            R.mipmap.ic_place_bg_landscape,
            coverImage
        )

        titleText.text = item.title ?: ""

        // Types 1, 0 and 2 each pick their own string; any other type falls back to the same
        // string as 2.
        val languageLabel = when (item.type) {
            1 -> activity.getString(R.string.elrivio_programe_item_double)
            0 -> activity.getString(R.string.elrivio_programe_item_none)
            2 -> activity.getString(R.string.elrivio_programe_item_single)
            else -> activity.getString(R.string.elrivio_programe_item_single)
        }

        // The media kind comes from the mp3 field's name: one ending in ".mp4" is video, and
        // anything else, null included, is audio.
        if (item.mp3?.endsWith(".mp4") == true) {
            typeText.text = "视频·$languageLabel"
        } else {
            typeText.text = "音频·$languageLabel"
        }

        lockIcon.visibility = if (item.lockedFlag == 1) View.VISIBLE else View.GONE

        // The duration is multiplied by 1000 before formatting, so 90 becomes 90000.
        durationText.text = TimeFormatter.formatDuration(item.duration * 1000).toString()

        item.updateTime?.let { updateTime ->
            val timestamp = if (updateTime.isNotEmpty()) updateTime.toLong() else 0L
            dateText.text = TimeFormatter.formatDate(timestamp, "yyyy-MM-dd")
        }

        // A null or empty updateTime hides the date, so the text set from 0 above is never shown.
        val hideDate = item.updateTime.isNullOrEmpty()
        dateText.visibility = if (hideDate) View.GONE else View.VISIBLE

        // Locked items open their route directly; others open the resource once permitted.
        programLayout.setOnClickListener {
            if (item.lockedFlag == 1) {
                val url = item.routeUrl ?: ""
                RouteNavigator.navigate(url)
            } else {
                // An unlocked item is opened only from the callback run once the permission is
                // granted. The file name is URI-encoded so that spaces or symbols survive in the
                // query.
                PermissionUtils.requestPermissions(
                    activity,
                    {
                        RouteNavigator.navigate(
                            "renrabex:///go/programResource?fileNameStr=${Uri.encode(item.filename)}"
                        )
                    },
                    StoragePermissionPrompt,
                    PermissionUtils.mediaAudioPermissions
                )
            }
        }
    }
}
