/*
 * Renders the today-update row. It shows a header with a fixed title and today's date, a
 * horizontal page-snapping list built from the grouped module lists, and a "more" view that starts
 * TodayUpdateActivity. The inner HomeTodayUpdateAdapter is stored on the fragment and created only
 * on the first bind, so later binds reuse it.
 */
package com.zalravia.universal.mvvm.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.renrabex_entity.ModuleAlbumBean
import com.zalravia.universal.R
import com.zalravia.universal.adapter.HomeTodayUpdateAdapter
import com.zalravia.universal.mvvm.activity.TodayUpdateActivity
import com.zalravia.universal.view.CustomPageSnapHelper
import com.zalravia.universal.view.CustomRecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * modules reaches HomeTodayUpdateAdapter only when that adapter is first created, and convert
 * ignores the String items from list2.
 */
class TodayUpdateAdapter(helper: LinearLayoutHelper, var fragment: RenrabexMainHomeFragment, var modules: List<List<ModuleAlbumBean>>, activity: FragmentActivity, integer: Int, list2: List<String>) : RecyclerDelegateAdapter<String>(activity, integer, helper, R.layout.rcv_item_renrabex_main_home_today, list2)  {
    companion object {
        fun openTodayUpdate(fragment: RenrabexMainHomeFragment,view: View) {
            fragment.hostActivity.mStartActivity(TodayUpdateActivity::class.java)
        }
    }
    override fun convert(helper: RecyclerViewHolder?, item: String?, position: Int) {
        helper?.setText(R.id.tv_today_module_name, "今日更新")
        // The date always uses English names, whatever the device locale: abbreviated month,
        // two-digit day, a slash, then the abbreviated weekday.
        helper?.setText(R.id.tv_today_module_date, SimpleDateFormat("MMM dd/EEE", Locale.ENGLISH).format(
            Date()))
        val recyclerViewToday: CustomRecyclerView? = helper?.getView(R.id.rcv_today) as CustomRecyclerView?
        recyclerViewToday?.setLayoutManager(LinearLayoutManager(fragment.activity, LinearLayoutManager.HORIZONTAL, false))
        if (fragment.homeTodayUpdateAdapter == null) {
            fragment.homeTodayUpdateAdapter = HomeTodayUpdateAdapter(fragment, modules)

            // The snap helper is created inside the same branch as the adapter, so it is attached
            // only on the bind that creates the adapter.
            val customPageSnapHelper = CustomPageSnapHelper()
            customPageSnapHelper.attachToRecyclerView(recyclerViewToday)
        }
        recyclerViewToday?.setAdapter(fragment.homeTodayUpdateAdapter)
        val moreLl = helper?.getView(R.id.ll_more) as View?
        moreLl?.setOnClickListener {openTodayUpdate(fragment,it)}
    }


}
