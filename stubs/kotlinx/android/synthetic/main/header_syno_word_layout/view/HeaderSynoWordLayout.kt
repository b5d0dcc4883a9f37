// Stand-in for the Kotlin Android Extensions view accessors of layout header_syno_word_layout.
package kotlinx.android.synthetic.main.header_syno_word_layout.view

import android.view.View
import android.widget.TextView
import com.zhujiayi.lanrenenglish.R

val View.header_syno_word_text: TextView get() = findViewById(R.id.header_syno_word_text)
