/*
 * Shows a paged two-column grid of video groups for one label, with an optional full-width banner
 * item. Pull-to-refresh resets pageNum to 1, and load-more increments it before asking the view
 * model for that page. videoGroupData responses replace videoList when the response is page 1 and
 * append to it otherwise. The adapter shares videoList and bannerList, so changing them in place
 * and then calling notifyDataSetChanged updates the grid. An error page offers a retry that clears
 * the list and reloads from page 1.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.VideoGroupModel
import com.zalravia.library_model.renrabex_entity.HomeBannerBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.VideoGroupAdapter
import com.zalravia.universal.mvvm.viewmodel.VideoStudyViewModel
import kotlinx.android.synthetic.main.fragment_video_study.*

class VideoStudyFragment : CommonVMFragment<VideoStudyViewModel>() {

    var videoList = arrayListOf<VideoGroupModel.VideoGroupInfo>()
    var bannerList = arrayListOf<HomeBannerBean>()
    // Overwritten in initView, and missing arguments give 0.
    var labelId = -1
    var pageNum = 1
    var pageSize = 10
    var adapter: VideoGroupAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_study
    }

    override fun initView(view: View) {
        // The key must match the one newInstance writes.
        labelId = arguments?.getInt("lableId") ?: 0
        spl_video_refresh.setOnRefreshListener {
            pageNum = 1
            viewModel.loadVideoGroupPage(labelId, pageNum, pageSize)
        }

        spl_video_refresh.setOnLoadMoreListener {
            // After page 1 has loaded, the first load-more asks for page 2.
            pageNum++
            viewModel.loadVideoGroupPage(labelId, pageNum, pageSize)
        }
    }

    override fun initData(bundle: Bundle?) {
        viewModel.homeBannerData.observe(this) {
            if (!it.adList.isNullOrEmpty()) {
                // Banners are only appended here and never cleared.
                bannerList.addAll(it.adList)
            }
        }
        viewModel.videoGroupData.observe(this) {
            it?.let {
                if (it.list.isNotEmpty()) {
                    empty_video_study.visibility = View.GONE
                    // This checks the response's pageNum, not the fragment's field.
                    if (it.pageNum == 1) {
                        //如果是 pageNum 1  清空所有数据
                        videoList.clear()
                        videoList.addAll(it.list)
                        if (adapter == null) {//如果适配器为null则初始化
                            val mLayoutManager = GridLayoutManager(requireContext(),2)
                            mLayoutManager.orientation = GridLayoutManager.VERTICAL
                            // The span rule is set only when the adapter is first created, so
                            // banners that arrive later do not add it.
                            if (bannerList.isNotEmpty()) {
                                // 有横幅时第一项占满两列
                                mLayoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                                    override fun getSpanSize(position:Int):Int {
                                        // With two columns, position 0 fills the first row, and
                                        // positions 1 and 2 share the next row.
                                        return if (position == 0) 2 else 1
                                    }
                                }
                            }
                            rcv_video_group.layoutManager = mLayoutManager
                            adapter = VideoGroupAdapter(this, bannerList,videoList)
                            rcv_video_group.adapter = adapter
                        } else {
                            adapter?.notifyDataSetChanged()
                        }

                    } else {
                        videoList.addAll(it.list)
                        spl_video_refresh.finishLoadMore()
                        adapter?.notifyDataSetChanged()
                    }
                    // Refresh is finished after every non-empty response, including appended
                    // pages.
                    spl_video_refresh.finishRefresh()
                } else {
                    // An empty response checks the fragment's pageNum: page 1 shows the no-data
                    // view, and later pages mark the end of the data.
                    if (pageNum == 1) {
                        spl_video_refresh.finishRefresh()
                        empty_video_study.visibility = View.VISIBLE
                        empty_video_study.showEmptyType(EmptyPageBean.EMPTY_TYPE_NO_DATA)
                    } else {
                        spl_video_refresh.finishLoadMoreWithNoMoreData()
                    }

                }
            }
        }
        viewModel.getEmptyPageLiveData().observe(this) {
            empty_video_study.visibility = View.VISIBLE
            // The retry calls loadStudyPage, the same call as the first load, not the
            // loadVideoGroupPage call used by refresh.
            empty_video_study.showEmptyWithActionAndText(it.pageType, it.errorStr,) {
                videoList.clear()
                adapter?.notifyDataSetChanged()
                pageNum = 1
                viewModel.loadStudyPage(labelId, pageNum, pageSize)
            }
        }
        // The observers above are registered before this first request.
        viewModel.loadStudyPage(labelId, pageNum, pageSize)
    }

    companion object {

        fun newInstance(labelId: Int): VideoStudyFragment {
            val videoStudyFragment = VideoStudyFragment()
            val bundle = Bundle()
            bundle.putInt("lableId", labelId)
            videoStudyFragment.arguments = bundle
            return videoStudyFragment
        }

    }

}
