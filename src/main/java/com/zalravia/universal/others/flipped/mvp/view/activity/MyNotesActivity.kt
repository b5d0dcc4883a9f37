/*
 * Shows the user's notes as a paged list with pull-to-refresh, load-more paging, an edit mode with
 * per-item checkboxes for deleting several notes at once, and a tap that opens one unit's notes.
 * The field pageNum is shared state: refresh sets it to 1, load-more increments it, a failed
 * load-more decrements it, and showNotes reads it to decide whether to replace or append. For a
 * delete, the checked ids are joined into a comma string, which buildDeleteParams splits back into
 * a JSON array. After a successful delete, the checked items are removed locally instead of
 * reloading the list.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.MyNotesAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.MyNotesListBean
import com.zalravia.universal.others.flipped.bean.MyNotesListData
import com.zalravia.universal.others.flipped.bean.UnitListBean

import kotlinx.android.synthetic.main.activity_my_notes.*

import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.MyNotesModel
import unnamed.MyNotesPresenter
import unnamed.MyNotesView
import unnamed.NotesBaseView

/**
 * 我的笔记
 */
class MyNotesActivity : BaseMvpActivity<NotesBaseView, MyNotesView, MyNotesPresenter>(), MyNotesView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    var adapter: MyNotesAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    var emptyView:QMUIEmptyViewCustom? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_notes
    }

    override fun createView(): MyNotesView {
        return this
    }

    override fun getPageTitle(): String {
        return "我的笔记-翻转"
    }

    /**
     * Starts as the server's total and is then reduced locally by showDeleteSuccess, so the
     * counter text stays correct without a reload.
     */
    var total: Int = 0
    var notesList: ArrayList<MyNotesListBean>? = null
    /**
     * Pages are 1-based. Every request takes its page number from this field.
     */
    var pageNum:Int = 1
    /**
     * If pageNum is 3 and the response says pages is 3, the items are appended and load-more ends.
     * If pages is null it counts as 0, so load-more ends after any page.
     */
    override fun showNotes(datas: MyNotesListData) {

        total = datas.total ?: 0

        if (pageNum == 1) {
            datas.list?.let { adapter?.replaceData(it) }
            adapter?.loadMoreComplete()
        } else {
            datas.list?.let { adapter?.addData(it) }
            adapter?.loadMoreComplete()
        }

        if (pageNum >= (datas.pages ?: 0)) {
            adapter?.loadMoreEnd()
        }

        tv_words_num.text = "共" + total + "个笔记"

        // The empty view is shown only when the adapter holds no items after this update.
        if(adapter?.data == null || adapter?.data!!.size == 0){
            emptyView?.showEmptyType(QMUIEmptyViewCustom.TYPE_NO_NOTE)
        }
    }


    override fun showDeleteSuccess() {
        // Removing through the iterator allows deletion while traversing. It relies on the isCheck
        // flags being unchanged since the delete request was sent. Total drops by one for each
        // removed item.
        val iterator = adapter?.data!!.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val check = item.isCheck
            if (check == true) {
                iterator.remove()
                total--
            }
        }

        adapter?.notifyDataSetChanged()

        tv_words_num.text = "共" + total + "个笔记"
    }

    override fun loadData() {
       presenter?.loadNotes(buildPageParams())
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tv_edit.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        tv_success.setOnClickListener(this)
        iv_topbar_right.setOnClickListener(this)
        initTitle()
        initRecyclerView()
        initSwipeRefresh()
    }

    /** 设置标题 */
    fun initTitle() {
        tv_topbar_title.text = "我的笔记"
    }

    override fun onError(errCode: Int, errMsg: String?) {
        // Only a failed load-more rolls pageNum back, so the next attempt asks for the same page
        // again. A failed refresh leaves pageNum unchanged.
        if (adapter?.isLoading == true) {
            pageNum--
            adapter?.loadMoreFail()
        }
        emptyView?.showEmptyType(errCode)
    }

    override fun createModel(): NotesBaseView? {
        return MyNotesModel()
    }

    override fun createPresenter(): MyNotesPresenter {
        return MyNotesPresenter()
    }

    /**
     * 设置请求参数
     */
    fun buildPageParams(): JSONObject {
        val params = JSONObject()
        // Only the page number is sent.
        params["pageNum"] = pageNum
        return params
    }

    /**
     * 删除参数
     */
    fun buildDeleteParams(s: String): JSONObject {
        // For example, "12,15" becomes ids ["12","15"], and the ids stay strings.
        val list  = s.split(",")
        val json = JSONObject()
        val list1 = JSONArray()
        list1.addAll(list)
        json["ids"] = list1
        return json
    }



    override fun onClick(v: View?) {
        // Entering edit mode shows the action bar and flags every loaded item as editing. It then
        // redraws all rows so each one picks up the flag.
        if (v == tv_edit) {
            val llEditDo = ll_edit_do
            llEditDo.visibility = View.VISIBLE
            val data = adapter?.data
            data?.forEach {
                it.isEdit = true
            }
            adapter?.notifyDataSetChanged()
        } else if (v == tv_delete){
            // The ids are joined here and split again in buildDeleteParams.
            val checkedIds = getCheckedIds()
            presenter?.deleteNotes(buildDeleteParams(checkedIds))
        } else if (v == tv_success) {
            val llEditDo = ll_edit_do
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            llEditDo.visibility = View.INVISIBLE
            val data = adapter?.data
            data?.forEach {
                it.isEdit = false
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 获取选中笔记Ids
     */
    fun getCheckedIds(): String {
        var ids:String = ""
        // If the checked items have ids 12 and 15, this builds "12,15,". The trailing comma is
        // then cut, leaving "12,15".
        adapter?.data?.forEachIndexed { index, bean ->
            if (bean.isCheck == true) {
                ids += bean.id.toString() + ","
            }
        }

        if (ids.isNotEmpty()) {
            ids = ids.substring(0, ids.length - 1)
        }

        MutedLog.debug(ids)
        return ids
    }


    override fun onRefresh() {
        // The spinner is hidden right away, not when the response arrives. Resetting pageNum to 1
        // makes showNotes replace the list instead of appending to it.
        spl_refresh.isRefreshing = false
        pageNum = 1
        presenter?.loadNotes(buildPageParams())
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {  //初始化RecyclerView
        //创建默认的线性LayoutManager
        layoutManager = LinearLayoutManager(this)
        //设置滑动方向为竖直方向
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL

        // This is the same list object the adapter starts with.
        notesList = arrayListOf()

        rcvList.layoutManager = layoutManager

        adapter = MyNotesAdapter(R.layout.act_mynotes_rcv_item, notesList!!)

        adapter?.bindToRecyclerView(rcvList)

        adapter?.disableLoadMoreIfNotFullPage()

        emptyView = QMUIEmptyViewCustom(this)

        adapter?.setEmptyView(emptyView)

        adapter?.setEnableLoadMore(false)

        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.data!!
            // Copies the tapped note's unit fields into a UnitListBean and passes it as
            // IntentExtras.params to UnitNotesActivity.
            val bean: MyNotesListBean = data[position] as MyNotesListBean

            val unitListBean = UnitListBean()
            unitListBean.unitDesc = bean.unitLevel
            unitListBean.unitLevel = bean.unitLevel
            unitListBean.unitNo = bean.unitNo
            unitListBean.unitTitle = bean.unitTitle

            val intent = Intent(this, UnitNotesActivity::class.java)
            intent.putExtra(IntentExtras.params, unitListBean)
            startActivity(intent)
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            val tempBean = adapter?.data?.get(position)

            // Copies the checkbox state into bean.isCheck, which getCheckedIds and
            // showDeleteSuccess both read later.
            if (view.id == R.id.cb_choose && view is CheckBox) {
                val cbChoose = view
                val data = adapter?.data!!
                val bean = data[position] as MyNotesListBean
                bean.isCheck = cbChoose.isChecked
            }
        }
        adapter?.setOnLoadMoreListener({
            // pageNum is increased before the request is sent. onError undoes the increase if the
            // load fails.
            pageNum++
            presenter?.loadNotes(buildPageParams())
        }, rcvList)
    }

    fun initSwipeRefresh() {        //初始化SwipeRefresh
        //为SwipeRefreshLayout下拉显示的进度条设置监听器
        spl_refresh.setOnRefreshListener(this)
        //为SwipeRefreshLayout下拉显示的进度条设置颜色
        spl_refresh.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.themeColor
            )
        )
    }

}
