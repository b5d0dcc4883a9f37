/*
 * Shows one label's albums as a two-column grid loaded 10 per page. initData reads the arguments
 * and requests page 1, and refresh, load-more and retry each set pageNum and request again. Pages
 * arrive through albumListLiveData into onAlbumListLoaded, which reads pageNum to either replace
 * or append. Errors come through emptyPageLiveData and swap the list for an empty-state view.
 */
package com.zalravia.longvideo.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.zalravia.common.base.BaseFragment
import com.zalravia.library_model.bean.AlbumInfo
import com.zalravia.library_model.bean.AlbumListInfo
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.longvideo.adapter.CategoryAdapter
import com.zalravia.longvideo.databinding.FragmentCategoryBinding
import unnamed.JsonConverter
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CategoryFragment :
    BaseFragment<FragmentCategoryBinding, CategoryViewModel>() {
    companion object{
        /**
         * Arguments go into a Bundle so they survive the system recreating the fragment, and
         * initData reads them back under these same keys.
         */
        fun newInstance(param: String,type: Int): CategoryFragment{
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putString("labelId", param)
            args.putInt("type", type)
            fragment.arguments = args

            return fragment
        }
    }

    private var labelId: String? = null
    private var type: Int = 0

    private var adapter:CategoryAdapter? = null

    /**
     * If this changes before a response arrives, onAlbumListLoaded treats that response as a
     * different page.
     */
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Handed to the adapter. It is refilled in place for page 1 and grown for later pages.
     */
    private var albums = ArrayList<AlbumInfo>()

    private var layoutId = 1

    override var state: Int
        get() = layoutId
        set(value) {
            layoutId = value
        }

    private fun loadAlbums(){
        val params = HashMap<String, Any>();
        // A missing labelId is sent as an empty string under the key lableId.
        params["lableId"] = labelId ?: ""
        params["pageNum"] = pageNum;
        params["pageSize"] = pageSize;
        params["type"] = type;


        viewModel.requestAlbumList(JsonConverter.toJson(params))
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCategoryBinding {
        return FragmentCategoryBinding.inflate(layoutInflater, container, false)
    }

    override fun getViewModelClass(): Class<CategoryViewModel> {
        return CategoryViewModel::class.java;
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            labelId = it.getString("labelId")
            type = it.getInt("type")
        }

        loadAlbums()

    }

    override fun initView() {
        super.initView()
        with(viewBinding){
            // Load-more starts disabled, so onLoadMore runs only once something enables it.
            splAlbum.setEnableRefresh(true)
            splAlbum.setEnableLoadMore(false)
        }
        viewBinding.splAlbum.setOnRefreshListener { onRefresh(it) }
        viewBinding.splAlbum.setOnLoadMoreListener { onLoadMore(it) }
    }

    private fun onRefresh(refreshLayout: RefreshLayout){
        // Resetting to 1 before loading makes the response replace the list rather than append to
        // it.
        pageNum = 1;
        loadAlbums();
    }

    private fun onLoadMore(refreshLayout: RefreshLayout){
        pageNum++;
        loadAlbums()
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.albumListLiveData.observe(viewLifecycleOwner){
            onAlbumListLoaded(it)
        }

        viewModel.emptyPageLiveData.observe(this){ showError(it); }
    }

    private fun onAlbumListLoaded(info: AlbumListInfo){
        if (!info.list.isEmpty()) {
            if(pageNum == 1) {
                albums.clear()
                albums.addAll(info.list);
                // The grid and adapter are built on the first non-empty page 1. After that, a full
                // notify is enough because albums was refilled in place.
                if (adapter == null) {
                    val layoutManager= GridLayoutManager(requireContext(),2,)
                    viewBinding.rcvAlbum.layoutManager = layoutManager
                    adapter = CategoryAdapter(this, albums)
                    viewBinding.rcvAlbum.adapter = adapter;
                } else {
                    adapter?.notifyDataSetChanged()
                }

                viewBinding.splAlbum.finishRefresh()
            }else{
                viewBinding.splAlbum.finishLoadMore()
                // start is read before adding. For example, 10 held items plus 10 new ones gives
                // notifyItemRangeInserted(10, 10), covering positions 10 to 19.
                val start = albums.size
                albums.addAll(info.list)
                adapter?.notifyItemRangeInserted(start, info.list.size)
            }
            // A non-empty page hides any error view left by showError.
            viewBinding.scrollEmpty.visibility = View.GONE
            viewBinding.splAlbum.visibility = View.VISIBLE
        } else {
            // An empty page leaves the current items and views untouched. On page 1 it only ends
            // the refresh, and on later pages it marks that no more data exists.
            if (pageNum == 1){
                viewBinding.splAlbum.finishRefresh()
            }else{
                viewBinding.splAlbum.finishLoadMoreWithNoMoreData()
            }
        }
    }

    private  fun showError(bean: EmptyPageBean){
        // The empty view's action reloads from page 1 through onRetryClick.
        viewBinding.emptyAlbum.showEmptyWithActionAndText(bean.pageType, bean.errorStr) { v: View ->
            onRetryClick(
                v
            )
        }

        viewBinding.scrollEmpty.visibility = View.VISIBLE
        viewBinding.splAlbum.visibility = View.GONE
    }

    private fun onRetryClick(v: View) {
        pageNum = 1
        loadAlbums()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
