// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_match_question_layout.
package kotlinx.android.synthetic.main.fragment_match_question_layout

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.layout.QMUIButton
import com.zhujiayi.lanrenenglish.R
import kotlinx.android.synthetic.ViewFinder

/**
 * Every read searches the fragment's view again, whereas Kotlin Android Extensions keeps a
 * per-fragment cache.
 */
val Fragment.fragmentMatchQuestionChatView get() = ViewFinder.find<LinearLayoutCompat>(this, R.id.fragmentMatchQuestionChatView)
val Fragment.fragmentMatchQuestionNext get() = ViewFinder.find<QMUIButton>(this, R.id.fragmentMatchQuestionNext)
val Fragment.fragmentMatchQuestionSubmit get() = ViewFinder.find<QMUIButton>(this, R.id.fragmentMatchQuestionSubmit)
val Fragment.fragmentMatchQuestionScroll get() = ViewFinder.find<NestedScrollView>(this, R.id.fragmentMatchQuestionScroll)
