// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_dubbing.
package kotlinx.android.synthetic.main.fragment_dubbing

import com.zhujiayi.lanrenenglish.R

/**
 * Goes through requireView() and searches again on every read, so it throws IllegalStateException
 * while the fragment has no view, whereas Kotlin Android Extensions reads getView(), gives null
 * when that is null, and caches each found view until onDestroyView.
 */
val androidx.fragment.app.Fragment.wv_dubbing_record: com.zalravia.common.widget.voice.WaveLineView get() = requireView().findViewById(R.id.wv_dubbing_record)
val androidx.fragment.app.Fragment.progress_dubbing_record: android.widget.ProgressBar get() = requireView().findViewById(R.id.progress_dubbing_record)
val androidx.fragment.app.Fragment.progress_integrity: com.zalravia.common.widget.progress.NumberProgressBar get() = requireView().findViewById(R.id.progress_integrity)
val androidx.fragment.app.Fragment.progress_fluency: com.zalravia.common.widget.progress.NumberProgressBar get() = requireView().findViewById(R.id.progress_fluency)
val androidx.fragment.app.Fragment.progress_completion: com.zalravia.common.widget.progress.NumberProgressBar get() = requireView().findViewById(R.id.progress_completion)
val androidx.fragment.app.Fragment.tv_dubbing_record_time: android.widget.TextView get() = requireView().findViewById(R.id.tv_dubbing_record_time)
val androidx.fragment.app.Fragment.ll_dubbing_control: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_dubbing_control)
val androidx.fragment.app.Fragment.iv_dubbing_slow_state: android.widget.ImageView get() = requireView().findViewById(R.id.iv_dubbing_slow_state)
val androidx.fragment.app.Fragment.iv_dubbing_play_state: android.widget.ImageView get() = requireView().findViewById(R.id.iv_dubbing_play_state)
val androidx.fragment.app.Fragment.tv_dubbing_english: android.widget.TextView get() = requireView().findViewById(R.id.tv_dubbing_english)
val androidx.fragment.app.Fragment.ll_dubbing_record_vip: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_dubbing_record_vip)
val androidx.fragment.app.Fragment.ll_dubbing_record_result: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_dubbing_record_result)
val androidx.fragment.app.Fragment.tv_integrity: android.widget.TextView get() = requireView().findViewById(R.id.tv_integrity)
val androidx.fragment.app.Fragment.tv_fluency: android.widget.TextView get() = requireView().findViewById(R.id.tv_fluency)
val androidx.fragment.app.Fragment.tv_dubbing_total_score: android.widget.TextView get() = requireView().findViewById(R.id.tv_dubbing_total_score)
val androidx.fragment.app.Fragment.tv_dubbing_page: android.widget.TextView get() = requireView().findViewById(R.id.tv_dubbing_page)
val androidx.fragment.app.Fragment.tv_dubbing_chinese: android.widget.TextView get() = requireView().findViewById(R.id.tv_dubbing_chinese)
val androidx.fragment.app.Fragment.tv_completion: android.widget.TextView get() = requireView().findViewById(R.id.tv_completion)
val androidx.fragment.app.Fragment.iv_dubbing_record: android.widget.ImageView get() = requireView().findViewById(R.id.iv_dubbing_record)
val androidx.fragment.app.Fragment.iv_dubbing_playback: android.widget.ImageView get() = requireView().findViewById(R.id.iv_dubbing_playback)
val androidx.fragment.app.Fragment.btn_dubbing_vip: android.widget.TextView get() = requireView().findViewById(R.id.btn_dubbing_vip)
