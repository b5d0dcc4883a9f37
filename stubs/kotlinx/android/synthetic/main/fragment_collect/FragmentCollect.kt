// Hand-written accessors for kotlinx.android.synthetic.main.fragment_collect (Kotlin Android Extensions can't run).
package kotlinx.android.synthetic.main.fragment_collect

import androidx.fragment.app.Fragment
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zhujiayi.lanrenenglish.R

val Fragment.mSwipeRecyclerView: SwipeRecyclerView get() = requireView().findViewById(R.id.mSwipeRecyclerView)
