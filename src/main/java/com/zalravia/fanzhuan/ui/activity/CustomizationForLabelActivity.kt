package com.zalravia.fanzhuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.CustomizationViewModel
import com.zalravia.library_model.bean.StudyFrequencyBean
import com.zalravia.library_model.bean.UserLevelBean
import unnamed.EXTRA_FROM_WEB
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.isFromUserLevel
import java.io.File

/**
 * 课程定制：先选每天的学习时长，再选英语等级（或去做测试题），然后生成定制学习计划
 */
@Route(path = "/flip/CustomizationForLabel")
class CustomizationForLabelActivity : CommonVMActivity<CustomizationViewModel>() {

    companion object {
        /** Where the test questions (a JSON list of CustomMadeForTestBean) are kept. */
        val customMadeForTestJson: String
            get() = FileStorage.getAppChildDir(com.zalravia.common.CommonApplication.getAppContext(), "customization") + "/custom_made_for_test.json"

        const val STEP_FREQUENCY = 0
        const val STEP_LEVEL = 1

        /** The test's questions ship with the app (their audio under assets/topics/). */
        const val TEST_ASSET = "custom_made_for_test.json"
        const val REQUEST_TEST = 3000
    }

    /** The points the test's sections gave so far (each section is worth its share of 100). */
    private var testScore = 0

    private var step = STEP_FREQUENCY
    private var frequencies: List<StudyFrequencyBean> = emptyList()
    private var levels: List<UserLevelBean> = emptyList()

    /** Reached from a level prompt or a web page: the plan replaces an existing one. */
    private val fromUserLevel: Boolean
        get() = intent.getBooleanExtra(isFromUserLevel, false) || intent.getBooleanExtra(EXTRA_FROM_WEB, false)

    override fun getLayoutId(): Int = R.layout.flip_activity_custom_made_label

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_topbar_title).text = "课程定制"
        findViewById<ListView>(R.id.lv_labels).setOnItemClickListener { _, _, position, _ -> onChosen(position) }
        findViewById<TextView>(R.id.tv_test).setOnClickListener { startTest(0) }
    }

    override fun observeViewModel() {
        viewModel.studyFrequencyLiveData.observe(this) {
            frequencies = it ?: emptyList()
            if (step == STEP_FREQUENCY) show("每天想学多久？", frequencies.map { f -> f.studyFrequencyTitle ?: "" })
        }
        viewModel.userLevelLiveData.observe(this) {
            levels = it ?: emptyList()
            if (step == STEP_LEVEL) show("你的英语等级是？", levels.map { l -> "${l.level} ${l.levelDesc ?: ""}" })
        }
        viewModel.saveResultLiveData.observe(this) { showStep(STEP_LEVEL) }
    }

    override fun loadData() {
        when (intent.getStringExtra(IntentExtras.workNo)) {
            "选择用户标签" -> showStep(STEP_LEVEL)
            "开始测试做题" -> findViewById<TextView>(R.id.tv_test).performClick()
            "查看学习计划（默认B2）" -> openPlan("B2")
            else -> showStep(STEP_FREQUENCY)
        }
    }

    private fun showStep(newStep: Int) {
        step = newStep
        if (step == STEP_FREQUENCY) viewModel.fetchStudyFrequencyList() else viewModel.fetchUserLevelList()
    }

    private fun show(title: String, items: List<String>) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<ListView>(R.id.lv_labels).adapter = ArrayAdapter(this, R.layout.flip_simple_list_item, items)
    }

    private fun onChosen(position: Int) {
        if (step == STEP_FREQUENCY) {
            val frequency = frequencies.getOrNull(position) ?: return
            viewModel.fetchStudyFrequency(JSONObject().apply { put("studyFrequencyType", frequency.studyFrequencyType) })
        } else {
            openPlan(levels.getOrNull(position)?.level ?: return)
        }
    }

    /** Asks one section of the test; before the first, the questions are stored where the test pages read them. */
    private fun startTest(sectionNo: Int) {
        if (sectionNo == 0) {
            testScore = 0
            File(customMadeForTestJson).apply { parentFile?.mkdirs() }.writeBytes(assets.open(TEST_ASSET).use { it.readBytes() })
            if (levels.isEmpty()) viewModel.fetchUserLevelList()
        }
        startActivityForResult(Intent(this, CustomizationForTestActivity::class.java).putExtra(IntentExtras.sectionNoKey, sectionNo), REQUEST_TEST)
    }

    /** A section's score: the next section is asked, or after the last the plan is made for the level the score reaches. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_TEST || resultCode != CustomizationForTestActivity.RESULT_CODE || data == null) return
        testScore += data.getIntExtra(IntentExtras.scoreKey, 0)
        val next = data.getIntExtra(IntentExtras.positionKey, 0) + 1
        if (next < data.getIntExtra(IntentExtras.sectionCountKey, 0)) {
            startTest(next)
        } else {
            openPlan(levels.getOrNull(minOf(levels.size - 1, testScore * levels.size / 100))?.level ?: "A1")
        }
    }

    /** The plan is made for the level on the loading page, which then opens the result page. */
    private fun openPlan(level: String) {
        startActivity(
            Intent(this, CustomizationForLoadingActivity::class.java)
                .putExtra(IntentExtras.userLevelKey, level)
                .putExtra(IntentExtras.resouceVersion, fromUserLevel)
        )
        finish()
    }

    override fun getPageTitle(): String = "课程定制-选择标签"
}
