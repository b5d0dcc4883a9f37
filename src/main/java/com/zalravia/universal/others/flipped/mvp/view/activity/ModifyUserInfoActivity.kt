/*
 * Lets the user pick one entry from a list of identity types or levels, saves the pick through the
 * presenter, and hands it back to the calling screen. initView reads the starting value and title
 * from the launching intent. The title decides the mode, so it must be set before initData chooses
 * which list to load and how rows are labelled. Loaded rows go into the adapter, and the entry
 * whose id matches the starting value is marked. A tap sends a one-field JSON update, and only a
 * successful save copies the pending id and name into the values returned with RESULT_OK.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.adapter.RecyclerAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.LoginResponse
import kotlinx.android.synthetic.main.activity_common_titleview_recyclerview.*
import unnamed.IntentExtras
import unnamed.OnItemClickListener
import unnamed.ListUtils
import unnamed.ToastUtils
import unnamed.IdentityLevelBean
import unnamed.UserInfoModel
import unnamed.UserInfoModelImpl
import unnamed.UserInfoPresenter
import unnamed.UserInfoView

class ModifyUserInfoActivity :
    BaseMvpActivity<UserInfoModel, UserInfoView, UserInfoPresenter>(),
    UserInfoView {

    /**
     * Starting id as text from the intent; updateSelection parses it to an Int and compares it
     * with userLevel or identityType.
     */
    private var selectedValue: String?="0"
    private var selectedName: String?=""
    /**
     * Index of the row whose right-hand icon is shown; it starts at 0, so the first row is marked
     * until a match or a tap changes it.
     */
    private var selectedPosition: Int ?=0
    private var selectedType: Int?=0
    /**
     * Holds the latest tap apart from selectedType and selectedName until showSaveResult reports
     * success.
     */
    private var pendingType: Int?=null
    private var pendingName: String?=null
    private var title: String=""
    private var adapter: RecyclerAdapter<IdentityLevelBean>? = null

    /**
     * Marks the tapped row at once and asks the presenter to save it; the JSON holds one key,
     * userLevel in level mode or userIdentityType otherwise, e.g. tapping a row with userLevel 3
     * sends {"userLevel":3}.
     */
    private fun onItemClick(view: View, position: Int) {
        selectedPosition = position
        val item = adapter?.getItem(position)
        val jsonObject = JSONObject(1)
        if (isLevelMode) {
            pendingType = item?.userLevel
            pendingName = item?.levelName
            jsonObject.put("userLevel", item?.userLevel)
        } else {
            pendingType = item?.identityType
            pendingName = item?.identityName
            jsonObject.put("userIdentityType", item?.identityType)
        }
        // Rebinds every row so the icon leaves the old row and appears on the new one.
        adapter?.notifyDataSetChanged()
        presenter.saveUserInfo(jsonObject)
    }

    /**
     * Back returns the last confirmed selection, not an unsaved tap.
     */
    private fun onBackClick(view: View) {
        navigateToUserInfo()
    }

    override fun showList(list: List<IdentityLevelBean>?) {
        if (!ListUtils.isEmpty(list)) {
            // Rows are appended to what the adapter already holds, not swapped in.
            adapter?.addAll(list)
            updateSelection(list)
        } else {
            ToastUtils.showToast(this, "暂无数据")
        }
    }

    override fun showSaveResult(result: Boolean, data: LoginResponse) {
        if (result) {
            // The pending pick is committed only here; after a failed save the returned values
            // stay as before, even though the icon has moved.
            selectedType = pendingType
            selectedName = pendingName
            navigateToUserInfo()
        } else {
            ToastUtils.showToast(this, "保存用户信息失败，请稍后重试~")
        }
    }

    override fun initData() {
        // Each row shows levelName or identityName by mode, and the icon is visible only on
        // selectedPosition; INVISIBLE keeps its space, so the row layout does not shift.
        adapter = object : RecyclerAdapter<IdentityLevelBean>(this, R.layout.simple_landscape_item) {
            override fun convert(
                holder:
                RecyclerViewHolder?,
                item: IdentityLevelBean?,
                i: Int
            ) {
                if (isLevelMode) {
                    holder?.getTextView(com.zalravia.kidcourse.R.id.tv_title)?.text = item?.levelName
                } else {
                    holder?.getTextView(com.zalravia.kidcourse.R.id.tv_title)?.text = item?.identityName
                }

                holder?.getImageView(R.id.iv_right)
                    ?.setImageResource(R.mipmap.icon_identity_level)

                if (selectedPosition == i) {
                    holder?.getImageView(R.id.iv_right)?.visibility = (View.VISIBLE)
                } else {
                    holder?.getImageView(R.id.iv_right)?.visibility = (View.INVISIBLE)
                }
            }
        }
        adapter?.setOnItemClickListener(OnItemClickListener { view, position ->
            onItemClick(view, position)
        })
        recycler_view.adapter = adapter

        // The mode decides which list the presenter loads; the result arrives through showList.
        if (isLevelMode) {
            presenter?.loadIdentityLevel()
        } else {
            presenter?.loadIdentityTitle()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which makes updateSelection skip preselection.
        selectedValue = intent.getStringExtra(IntentExtras.intentKeySelectedValue) ?: ""
        title = intent.getStringExtra(IntentExtras.intentKeyTitle) ?: ""
        tv_topbar_title.text = title
        iv_topbar_back.setOnClickListener { onBackClick(it) }
        val linearLayoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = linearLayoutManager
    }

    override fun createModel(): UserInfoModel {
        return UserInfoModelImpl()
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun createView(): UserInfoView {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_titleview_recyclerview
    }

    override fun getPageTitle(): String {
        return "用户信息-水平"
    }

    /**
     * Packs the title, selected id and name into the result intent and closes; UserInfoActivity
     * only names the target component.
     */
    fun navigateToUserInfo() {
        val intent = Intent(this, UserInfoActivity::class.java)
        intent.putExtra(IntentExtras.intentKeyTitle, title)
        intent.putExtra(IntentExtras.intentKeySelectedType, selectedType)
        intent.putExtra(IntentExtras.intentKeySelectedValue, selectedName)
        setResult(RESULT_OK, intent)
        finish()
    }

    // Marks the item matching the value passed in; -1 means nothing is preselected
    fun updateSelection(list: List<IdentityLevelBean>?) {
        if (!TextUtils.isEmpty(selectedValue)) {
            // E.g. selectedValue "2" with levels 1, 2, 3 gives selectedPosition 1, selectedType 2,
            // and only row 1 is redrawn; the first match ends the search.
            val selectedId = selectedValue?.toInt()
            if (selectedId != -1 && !ListUtils.isEmpty(list)) {
                for (item in list!!) {
                    if (isLevelMode) {
                        if (selectedId != null) {
                            if (selectedId == item.userLevel) {
                                selectedPosition = (list.indexOf(item))
                                selectedType = item.userLevel
                                selectedName = item.levelName
                                adapter?.notifyItemChanged(selectedPosition ?: 0)
                                return
                            }
                        }
                    } else {
                        if (selectedId != null) {
                            if (selectedId == item.identityType) {
                                selectedPosition = (list.indexOf(item))
                                selectedType = item.identityType
                                selectedName = item.identityName
                                adapter?.notifyItemChanged(selectedPosition ?: 0)
                                return
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * True only when the title from the intent exactly equals this fixed level title; otherwise
     * the screen works on identity types.
     */
    val isLevelMode: Boolean
        get() = (TextUtils.equals(
            title,
            "我的水平"
        ))

    override fun onError(errorCode: Int, msg: String?) {

    }
}
