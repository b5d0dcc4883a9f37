/*
 * Shows a knowledge report: it observes the shared study-report view model, passes objResult to
 * the proficiency list adapter, and draws knowledgeResult as a bar chart with one bar per item,
 * its type as the x label and its count as the height. Each update runs renderChart again, which
 * looks up the chart view and rebuilds the renderer, the axes and the data set. The list and the
 * chart are both found with requireView, so these calls only work once the fragment's view exists.
 */
package com.renrabex.video.course.fragment.report

import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.ReportKnowledgeProficiencyListAdapter
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.zalravia.common.base.mvvm.CommonVMFragment
import kotlin.math.roundToInt
import unnamed.RadiusBarChartRenderer

class KnowledgeReportFragment : CommonVMFragment<ShortMovieStudyReportViewModel>() {

    companion object {
        fun newInstance(): KnowledgeReportFragment {
            val args = Bundle()
            val fragment = KnowledgeReportFragment()
            fragment.arguments = args
            return fragment
        }

    }

    private val adapter: ReportKnowledgeProficiencyListAdapter by lazy {
        ReportKnowledgeProficiencyListAdapter()
    }

    /**
     * The list is attached before observing, so the adapter is already on screen when the first
     * report arrives.
     */
    override fun initView(view: View) {
        setupRecyclerView()
        viewModel.reportData.observe(this) { onDataChanged(it) }
    }

    /**
     * The list and the chart both refresh from the same report, and a null report clears the list
     * and gives the chart null labels and entries.
     */
    private fun onDataChanged(it: ShortMovieReportData?) {
        adapter.setNewData(it?.objResult)
        renderChart(it)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_knowledge_report
    }

    /**
     * Every call rebuilds the whole chart setup from scratch, so repeated updates replace the old
     * renderer and data instead of adding to them.
     */
    fun renderChart(reportData: ShortMovieReportData?) {
        // render bar chart
        val chart =
            requireView().findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.fragmentKnowledgeReportBarChart)

        chart.setScaleEnabled(false)
        chart.description?.isEnabled = false
        chart.legend?.isEnabled = false
        // Replaces the chart's default renderer with RadiusBarChartRenderer, set up with radius
        // 20.
        val renderer =
            RadiusBarChartRenderer(chart, chart.animator, chart.viewPortHandler)
        renderer.setRadius(20)
        chart.renderer = renderer
        // xLabels and entries share the same index order, so the label at position i names the bar
        // at x = i.
        val xLabels =
            reportData?.knowledgeResult?.map { it.type }
        val entries =
            reportData?.knowledgeResult?.mapIndexed { index, reportItem ->
                BarEntry(
                    index.toFloat(),
                    reportItem.count?.toFloat() ?: 0f
                )
            }
        // A null count counts as 0, and an empty or null list gives 0. For counts [1, null, 3]
        // this becomes [1, 0, 3], so maxValue is 3.
        val maxValue =
            reportData?.knowledgeResult?.map { it.count ?: 0 }
                ?.maxOrNull() ?: 0
        val xAxis =
            requireView().findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.fragmentKnowledgeReportBarChart).xAxis
        xAxis.textColor = Color.parseColor("#818181")
        xAxis.textSize = 12f
        // One x label is requested per bar.
        xAxis.setLabelCount(xLabels?.size ?: 0)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.yOffset = 0f
        xAxis.setDrawGridLines(false)
        // Dashes 20 units long with 20-unit gaps, starting at phase 0.
        xAxis.setAxisLineDashedLine(DashPathEffect(FloatArray(2) {
            20f
        }, 0f))
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // The x value of a bar is its list index, so it is truncated back to an Int to
                // look up the label. A null label list gives an empty string.
                return xLabels?.get(value.toInt()) ?: ""
            }
        })
        val yAxis =
            requireView().findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.fragmentKnowledgeReportBarChart).axisLeft
        yAxis.setDrawGridLines(true)
        yAxis.gridColor = Color.parseColor("#818181")
        yAxis.setGridDashedLine(DashPathEffect(FloatArray(2) {
            20f
        }, 0f))

        // Asks for two y labels without forcing exact label positions.
        yAxis.setLabelCount(2, false)
        yAxis.textColor = Color.parseColor("#B99A73")
        yAxis.textSize = 12f
        yAxis.axisLineColor = Color.TRANSPARENT
        yAxis.axisMinimum = 0f
        // The y range always reaches at least 4, so small counts don't fill the whole height. For
        // example, maxValue 3 gives 4, and maxValue 7 gives 7.
        yAxis.axisMaximum = if (maxValue > 4) maxValue.toFloat() else 4f
        // also write the range fields directly
        yAxis.mAxisMinimum = 0f
        yAxis.mAxisMaximum = if (maxValue > 4) maxValue.toFloat() else 4f
        val rightAxis =
            requireView().findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.fragmentKnowledgeReportBarChart).axisRight
        rightAxis.setDrawGridLines(false)
        rightAxis.isEnabled = false
        val barDataSet = BarDataSet(entries, "")
        barDataSet.setGradientColor(
            Color.parseColor("#D9FBED"),
            Color.parseColor("#95E7C1")
        )
        // Highlighting is turned off both here and below, so tapping a bar draws no highlight.
        barDataSet.highLightAlpha = 0
        barDataSet.valueTextSize = 12f
        barDataSet.valueTextColor = Color.parseColor("#96E8C2")
        barDataSet.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Bar labels are rounded to whole numbers, so a count of 2.0 shows as "2".
                return value.roundToInt().toString()
            }
        })
        barDataSet.setHighlightEnabled(false)
        barDataSet.setBarBorderColor(Color.TRANSPARENT)
        val barData = BarData(barDataSet)
        // Each bar is half the spacing between x positions wide.
        barData.setBarWidth(0.5f)
        chart.data = barData
    }

    fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.fragmentKnowledgeReportRcv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = this@KnowledgeReportFragment.adapter
        }
    }
}
