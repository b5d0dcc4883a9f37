/*
 * Lists the courses of one course type, fetching them through CourseViewModel each time the
 * fragment resumes and opening a screen when an item is tapped. newInstance stores the type in the
 * arguments Bundle, initData copies it into courseType, and buildRequestParams turns it into the
 * request body. initView observes the view model's course and empty-page LiveData and then builds
 * the RecyclerView, adapter and empty view. An empty result or a missing type shows an empty page
 * whose retry listener fetches again.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.CommonFragment
import com.zalravia.common.base.adapter.LineaItemDecoration
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import unnamed.DimenUtil
import unnamed.IntentExtras
import unnamed.RouteNavigator
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.CourseChildRCVAdapter
import com.zalravia.fanzhuan.ui.activity.FlipUnitListActivity
import com.zalravia.fanzhuan.viewmodel.CourseViewModel
import com.zalravia.library_model.bean.CourseInfoBean
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity

class CourseChildFragment : CommonFragment() {
    /**
     * This is created in initRecyclerView, and until then the empty-page observer's safe call
     * shows nothing.
     */
    var emptyView: FlipQMUIEmptyViewCustom? = null
    var adapter: CourseChildRCVAdapter? = null
    lateinit var courseList: ArrayList<CourseInfoBean>
    private lateinit var viewModel: CourseViewModel
    /**
     * -1 means no type. newInstance stores it for a null argument, and onResume then shows a
     * network-error empty page instead of fetching.
     */
    private var courseType: Int = -1

    companion object {
        fun newInstance(integer: Int?): CourseChildFragment {
            val fragment = CourseChildFragment()
            val args = Bundle()
            args.putInt("courseType", integer ?: -1)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        viewModel = ViewModelProvider(this).get(CourseViewModel::class.java)
        viewModel.emptyPageLiveData.observe(this) {
            // The retry listener rebuilds the params, so it requests the current courseType.
            emptyView?.showEmptyTypeWithTextAndListener(it.pageType, it.errorStr) {
                viewModel.fetchCourses(buildRequestParams())
            }
        }
        viewModel.coursesLiveData.observe(this) {
            val list = it?.list
            // Only a non-empty list replaces the adapter data. A null response or an empty list
            // shows a no-data empty page and leaves the adapter's current items as they are.
            if (!list.isNullOrEmpty()) {
                adapter?.replaceData(list)
            } else {
                viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_DATA))
            }
        }

        initRecyclerView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            courseType = it.getInt("courseType", -1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flip_course_child_fgt
    }

    /**
     * The body has the single key courseType, so type 3 gives {"courseType":3}.
     */
    private fun buildRequestParams(): JSONObject {
        val jsonHome = JSONObject()
        jsonHome["courseType"] = courseType
        return jsonHome
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        courseList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvList).addItemDecoration(
            LineaItemDecoration(DimenUtil.dp2px(15), true, false)
        )
        // courseList is handed to the adapter as its backing list.
        adapter = CourseChildRCVAdapter(courseList)
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(hostActivity)
        adapter?.emptyView = emptyView
        adapter?.setEnableLoadMore(false)
        // Tapping an item reads the adapter's current data at the tapped position.
        adapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            val entity = adapter?.data!![position]
            // A null courseType falls through to the unit list. Only COURSETYPE_XINGQU builds a
            // program entity from the course's prefix and title and routes to program detail.
            if (null != entity.courseType && entity.courseType == CourseInfoBean.COURSETYPE_XINGQU) {
                val leansProgramEntity = CategoryProgramContentEntity.DatasBean()
                leansProgramEntity.prefix = entity.courseProgramPrefix
                leansProgramEntity.title = entity.courseTitle
                val bundle = Bundle()
                bundle.putParcelable("Key_Program_Entity", leansProgramEntity)
                RouteNavigator.navigateWithBundle("/go/programDetail", bundle)
            } else {
                hostActivity.startActivityWithParams(
                    FlipUnitListActivity::class.java,
                    mapOf(IntentExtras.courseNo to entity.courseNo)
                )
            }
        }
        adapter?.setOnItemChildClickListener { baseQuickAdapter, view, i -> }

        hostActivity.attachRecyclerView(requireView().findViewById(R.id.rcvList))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the fragment fetches the list again.
        if (-1!=courseType){
            viewModel.fetchCourses(buildRequestParams())
        }else{
            viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NET_ERROR))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
