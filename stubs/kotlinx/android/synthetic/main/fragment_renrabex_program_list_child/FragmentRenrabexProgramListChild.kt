// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_renrabex_program_list_child.
package kotlinx.android.synthetic.main.fragment_renrabex_program_list_child

import com.zhujiayi.lanrenenglish.R

val androidx.fragment.app.Fragment.rcv_item: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rcv_item)
