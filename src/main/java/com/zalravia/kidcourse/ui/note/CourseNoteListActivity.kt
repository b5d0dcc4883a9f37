/*
 * Shows the user's notes page by page, with pull-to-refresh and load-more. pageNum is shared
 * state: the refresh, load-more and retry handlers change it before asking CourseNoteListVM for
 * that page. The observers then read it to decide whether a result replaces the list (page 1) or
 * is appended to it. The notes list is handed to the adapter once and then changed in place.
 * Failures posted on emptyPageLiveData undo the page step and show the empty view with a retry
 * action.
 */
package com.zalravia.kidcourse.ui.note

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.adapter.CourseNoteAdapter
import com.zalravia.library_model.bean.CourseNoteData

import kotlinx.android.synthetic.main.activity_courese_note_list.*

import unnamed.StatusBarUtil

/**
 * 我的笔记列表
 */
class CourseNoteListActivity: CommonVMActivity<CourseNoteListVM>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_courese_note_list
    }

    /**
     * The page being requested or last loaded. It starts at 1 and is the only way the observers
     * know whether a response is a first page.
     */
    private var pageNum = 1
    private val notes = arrayListOf<CourseNoteData>()

    private var noteAdapter: CourseNoteAdapter? = null

    override fun initData() {
        viewModel.loadNotes(pageNum)
    }

    override fun onLoadingHidden() {
        super.onLoadingHidden()

        viewModel.courseNoteLiveData.observe(this) {
            //加载成功时的数据
            //判断当前的数据情况
            if (it.list.isNotEmpty()) {
                empty_course_note.visibility = View.INVISIBLE
                // Page 1 replaces the contents. The layout manager and adapter are created on the
                // first non-empty result only; later refreshes just notify the adapter.
                if (pageNum == 1) {
                    notes.clear()
                    notes.addAll(it.list)
                    if (noteAdapter == null) {
                        rv_course_note.layoutManager = LinearLayoutManager(this)
                        noteAdapter = CourseNoteAdapter(this, notes)
                        rv_course_note.adapter = noteAdapter
                    } else {
                        noteAdapter?.apply {
                            this.notifyDataSetChanged()
                        }
                    }
                    refresh_course_note.finishRefresh()
                } else {
                    // Example: with 10 notes shown and 5 returned, positions 10 through 14 are
                    // reported as inserted.
                    val oldSize = notes.size
                    notes.addAll(it.list)
                    noteAdapter?.apply {
                        this.notifyItemRangeInserted(oldSize, it.list.size)
                    }
                    refresh_course_note.finishLoadMore()
                }
            } else {
                // An empty later page means the end of the list, so load-more is closed instead of
                // showing the empty view.
                if (pageNum == 1) {
                    empty_course_note.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    empty_course_note.setDetailText("您还没有上传过笔记～")
                    empty_course_note.visibility = View.VISIBLE
                    refresh_course_note.finishRefresh()
                } else {
                    refresh_course_note.finishLoadMoreWithNoMoreData()
                }
            }
        }
        viewModel.emptyPageLiveData.observe(this) {
            // Undoes the increment from the load-more handler. If page 3 fails, pageNum goes back
            // to 2, and the next load-more asks for page 3 again.
            if (pageNum > 1) {
                pageNum--
                refresh_course_note.finishLoadMore()
            } else {
                refresh_course_note.finishRefresh()
            }
            empty_course_note.showEmptyWithActionAndText(it.pageType, it.errorStr, View.OnClickListener {
                // Retry always starts again from the first page.
                pageNum = 1
                viewModel.loadNotes(pageNum)
            })
            empty_course_note.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, true)
        rl_back.setOnClickListener {
            finish()
        }
        refresh_course_note.setOnRefreshListener {
            pageNum = 1
            viewModel.loadNotes(pageNum)
        }
        refresh_course_note.setOnLoadMoreListener {
            pageNum++
            viewModel.loadNotes(pageNum)
        }
    }

    override fun getPageTitle(): String {
        return "我的笔记列表页"
    }

}
