// Stand-in for the Kotlin Android Extensions view accessors of layout fragment_user_identity_information.
package kotlinx.android.synthetic.main.fragment_user_identity_information

import com.zhujiayi.lanrenenglish.R

/**
 * Throws without a view; Kotlin Android Extensions gives null.
 */
val androidx.fragment.app.Fragment.btn_complete: android.widget.TextView get() = requireView().findViewById(R.id.btn_complete)
val androidx.fragment.app.Fragment.tv_ignore: android.widget.TextView get() = requireView().findViewById(R.id.tv_ignore)
val androidx.fragment.app.Fragment.rv_user_identity_information: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_user_identity_information)
