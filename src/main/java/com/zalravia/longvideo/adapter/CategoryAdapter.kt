/*
 * Shows a fixed list of albums as cards, each with a title and a cover image loaded through Glide.
 * onCreateViewHolder inflates a card, and its holder looks up the three views once.
 * onBindViewHolder fills those views for a position and sets a click handler. The handler logs an
 * analytics event named after the album title, then routes to the album's routeUrl, or shows a
 * toast when that address is null or empty.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.AlbumInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.ui.category.CategoryFragment
import unnamed.AnalyticsTracker
import unnamed.RouteNavigator
import unnamed.ToastUtils
import unnamed.ViewClickHelper

/**
 * 分类专辑列表适配器
 */
class CategoryAdapter(
    private val categoryFragment: CategoryFragment,
    private val albumList: List<AlbumInfo>
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the item layout's params are applied.
        return CategoryViewHolder(
            LayoutInflater.from(categoryFragment.requireContext())
                .inflate(R.layout.item_category, parent, false)
        )
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // 专辑数据
        val album = albumList[position]

        // 标题
        holder.titleText.text = album.title
        // 封面
        Glide.with(categoryFragment)
            .load(album.cover)
            .into(holder.coverImage)

        // 合集点击
        ViewClickHelper.click(holder.cardView, 500, false) {
            // 埋点
            AnalyticsTracker.trackEventWithName("app_category_${album.title}", "合集点击")
            // 点击处理
            if (album.routeUrl.isNullOrEmpty()) {
                ToastUtils.showShort("跳转地址为空")
            } else {
                // The branch has already excluded null, so the elvis only gives navigate a
                // non-null String.
                RouteNavigator.navigate(album.routeUrl ?: "")
            }
        }

    }

    /**
     * 获取条目总数
     */
    override fun getItemCount(): Int {
        return albumList.size
    }

    /**
     * ViewHolder
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 卡片视图
        val cardView: CardView = itemView.findViewById(R.id.cv_category)

        // 封面图片
        val coverImage: AppCompatImageView = itemView.findViewById(R.id.iv_category_cover)

        // 标题
        val titleText: AppCompatTextView = itemView.findViewById(R.id.tv_category_title)

    }

}
