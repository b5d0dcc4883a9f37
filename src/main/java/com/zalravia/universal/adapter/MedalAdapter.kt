/*
 * Binds medal entries to grid items that show an icon and a name, and forwards item clicks to one
 * listener. Each holder takes the listener when it is created, so a listener set later reaches
 * only holders created afterwards. Clicks are dropped while the holder has no adapter position
 * (-1).
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.MedalInfo
import com.zalravia.universal.R

//勋章墙子项的适配器
class MedalAdapter(
    //记录上下文
    private val context: Context,
    //勋章的 list
    private val medals: List<MedalInfo>
) : RecyclerView.Adapter<MedalAdapter.MedalViewHolder>() {

    //点击事件接口
    interface OnItemClickListener {
        /**
         * v is the clicked medal layout, and position is the holder's adapter position at click
         * time.
         */
        fun onItemClick(v: View, position: Int)
    }

    //创建全局点击事件
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        onItemClickListener = clickListener
    }

    //嵌套的 ViewHolder
    inner class MedalViewHolder(itemView: View, clickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        //子项 LinearLayoutCompat
        val medalLayout: LinearLayoutCompat = itemView.findViewById(R.id.ll_medal)
        //子项 IV
        val medalImage: AppCompatImageView = itemView.findViewById(R.id.iv_medal)
        //子项 TV
        val medalText: AppCompatTextView = itemView.findViewById(R.id.tv_medal)
        //初始化
        init {
            //设置子项的点击事件
            medalLayout.setOnClickListener { v ->
                //获取该点击的位置
                val adapterPosition = this.adapterPosition
                //点击位置正确
                if (-1 != adapterPosition)
                    //回调点击事件
                    clickListener.onItemClick(v, adapterPosition)
            }
        }
    }

    //绑定子项数据
    override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
        //当前位置的勋章
        val info = medals[position]
        //勋章已获取
        if (info.gets == 1) {
            //设置已获得的勋章图标
            Glide.with(context)
                .load(info.medalImg)
                .into(holder.medalImage)
        } else {
            // Any gets value other than 1, including 0, loads the medalImgBlack icon instead of
            // medalImg.
            Glide.with(context)
                .load(info.medalImgBlack)
                .into(holder.medalImage)
        }
        //设置勋章名称
        holder.medalText.text = info.medalName
    }

    //第一次加载时 加载布局到子项上面
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
        //加载出子项
        val rcvItemMedalJoin = LayoutInflater.from(context).inflate(R.layout.rcv_item_medal, parent ,false)
        // A listener must be set through either setter before the first item is created, or the
        // non-null assertion throws.
        return MedalViewHolder(rcvItemMedalJoin, onItemClickListener!!)
    }

    //计算一共有多少子项
    override fun getItemCount(): Int {
        // One item per medal; the list is read as given and is not changed here.
        return medals.size
    }


    /**
     * Sets the same field as setOnItemClickListener but also accepts null. Clearing it makes later
     * onCreateViewHolder calls throw, while existing holders keep their old listener.
     */
    fun setMOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

}
