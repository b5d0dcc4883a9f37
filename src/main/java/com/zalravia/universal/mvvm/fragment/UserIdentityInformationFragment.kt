/*
 * Shows the identity stages fetched by UserIdentityInformationVM in a list and tracks which type
 * is chosen, for a fragment hosted by UserLabelChooseActivity. initData observes the view model
 * before requesting data, and each non-empty result refills stageList and rebuilds the adapter,
 * which receives this fragment. selectType updates selectedType and enables the complete button.
 * The skip and complete buttons hand control back to the host activity, and the partNo intent
 * extra decides their labels and behaviour.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.bean.IdentityInformationTypeData
import com.zalravia.universal.R
import com.zalravia.universal.adapter.IdentityInformationAdapter
import com.zalravia.universal.mvvm.viewmodel.UserIdentityInformationVM
import com.zalravia.universal.ui.activity.UserLabelChooseActivity
import kotlinx.android.synthetic.main.fragment_user_identity_information.*
import unnamed.IntentExtras
import unnamed.TalkingDataTracker

class UserIdentityInformationFragment : CommonVMFragment<UserIdentityInformationVM>() {
    /**
     * The adapter holds this same instance, so the list is refilled in place rather than replaced.
     */
    var stageList: ArrayList<IdentityInformationTypeData> = ArrayList()
    var adapter: IdentityInformationAdapter? = null
    lateinit var labelChooseActivity: UserLabelChooseActivity
    /**
     * Starts empty and is overwritten by the server's selected value when data arrives.
     */
    var selectedType: String = ""
    var nextStep: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_identity_information
    }

    // 切换选中的身份类型，类型变化时启用按钮并刷新列表
    fun selectType(type: String) {
        // Passing the current type again does nothing, so the button and list change only when the
        // type differs.
        if (type != selectedType) {
            selectedType = type
            btn_complete.isEnabled = true
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initView(view: View) {
        // The cast throws if another activity hosts this fragment, and both click handlers depend
        // on it.
        labelChooseActivity = hostActivity as UserLabelChooseActivity
        nextStep = hostActivity.intent.getBooleanExtra(IntentExtras.partNo, false);
        if (nextStep) {
            btn_complete.text = "下一步"
            // The text is cleared so that only the close drawable shows.
            tv_ignore.text = ""
            tv_ignore.background = ContextCompat.getDrawable(hostActivity, R.drawable.svg_flip_title_close_gray);
        } else {
            tv_ignore.text = "跳过"
            tv_ignore.background = ContextCompat.getDrawable(hostActivity, R.drawable.btn_skip_bg)
            btn_complete.text = "确认"
        }
        // 跳过
        tv_ignore.setOnClickListener {
            // In next-step mode this view only closes the host; otherwise it records the skip
            // event and ends the label flow.
            if (nextStep) {
                labelChooseActivity.finish();
            } else {
                TalkingDataTracker.trackAppEvent(TalkingDataTracker.chooseIdentitySkip)
                labelChooseActivity.onLabelsFinished()
            }

        }
        // 下一步
        btn_complete.setOnClickListener {
            labelChooseActivity.submitIdentityStage()
        }
    }

    override fun initData(bundle: Bundle?) {

        viewModel.identityInfo.observe(this) {
            // A null or empty stage list leaves the current list and adapter as they were.
            if (!it.stage.isNullOrEmpty()) {
                stageList.clear()
                stageList.addAll(it.stage)
                this.selectedType = it.selected
                rv_user_identity_information.layoutManager = LinearLayoutManager(requireContext())
                // A new adapter and layout manager are created for every non-empty emission.
                adapter = IdentityInformationAdapter(this, stageList)
                rv_user_identity_information.adapter = adapter
            }
        }
        viewModel.fetchIdentityInfo()
    }


}
