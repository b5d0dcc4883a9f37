/*
 * Binds question rows in a draggable list. Each bind sets the nickname and text, then rebuilds a
 * grid of thumbnails from the JSON string array held in the bean's images field. It also sets up
 * the row's nested vertical RecyclerView the first time a holder has no adapter. Holders are
 * reused, so the grid is cleared and rebuilt on every bind. The nested lists share
 * recycledViewPool, which only takes effect if it is assigned before rows are first bound.
 */
package com.zalravia.universal.others.flipped.adapter

import android.annotation.SuppressLint
import androidx.appcompat.widget.AppCompatImageView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean

/**
 * The constructor is protected, so only subclasses can create instances; it passes layout id 0 and
 * an empty ArrayList to the base adapter.
 */
class SysQuestionNestedListAdapter protected constructor() : MyBaseItemDraggableAdapter<SysQuestionListBean, BaseViewHolder>(0, ArrayList()){

    /**
     * A named TypeReference subclass keeps the List<String> generic type at runtime, so fastjson
     * parses into a list of strings instead of untyped JSON.
     */
    class ImageUrlListType : TypeReference<List<String>>()


    /**
     * This pool is read only during a holder's first setup, so assigning it after that setup has
     * no effect on existing nested lists.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder, bean: SysQuestionListBean?) {

        helper.setText(R.id.tv_parent_name, bean?.nickname ?: "")
            ?.setText(R.id.tv_parent_content, bean?.text?:"")

        val glImages = helper.getView<GridLayout>(R.id.gl_images)

        //先移除所有视图
        glImages.removeAllViews()

        // A null result skips the grid below and leaves it empty.
        val imageUrlStrList = JSON.parseObject(bean?.images, ImageUrlListType())

        if (imageUrlStrList != null && imageUrlStrList.size > 0) {

            //按图片数量计算行数，每行 3 张
            val rowCount = (imageUrlStrList.size + 2) / 3


            //添加imageView
            for (i in 1..rowCount){
                val columns = 3

                // For example, 7 images give rowCount 3; rows 1 and 2 get 3 images each and row 3
                // gets min(3, 7 - 6) = 1.
                for (j in 0 until minOf(columns, imageUrlStrList.size - (i - 1) * columns)){

                    val imageView = AppCompatImageView(mContext)

                    // This placeholder stays visible until Glide finishes loading the URL.
                    imageView.setImageResource(R.mipmap.ic_study_item)
                    imageView.setPadding(10, 10, 10, 10)

                    // A weight of 1 lets every cell share the leftover grid space equally.
                    val rowSpec = GridLayout.spec(i, 1f)
                    val columnSpec = GridLayout.spec(j, 1f)
                    imageView.layoutParams = GridLayout.LayoutParams(rowSpec, columnSpec)

                    // The index (i - 1) * 3 + j maps a grid cell back to the list position; for
                    // example, row 2 and column 1 give index 4.
                    Glide.with(mContext).load(imageUrlStrList[(i - 1) * columns + j]).into(imageView)

                    glImages.addView(imageView)
                }

            }
        }




        val rcvList = helper.getView<RecyclerView>(com.renrabex.video.course.R.id.rcvList)

        // The layout manager, cache size and shared pool are applied only once per holder view, on
        // the bind where the nested list still has no adapter.
        if (rcvList.adapter == null) {
            val layoutManager = LinearLayoutManager(mContext)

            layoutManager.orientation = LinearLayoutManager.VERTICAL

            // 开启自动测量
            layoutManager.isAutoMeasureEnabled = true

            layoutManager.initialPrefetchItemCount = 5//如果有嵌套，设置一下预缓存item的数量，体验效果会更好


            // This tells the nested list that adapter changes do not alter its own size, which
            // saves relayout passes.
            rcvList.setHasFixedSize(true)

            //禁止滑动
            rcvList.isNestedScrollingEnabled = false

            rcvList.setItemViewCacheSize(5)

            //使用VeiwPool缓存池
            rcvList.setRecycledViewPool(recycledViewPool)

            rcvList.layoutManager = layoutManager

            rcvList.adapter = null

        }else{
            val adapter = rcvList.adapter as SysQuestionInfoAdapter

            if (bean?.replys != null) {
                bean?.replys!!.size
            }
        }

        
        
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    @SuppressLint("WrongConstant")
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }
}
