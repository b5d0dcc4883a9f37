// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_choice_question.
package kotlinx.android.synthetic.main.fragment_choice_question

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.layout.QMUIButton
import com.zhujiayi.lanrenenglish.R
import kotlinx.android.synthetic.ViewFinder

/**
 * Looked up anew on every read; Kotlin Android Extensions caches each found view.
 */
val Fragment.fragmentChoiceQuestionChatView get() = ViewFinder.find<LinearLayoutCompat>(this, R.id.fragmentChoiceQuestionChatView)
val Fragment.fragmentChoiceQuestionNext get() = ViewFinder.find<QMUIButton>(this, R.id.fragmentChoiceQuestionNext)
