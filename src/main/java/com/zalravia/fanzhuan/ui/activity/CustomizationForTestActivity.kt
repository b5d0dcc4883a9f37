/*
 * Hosts one test question of a customization unit and returns its score to the caller. initData
 * reads the unit type and section index from the intent, and loadData asks the view model for that
 * unit's test data. The observer takes the section at that index and wraps it in a fragment chosen
 * by question type, shown in a non-scrolling pager. finishWithResult packs the outcome into a
 * result intent sent with RESULT_CODE.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.CommonFragmentPagerAdapter
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.NoScrollViewPager
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.fragment.TestReadFragment
import com.zalravia.fanzhuan.ui.fragment.TestSelectFragment
import com.zalravia.fanzhuan.viewmodel.CustomizationForTestActViewModel
import com.zalravia.library_model.bean.SectionValue
import unnamed.IntentExtras

class CustomizationForTestActivity : CommonVMActivity<CustomizationForTestActViewModel>() {

    private var unitType = 0
    private var sectionNo = 0

    private val fragments = ArrayList<CommonFragment>()

    override fun getLayoutId(): Int = R.layout.flip_activity_custom_made_for_test

    override fun loadData() {
        // Uses unitType as set by initData; if this ran first, the request would use 0.
        viewModel.loadTestData(unitType)
    }

    override fun observeViewModel() {
        viewModel.customTestLiveData.observe(this, Observer {
            // Only the section at sectionNo is used; a null section list or a null entry adds no
            // page.
            it.sectionValue?.get(sectionNo)?.let { value -> addSection(value) }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        unitType = intent.getIntExtra(IntentExtras.unitNoType, 0)
        sectionNo = intent.getIntExtra(IntentExtras.sectionNoKey, 0)
    }


    /**
     * Each call appends to fragments and rebuilds the pager, so repeated emissions stack pages.
     * Unknown question types add no page but still reset the adapter.
     */
    fun addSection(datas: SectionValue) {
        when (datas.questionType) {
            viewModel.readBlankStemType, viewModel.retellEvaluateType -> {
                val fragment = TestReadFragment()
                val bundle = Bundle()
                bundle.putInt(TestReadFragment.questionNumKey, sectionNo)
                fragment.arguments = bundle
                fragments.add(fragment)
            }
            viewModel.selectWithAudioType, viewModel.selectWithCharacterType -> {
                fragments.add(TestSelectFragment.newInstance(sectionNo))
            }
            else -> {
            }
        }
        setupPager()
    }

    fun setupPager() {
        // initFragments is left empty, so the adapter shows the passed list exactly as it stands.
        val adapter = object : CommonFragmentPagerAdapter<CommonFragment>(this, fragments) {
            override fun initFragments(fm: FragmentManager, list: ArrayList<CommonFragment>) {
            }
        }
        findViewById<NoScrollViewPager>(R.id.vp_content).adapter = adapter
        // A limit equal to the page count keeps every fragment alive off screen.
        findViewById<NoScrollViewPager>(R.id.vp_content).offscreenPageLimit = fragments.size
    }

    fun finishWithResult(score: Int, position: Int, total: Int) {
        val intent = Intent()
        // The section count falls back to 0 when no test data has loaded.
        intent.putExtra(IntentExtras.sectionCountKey, viewModel.customTestLiveData.value?.sectionValue?.size
                ?: 0)
        intent.putExtra(IntentExtras.unitNoType, unitType)
        intent.putExtra(IntentExtras.scoreKey, score)
        // The total argument is sent under sectionNoKey, not the current section index.
        intent.putExtra(IntentExtras.sectionNoKey, total)
        intent.putExtra(IntentExtras.positionKey, position)
        setResult(RESULT_CODE, intent)
        finish()
    }

    override fun getTitleText(): String = "课程定制-测试题环节"

    companion object {
        val RESULT_CODE = 3001
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
