/*
 * Shows one IPA study item taken from the fragment arguments, plays its example clip with a
 * circular progress animation, and asks the parent for the next item. onCreateView injects the
 * views first, then wires the clicks and fills the views from the entity. A play click asks for
 * audio permission, then plays through the shared clip player. When the clip is prepared, a Timer
 * ticks 100 times across its length and posts each step to a Handler that moves the progress bar.
 * The timer and progress fields are shared between the Timer thread and the player callback, so
 * both lock on the fragment.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity.AEntity.BEntity.CEntity.DEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseFragment
import com.zalravia.universal.others.yinbiao.view.RoundProgressBar
import java.util.Timer
import java.util.TimerTask
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import org.xutils.x
import unnamed.SharedClipPlayer
import unnamed.CenterCropTransform
import unnamed.EventBus
import unnamed.IndexHolder
import unnamed.IpaTextHelper
import unnamed.PermissionUtils
import unnamed.RoundedCornersTransform

@ContentView(R.layout.fragment_ipa_study_demo)
class IpaStudyDemoFragment : BaseFragment(), View.OnClickListener {
    @ViewInject(R.id.activity_main_renrabex_tv_category)
    var tvCategory:TextView? = null
    @ViewInject(R.id.tv_pronunce)
    var tvPronunce:TextView? = null
    @ViewInject(R.id.tv_en)
    var tvEn:TextView? = null
    @ViewInject(R.id.tv_cn)
    var tvCn:TextView? = null
    @ViewInject(R.id.tv_pronu)
    var tvProun:TextView? = null
    @ViewInject(R.id.imgv)
    var imgv:ImageView? = null
    @ViewInject(R.id.tv_next)
    var tvNext:TextView? = null
    @ViewInject(R.id.rl_play)
    var rlPlay:RelativeLayout? = null
    @ViewInject(R.id.tv_play)
    var tvPlay:TextView? = null
    @ViewInject(R.id.roundProgressBar)
    var roundProgressBar:RoundProgressBar? = null

    private var entity: DEntity? = null
    private var mContext: Context? = null
    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the helpers below, because they dereference the injected views with !!
        // and would throw if the views were still null.
        val rootView: View = x.view().inject(this, inflater, container)
        // The activity captured here is the context later passed to the clip player.
        this.mContext = activity
        initViews()
        bindClickListeners()
        bindEntity()
        return rootView
    }

    private fun initViews() {
    }

    private fun bindEntity() {
        val bundle = this.requireArguments()
        // The arguments must hold a DEntity under "Key_Entity_Now", because the cast throws on a
        // missing or other value.
        entity = bundle.getSerializable("Key_Entity_Now") as DEntity
        entity?.let {
            tvCategory!!.text = it.getProCategory().getCategoryLevelThree()
            tvPronunce!!.text = it.getPronunciation()
            tvEn!!.text = IpaTextHelper.format(requireContext(), it.getProInstance())
            tvCn!!.text = it.getProInstanceCn()
            tvProun!!.text = it.getProInstanceIPA()
            val picName = it.getProIntroduceImage()
            // The image name is resolved inside the APK assets under image/, which Glide reads
            // through the android_asset URI.
            val internalPath = "file:///android_asset/image/$picName"
            // The image is center-cropped first and then given corners of radius 10, so the
            // rounding applies to the cropped bounds.
            Glide.with(this)
                .load(internalPath)
                .transform(
                    CenterCropTransform(),
                    RoundedCornersTransform(requireContext(), 10)
                )
                .into(imgv!!)

        }
    }

    private fun bindClickListeners() {
        tvNext!!.setOnClickListener(this)
        rlPlay!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.rl_play ->{
                // The first callback holds the playback path, and the second callback's argument
                // is shown as a toast.
                PermissionUtils.requestPermissions(
                    requireContext(),
                    {
                        tvPlay!!.setBackgroundResource(R.drawable.contrast_play_p)
                        // 调起
                        var audioPlayer =
                            SharedClipPlayer.getInstance()
                        audioPlayer.playNote(
                            mContext,
                            1,
                            IpaTextHelper.stripHash(entity!!.getProInstance()),
                            object : SharedClipPlayer.PlaybackListener {
                                override fun onPrepared(player: MediaPlayer) {
                                    // The play area stays unclickable until onFinished, so a
                                    // second tap cannot start an overlapping playback.
                                    rlPlay!!.isClickable = false
                                    tvPlay!!.setBackgroundResource(R.drawable.contrast_play_p)
                                    player.let {
                                        it.start()
                                        // A period of one hundredth of the clip makes 100 ticks
                                        // span it. For example, 2350 ms gives a 23 ms period.
                                        // Integer division turns clips under 100 ms into 0, which
                                        // the next line raises to 1.
                                        var duration = (it.duration / 100).toLong()
                                        // Timer needs a positive period
                                        if (duration <= 0L) duration = 1L
                                        synchronized(this@IpaStudyDemoFragment) {
                                        // If a timer is already running, only the count is reset,
                                        // so the existing timer restarts from zero instead of a
                                        // second timer being scheduled.
                                        if(timer == null){
                                            progress = 0
                                            timer = Timer()
                                            timer!!.schedule(object : TimerTask() {
                                                override fun run() {
                                                    synchronized(this@IpaStudyDemoFragment) {
                                                    // This runs on the Timer thread, so view changes go
                                                    // through the handler rather than touching the views
                                                    // directly.
                                                    val msg = handler.obtainMessage()
                                                    msg.what = 1
                                                    msg.arg1 = progress
                                                    // The value is sent before it is incremented, so
                                                    // arg1 runs from 0 to 99. After the hundredth tick,
                                                    // message 2 fills the bar, and the timer cancels
                                                    // itself and is cleared so the next prepare creates
                                                    // a fresh one.
                                                    progress++
                                                    handler.sendMessage(msg)
                                                    if (progress == 100) {
                                                        handler.sendEmptyMessage(2)
                                                        timer!!.cancel()
                                                        timer = null
                                                    }
                                                    }
                                                }
                                            }, duration, duration)
                                        }else{
                                            progress = 0
                                        }
                                        }



                                    }
                                }

                                override fun onFinished() {
                                    // Restores the idle state: an empty bar, a clickable play area
                                    // and the unpressed icon.
                                    roundProgressBar!!.progress = 0
                                    rlPlay!!.isClickable = true
                                    tvPlay!!.setBackgroundResource(R.drawable.contrast_play)
                                }

                            })
                    },
                    {
                        showToast(it)
                    },
                    PermissionUtils.mediaAudioPermissions
                )

            }
            R.id.tv_next ->{
                // 告诉上一级，主动请求下一个
                EventBus.getDefault().post(IndexHolder(0))
            }
            else ->{}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Shared with the TimerTask and guarded by the fragment's monitor. It is null whenever no
     * progress timer is scheduled.
     */
    private var timer: Timer? = null
    private var progress: Int = 0
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where the view updates run.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // 取出设置过来的值
                roundProgressBar!!.progress = msg.arg1
                // Message 1 keeps the pressed icon while the bar advances.
                tvPlay!!.setBackgroundResource(R.drawable.contrast_play_p)
            }
            if (msg.what == 2) {
                // 当循环100后传递这个消息
                roundProgressBar!!.progress = 100
                // Message 2 marks the end of the 100 ticks and puts back the idle icon.
                tvPlay!!.setBackgroundResource(R.drawable.contrast_play)
            }
        }
    }

}
