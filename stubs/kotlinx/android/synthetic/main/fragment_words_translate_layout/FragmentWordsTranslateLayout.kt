// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_words_translate_layout.
package kotlinx.android.synthetic.main.fragment_words_translate_layout

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zhujiayi.lanrenenglish.R

/**
 * requireView() throws without a view; the real accessor returns null.
 */
val Fragment.wordsTranslateFragmentRoot: FrameLayout get() = requireView().findViewById(R.id.wordsTranslateFragmentRoot)
val Fragment.wordsTranslateFragmentRcv: RecyclerView get() = requireView().findViewById(R.id.wordsTranslateFragmentRcv)
val Fragment.wordsTranslateFragmentGuideImg: ImageView get() = requireView().findViewById(R.id.wordsTranslateFragmentGuideImg)
