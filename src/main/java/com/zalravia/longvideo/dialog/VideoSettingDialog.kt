/*
 * Shows a right-side dialog where the user sets playback speed, repeat interval and loop count,
 * and saves each choice through PreferenceHelper. initView reads three resource arrays, finds
 * where the stored values sit in them, and uses those positions to set up a seek bar and two tag
 * flow layouts. Speed is saved by SpeedSeekListener during seeking. Interval and loop picks are
 * saved in each adapter's onSelected, where the tag color is also switched. The loop count is read
 * from VideoSettings.videoLoopCount but written to the "video_loop_count" preference.
 */
package com.zalravia.longvideo.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.warkiz.widget.IndicatorSeekBar
import com.zalravia.common.base.BaseDialog
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.DialogVideoSettingBinding
import unnamed.EventTracker
import unnamed.PreferenceHelper
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import unnamed.VideoSettings

class VideoSettingDialog constructor(context: Context, themeResId: Int):BaseDialog<DialogVideoSettingBinding>(
    context,
    themeResId,
    Gravity.END,
    1,
    BaseDialog.DialogPosition.RIGHT.type){

    override fun initView() {
        val speeds = context.resources.getStringArray(R.array.speeds)
        val intervalArray = context.resources.getIntArray(R.array.interval_time)
        val loopCountArray = context.resources.getIntArray(R.array.loop_count)

        // indexOf gives -1 when the stored speed string, default "1.0", is not in the speeds
        // array.
        val speed = speeds.indexOf(PreferenceHelper.getString("video_speed","1.0"))
        // Maps an array index to seek progress as 6 + index × 2: index 0 gives 6 and index 2 gives
        // 10, while a missing speed (-1) gives 4.
        viewBinding.seekSpeed.setProgress(6+speed*2f)
        viewBinding.seekSpeed.setOnSeekChangeListener(SpeedSeekListener(speeds))

        val intervalIndex = intervalArray.indexOf(PreferenceHelper.getInt("video_interval_time",2))
        viewBinding.tflInterval.adapter = object : TagAdapter<Int>(intervalArray.toList()){
            private var savedIndex = intervalIndex

            override fun getView(parent: FlowLayout, position: Int, s: Int): View {
                val tv: View = LayoutInflater.from(context).inflate(R.layout.tag_video_setting, viewBinding.tflInterval, false)
                val tvTag: TextView = tv.findViewById<View>(R.id.tv_video_setting_tag) as AppCompatTextView
                // Values up to 30 are labelled as seconds. Values 97, 98 and 99 get their own
                // labels. Any other value above 30 gets no text from this code.
                if (s <= 30){
                    tvTag.text = "${s}秒"
                }else{
                    when(s){
                        97 -> tvTag.text = "0.5倍句长"
                        98 -> tvTag.text = "1.0倍句长"
                        99 -> tvTag.text = "1.5倍句长"
                    }
                }
                return tv
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                // savedIndex starts from the value read when the dialog opens and follows each
                // saved pick. Picking the entry that is currently saved writes nothing.
                if (savedIndex != position){
                    savedIndex = position
                    PreferenceHelper.putInt("video_interval_time",intervalArray[position])
                }
                (view as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.blue_4689EE))
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                (view as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.grey_60))
            }
        }
        // Only a positive index is preselected, so no tag starts selected when the stored interval
        // is the first entry or is missing.
        if (intervalIndex>0){
            viewBinding.tflInterval.adapter.setSelectedList(intervalIndex)
        }

        val loopCountIndex = loopCountArray.indexOf(VideoSettings.videoLoopCount)
        viewBinding.tflLoop.adapter = object : TagAdapter<Int>(loopCountArray.toList()){
            private var savedIndex = loopCountIndex

            override fun getView(parent: FlowLayout, position: Int, s: Int): View {
                // The inflate call passes false for attachToRoot, so the flow layout only supplies
                // layout params and the adapter's caller adds the view.
                val tv: View = LayoutInflater.from(context).inflate(R.layout.tag_video_setting, viewBinding.tflInterval, false)
                val tvTag: TextView = tv.findViewById<View>(R.id.tv_video_setting_tag) as AppCompatTextView
                // Counts below 99 show the number with a suffix; 99 and above share one fixed
                // label.
                if (s < 99){
                    tvTag.text = s.toString() + "次"
                }else{
                    tvTag.text = "无限"
                }
                return tv
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                // Saves and tracks only when the pick differs from the currently saved count.
                if (savedIndex != position){
                    savedIndex = position
                    PreferenceHelper.putInt("video_loop_count",loopCountArray[position])
                    EventTracker.track("video_change_loop_count", loopCountArray[position])
                }
                (view as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.blue_4689EE))
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                (view as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.grey_60))
            }
        }
        // Unlike the interval list, index 0 is preselected here too; only a count missing from the
        // array (-1) leaves nothing selected.
        if (loopCountIndex>=0){
            viewBinding.tflLoop.adapter.setSelectedList(loopCountIndex)
        }
    }

    override fun createBinding(): DialogVideoSettingBinding {
        return DialogVideoSettingBinding.inflate(layoutInflater)
    }

    /**
     * onSeeking saves and tracks on every seek callback, not only when the thumb is released.
     * thumbPosition is used directly as an index, so the seek bar's tick positions must line up
     * with the speeds array.
     */
    class SpeedSeekListener(private val speeds: Array<String>): OnSeekChangeListener{
        override fun onSeeking(seekParams: SeekParams) {
            PreferenceHelper.putString("video_speed", speeds[seekParams.thumbPosition])
            EventTracker.track("video_change_speed", speeds[seekParams.thumbPosition])
        }

        /**
         * Touch start and stop do nothing, because all saving happens in onSeeking.
         */
        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {

        }
    }

}
