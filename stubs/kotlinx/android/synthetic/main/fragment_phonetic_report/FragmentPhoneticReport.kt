// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_phonetic_report.
package kotlinx.android.synthetic.main.fragment_phonetic_report

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.RadarChart
import com.zhujiayi.lanrenenglish.R
import kotlinx.android.synthetic.ViewFinder

/**
 * Each read calls findViewById again; Kotlin Android Extensions caches found views per fragment
 * until its view is destroyed.
 */
val Fragment.fragmentPhoneticReportComment get() = ViewFinder.find<TextView>(this, R.id.fragmentPhoneticReportComment)
val Fragment.fragmentPhoneticTotal get() = ViewFinder.find<TextView>(this, R.id.fragmentPhoneticTotal)
val Fragment.fragmentPhoneticLevel get() = ViewFinder.find<TextView>(this, R.id.fragmentPhoneticLevel)
val Fragment.fragmentPhoneticRadarView get() = ViewFinder.find<RadarChart>(this, R.id.fragmentPhoneticRadarView)
val Fragment.fragmentPhoneticObjectiveTotal get() = ViewFinder.find<TextView>(this, R.id.fragmentPhoneticObjectiveTotal)
val Fragment.fragmentPhoneticObjectiveLevel get() = ViewFinder.find<TextView>(this, R.id.fragmentPhoneticObjectiveLevel)
val Fragment.fragmentPhoneticObjectiveRadar get() = ViewFinder.find<RadarChart>(this, R.id.fragmentPhoneticObjectiveRadar)
