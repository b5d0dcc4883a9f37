/*
 * Shows per-sentence pronunciation results from the shared report view model and plays either the
 * reference clip or the user's own recording. When the report's LiveData emits, each sentence's
 * stored JSON result is parsed and stamped with the current translation flag. Only the first three
 * sentences go to the adapter until the see-more control loads the full list. The translation
 * toggle flips one fragment-wide flag and pushes it onto every sentence, and all playback shares
 * one ClipPlayer slot that is released before each new clip and when the view is destroyed.
 */
package com.renrabex.video.course.fragment.report

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.PhoneticInfoReportListAdapter
import com.renrabex.video.course.bean.PhoneticResultReport
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.bean.SentenceResult
import unnamed.ClipPlayer
import unnamed.JsonUtils

class PhoneticInfoReportFragment : CommonVMFragment<ShortMovieStudyReportViewModel>() {
    /**
     * Holds the last emitted report, so the see-more and translation handlers can reach the full
     * sentence list while the adapter holds only the preview.
     */
    private var reportData: ShortMovieReportData? = null

    /**
     * Holds the clip now playing, or null. playAudio releases it before starting another clip, and
     * onDestroyView releases it too.
     */
    private var audioPlayer: ClipPlayer? = null
    private val adapter by lazy { PhoneticInfoReportListAdapter() }

    /**
     * Starts true and is copied into each sentence on load, so sentences loaded after a toggle
     * keep the chosen state.
     */
    private var showTranslate = true
    override fun getLayoutId(): Int = R.layout.fragment_phonetic_info_layout

    override fun onDestroyView() {
        audioPlayer?.release()
        audioPlayer = null
        super.onDestroyView()
    }

    override fun initView(view: View) {
        initRecyclerView()

        viewModel.reportData.observe(this, Observer { data ->
            onReportLoaded(data)
        })
    }

    override fun initData(bundle: Bundle?) {
        requireView().findViewById<TextView>(R.id.fragmentPhoneticInfoSeeMore)
            .setOnClickListener { view: View -> onSeeMoreClick(view) }
        requireView().findViewById<QMUILinearLayout>(R.id.fragmentPhoneticInfoSeeChView).setOnClickListener { view: View -> onSeeChClick(view) }
    }

    private fun initRecyclerView() {
        val rcv = requireView().findViewById<RecyclerView>(R.id.fragmentPhoneticInfoRcv)
        rcv.setLayoutManager(LinearLayoutManager(requireContext()))
        rcv.setAdapter(adapter)
        // Child clicks on a row's audio views go to onItemChildClick with the row position.
        adapter.setOnItemChildClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int -> this@PhoneticInfoReportFragment.onItemChildClick(baseAdapter, view, i) }
    }

    private fun onReportLoaded(data: ShortMovieReportData?) {
        reportData = data
        // This runs on every emission, so each item's sentenceResult is rebuilt from stResult
        // before the adapter binds it.
        data?.speak?.forEach { item->
            item.sentenceResult = JsonUtils.fromJson(item.stResult, SentenceResult::class.java)
            item.isShowTranslate = showTranslate
        }
        // Preview shows at most the first three sentences
        val list = data?.speak?.let { it.subList(0, minOf(3, it.size)) }
        // The sublist holds the same item objects as reportData.speak, so a later translation
        // toggle made through reportData also reaches these rows. With five sentences the adapter
        // gets indices 0 to 2, and with two it gets both.
        adapter.setNewData(list)
    }

    private fun onSeeMoreClick(view: View) {
        requireView().findViewById<TextView>(R.id.fragmentPhoneticInfoSeeMore).setVisibility(View.GONE)
        // Hides the control and shows every sentence. If no report has loaded, the adapter is
        // given null.
        adapter.setNewData(reportData?.speak)
    }

    private fun onSeeChClick(view: View) {
        showTranslate = !showTranslate
        val qmuiLinearLayout = requireView().findViewById<QMUILinearLayout>(R.id.fragmentPhoneticInfoSeeChView)
        // The colors come from the flag's new value, so the control's look matches showTranslate
        // after each flip.
        qmuiLinearLayout.setBorderColor(if (showTranslate) Color.TRANSPARENT else Color.parseColor("#FFB98C"))
        qmuiLinearLayout.setBackgroundColor(if (showTranslate) Color.parseColor("#FF944E") else Color.parseColor("#FFF3EA"))
        val tv = requireView().findViewById<CheckedTextView>(R.id.fragmentPhoneticInfoSeeChText)
        tv.setTextColor(if (showTranslate) Color.WHITE else Color.parseColor("#FFB98C"))
        // Every sentence of the report gets the new flag. notifyDataSetChanged redraws them
        // all.
        reportData?.speak?.forEach { v->
            v.isShowTranslate = showTranslate
        }
        adapter.notifyDataSetChanged()
    }

    private fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            R.id.itemPhoneticMine -> {
                // The mine view plays the user's recording, and the reference view plays the
                // sample audio.
                playAudio(adapter.getItem(i), true)
            }
            R.id.itemPhoneticInfoEn -> {
                playAudio(adapter.getItem(i))
            }
        }
    }

    private fun playAudio(item: PhoneticResultReport?, mine: Boolean? = false) {
        // Only mine == true selects the user's recording, while false or null select audioUrl. If
        // the chosen url is null, playback is skipped and the current player is left untouched.
        val url = if (mine == true) item?.userAudioUrl else item?.audioUrl
        if (url != null) {
            // The completion callback releases the player it belongs to when playback ends.
            audioPlayer?.release()
            // player is declared before the call so the completion lambda can capture it. The
            // identity check stops a callback from an older clip from clearing a newer
            // audioPlayer.
            var player: ClipPlayer? = null
            player = ClipPlayer().play(url) {
                player?.release()
                if (audioPlayer === player) audioPlayer = null
            }
            audioPlayer = player
        }
    }

    companion object {
        /**
         * The arguments bundle is empty, because the fragment reads all its data from the shared
         * view model.
         */
        fun newInstance(): PhoneticInfoReportFragment {
            val args = Bundle()
            val fragment = PhoneticInfoReportFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
