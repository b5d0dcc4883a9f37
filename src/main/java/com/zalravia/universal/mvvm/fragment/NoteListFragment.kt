/*
 * Shows the notes stored for one file name in a pull-to-refresh list, plus a quota banner for
 * users who are not VIP. The file name arrives in the arguments through newInstance and is read in
 * initView. initData connects two view models: NoteListViewModel supplies the list for the
 * adapter, and AddOrEditNodeViewModel supplies the overview counts for the banner. The list
 * reloads on the first resume, on pull-to-refresh, and whenever a "note_edit_or_delete_result"
 * event arrives on LiveDataBus. Tapping a row opens AddOrEditNoteActivity for that note.
 */
package com.zalravia.universal.mvvm.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.NodeOverViewInfo
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.readmode.AddOrEditNoteActivity
import com.zalravia.universal.mvvm.adapter.NoteListAdapter
import com.zalravia.universal.mvvm.viewmodel.AddOrEditNodeViewModel
import com.zalravia.universal.mvvm.viewmodel.NoteListViewModel
import unnamed.LiveDataBus
import unnamed.TalkingDataTracker
import unnamed.openVipPage

class NoteListFragment : CommonVMFragment<NoteListViewModel>() {
    private var fileName = ""
    private val adapter: NoteListAdapter by lazy { NoteListAdapter() }
    
    // 是否第一次加载（标记）
    private var isFirstLoad = true
    /**
     * The fragment itself is the store owner, so this view model is scoped to this fragment.
     */
    private val editViewModel: AddOrEditNodeViewModel by viewModels({ this })

    override fun initView(view: View) {
        // A missing argument falls back to an empty string, and that empty name is then passed to
        // every loadNotes call.
        fileName = arguments?.getString("fileName", "") ?: ""
        
        requireView().findViewById<RecyclerView>(R.id.noteListRecyclerview).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@NoteListFragment.adapter
        }
        
        // 设置RecyclerView的ItemClickListener
        adapter.setOnItemClickListener { _, _, position ->
            val currentActivity = requireActivity()
            // Every adapter item must be an AddNoteRequestBean, or this cast throws
            // ClassCastException.
            AddOrEditNoteActivity.start(currentActivity, adapter.data[position] as AddNoteRequestBean, true)
        }
    }

    override fun initData(bundle: Bundle?) {
        // 观察笔记编辑或删除的结果
        LiveDataBus.observe<Any?>(this, "note_edit_or_delete_result") { _ ->
            editViewModel?.loadDetail()
            viewModel.loadNotes(fileName)
        }


        viewModel.notes.observe(this) { notes ->
            requireView().findViewById<SmartRefreshLayout>(R.id.noteListRefresh).finishRefresh()
            if (notes.isEmpty()) {
                // Stale rows are cleared before the empty view is installed, so the empty view can
                // appear.
                adapter.setNewData(emptyList())
                val emptyView = QMUIEmptyViewCustom(requireContext())
                emptyView.showEmptyType(QMUIEmptyViewCustom.TYPE_NO_NOTE)
                adapter.setEmptyView(emptyView)
            } else {
                adapter.setNewData(notes)
            }
        }
        editViewModel?.nodeOverView?.observe(this) { overView ->
            updateLimitView(overView)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.noteListRefresh).setOnRefreshListener {
            viewModel.loadNotes(fileName)
            editViewModel?.loadDetail()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_note_list
    }

    private fun updateLimitView(overView: NodeOverViewInfo?) {
        overView?.let {
            // The banner is hidden only when vip is exactly true; false or null keeps it visible.
            requireView().findViewById<LinearLayoutCompat>(R.id.noteListLimitView).visibility = if (it.vip == true) View.GONE else View.VISIBLE
            // For example, userCount 3 and maxCount 10 display as "3/10".
            requireView().findViewById<TextView>(R.id.noteListLimitNum).text = "${it.userCount}/${it.maxCount}"
            // A null userCount is shown as 0 here.
            requireView().findViewById<TextView>(R.id.noteListLimitDesc).text = "已添加${it.userCount ?: 0}条笔记，点我升级无限容量"
            requireView().findViewById<LinearLayoutCompat>(R.id.noteListLimitView).setOnClickListener {
                requireContext().openVipPage(TalkingDataTracker.vipPayedReadingNote,"ReadingNote")
            }
        }
    }

    override fun onResume() {
        // The counts refresh on every resume, but the list loads only on the first one; later list
        // reloads come from the bus event or a pull.
        editViewModel?.loadDetail()
        if (isFirstLoad){
            isFirstLoad = false
            viewModel.loadNotes(fileName)
        }
        super.onResume()
    }

    companion object {
        /**
         * The name stored under "fileName" is the key that initView reads back.
         */
        fun newInstance(fileName: String): NoteListFragment {
            return NoteListFragment().apply {
                arguments = Bundle().apply {
                    putString("fileName", fileName)
                }
            }
        }
    }
}
