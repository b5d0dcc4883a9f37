/*
 * A bare MVP activity that wires a TestPresenter and TestModel to itself as the view, shows the
 * activity_test layout under the title "安卓测试页面", and does no setup in its data or view hooks.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.os.Bundle
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import unnamed.TestModel
import unnamed.TestPresenter
import unnamed.TestRequestView
import unnamed.TestUiView

class TestActivity : BaseMvpActivity<TestRequestView, TestUiView, TestPresenter>(), TestUiView {
    override fun createPresenter(): TestPresenter {
        return TestPresenter()
    }

    override fun createModel(): TestRequestView {
        return TestModel()
    }

    /**
     * The activity itself is the view the presenter calls back.
     */
    override fun createView(): TestUiView {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun getPageTitle(): String {
        return "安卓测试页面"
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

}
