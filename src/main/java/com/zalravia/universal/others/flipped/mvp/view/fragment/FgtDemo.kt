/*
 * A bare fragment that wires the same ad model, presenter and view contract as the course screen.
 * It reuses that screen's layout, but every view callback is empty, so whatever the presenter
 * delivers is ignored and nothing in the layout is bound.
 */
package com.zalravia.universal.others.flipped.mvp.view.fragment

import android.os.Bundle
import android.view.View
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseMvpFragment
import com.zalravia.universal.others.flipped.bean.ADVData
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import unnamed.AdvBaseView
import unnamed.AdvModel
import unnamed.AdvPresenter
import unnamed.AdvView

class FgtDemo : BaseMvpFragment<AdvBaseView, AdvView, AdvPresenter>(), AdvView {
    override fun createModel(): AdvBaseView {
        return AdvModel();
    }

    override fun createPresenter(): AdvPresenter {
        return AdvPresenter();
    }

    override fun onError(code: Int, msg: String?) {

    }

    override fun showAdvs(datas: List<ADVData>) {

    }

    override fun showCourseList(datas: List<CourseInfoBean>) {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(view: View) {

    }

    override fun getLayoutId(): Int {

        // Inflates the course screen's layout, but initView leaves all of its views untouched.
        return R.layout.course_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns this fragment as the view that the presenter's results are sent to.
     */
    override fun createView(): AdvView = this

}
