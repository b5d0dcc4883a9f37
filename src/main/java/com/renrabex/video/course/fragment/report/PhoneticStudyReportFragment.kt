/*
 * Renders a phonetic study report from the shared view model. Once report data arrives, it fills
 * text views with styled counts, scores and captions, and draws two radar charts: one from the
 * audio results and one from the radio results. initView starts observing, and bindReport does all
 * the rendering, calling bindRadarChart once per chart with a different flag. Nothing is kept
 * between bindings except what the views and charts hold.
 */
package com.renrabex.video.course.fragment.report

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.zalravia.common.base.mvvm.CommonVMFragment
import kotlinx.android.synthetic.main.fragment_phonetic_report.*
import unnamed.spannable

class PhoneticStudyReportFragment : CommonVMFragment<ShortMovieStudyReportViewModel>() {

    companion object {
        /**
         * The argument Bundle stays empty, so the fragment carries no arguments.
         */
        fun newInstance(): PhoneticStudyReportFragment {
            val fragment = PhoneticStudyReportFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        // The observer is tied to the fragment's lifecycle and skips null values. Each new
        // non-null report rebinds every view and both charts.
        viewModel.reportData.observe(this) {
            it?.let { bindReport(it) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_phonetic_report
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * Only true selects audioResult; false or null selects radioResult. Axis labels and radar
     * values are both built from that one list, so label i lines up with entry i.
     */
    fun bindRadarChart(data: ShortMovieReportData?, chart: RadarChart?, speak: Boolean? = true) {
        val type = when (speak) {
            true -> data?.audioResult?.map { it.type }?.toList()
            else -> data?.radioResult?.map { it.type }?.toList()
        }
        chart?.isRotationEnabled = false
        chart?.webColor = Color.parseColor("#EDC8B0")
        chart?.webColorInner = 1
        chart?.webColorInner = Color.parseColor("#EDC8B0")
        chart?.description?.isEnabled = false
        chart?.legend?.isEnabled = false
        chart?.xAxis?.apply {
            textColor = Color.parseColor("#E67250")
            // The audio chart uses 12 for its axis labels and the radio chart uses 10.
            textSize = if (speak == true) 12F else 10F
            yOffset = 0F
            xOffset = 0F
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Maps an axis value to a label by index, wrapped by the list size: with 5
                    // types, value 6 gives index 1. A missing list or a null type gives an empty
                    // label.
                    val list = type ?: return ""
                    return list[value.toInt().rem(list.size)] ?: ""
                }
            }
        }
        val radarEntries = when (speak) {
            // A missing score is plotted as 0.
            true -> data?.audioResult?.map { RadarEntry(it.score?.toFloat() ?: 0F) }?.toList()
            else -> data?.radioResult?.map { RadarEntry(it.score?.toFloat() ?: 0F) }?.toList()
        }
        // The radial axis is fixed at 0 to 100 with its labels hidden, so both charts share one
        // scale.
        chart?.yAxis?.apply {
            setLabelCount(3, false)
            axisMinimum = 0F
            axisMaximum = 100F
            mAxisMinimum = 0F
            setDrawLabels(false)
        }
        val radarDataSet = RadarDataSet(radarEntries, "").also {
            it.color = Color.parseColor("#FF8730")
            it.fillColor = Color.parseColor("#FF8730")
            it.fillAlpha = 90
            it.setDrawFilled(true)
            it.setDrawHighlightCircleEnabled(false)
            it.setDrawValues(false)
            it.setDrawHighlightIndicators(false)
        }
        val dataSets = ArrayList<IRadarDataSet>().apply {
            add(radarDataSet)
        }
        chart?.data = RadarData(dataSets)
        chart?.animateXY(1000, 1000)
        chart?.invalidate()
    }

    fun bindReport(data: ShortMovieReportData) {
        fragmentPhoneticReportComment.text = data.comment ?: ""
        // Shows how many entries the speak list has, or 0 when the list is null, followed by the
        // caption on a new line.
        fragmentPhoneticTotal.text = spannable {
            (data.speak?.size ?: 0).toString().span {
                size(15)
                style(Typeface.BOLD)
            }
            "分".span { size(13) }
            append("\n总句数")
        }
        fragmentPhoneticLevel.text = spannable {
            data.speakScore.toString().span {
                size(15)
                style(Typeface.BOLD)
            }
            append("\n等级评价")
        }
        // Uses the default flag, so this chart shows the audio results.
        bindRadarChart(data = data, chart = fragmentPhoneticRadarView)
        fragmentPhoneticObjectiveTotal.text = spannable {
            (data.objRight ?: 0).toString().span {
                size(18)
                style(Typeface.BOLD)
            }
            "/${data.objTotal ?: 0}".span {
                size(13)
                color(Color.parseColor("#7c7c7c"))
            }
            append("\n答对/总数")
        }
        fragmentPhoneticObjectiveLevel.text = spannable {
            data.objScore.toString().span {
                size(15)
                style(Typeface.BOLD)
            }
            append("\n等级评价")
        }
        // The false flag makes this chart use radioResult with the smaller label size.
        bindRadarChart(data, fragmentPhoneticObjectiveRadar, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
