/*
 * Shows a list of hot community posts, one row per post, with a round avatar, an optional mark
 * icon, a nickname, a time suffix and the post text. Each bind reads the post at its position and
 * sets the row's click listeners. A tap on the row opens the post detail screen, and a tap on the
 * avatar or the nickname opens the author's profile. Both screens are launched through the hosting
 * fragment, so their results come back to that fragment, not to the activity.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.CommunityPostDetailActivity
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import com.zalravia.universal.mvvm.fragment.RenrabexMainCommunityFragment
import unnamed.CenterCropTransform
import unnamed.CircleCropTransform

/**
 * 热门帖子适配器
 *
 */
class HotPostAdapter(
    private val fragment: RenrabexMainCommunityFragment,
    private val context: Context,
    private val datas: List<CommunityPostBean>
) :
    RecyclerView.Adapter<HotPostAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.rcv_item_hot_post,
            parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The post is captured once here, so each listener below acts on the post bound at this
        // moment; a later bind of the same holder replaces these listeners.
        val post = datas[position]
        // The image is center-cropped and then circle-cropped into a round avatar, and the same
        // round backdrop is shown while loading and on a failed load.
        Glide.with(context)
            .asBitmap()
            .load(post.headPortrait)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform()).dontAnimate()
            .into(holder.avatarView)
        // The mark shows only when userLabel is exactly "1". INVISIBLE, unlike GONE, keeps the
        // mark's space, so the nickname does not shift between rows.
        if (!TextUtils.isEmpty(post.userLabel) && post.userLabel == "1") {
            holder.markView.visibility = View.VISIBLE
        } else {
            holder.markView.visibility = View.INVISIBLE
        }
        holder.nicknameView.text = datas[position].nickname
        // The time is prefixed with a dot separator, so a row reads like "Name · 2h".
        holder.timeView.text = " · " + datas[position].topicTimeStr
        holder.contentView.text = datas[position].text
        holder.hotPostLayout.setOnClickListener {
            val intent = Intent(context, CommunityPostDetailActivity::class.java)
            intent.putExtra("commentId", post.commentId)
            // The post detail screen is launched with request code 78 and the profile screen with
            // 77, so the fragment can tell the two results apart.
            fragment.startActivityForResult(intent, 78)
        }
        // The avatar and the nickname open the same profile screen with the same request code, so
        // both taps lead to the same result.
        holder.avatarView.setOnClickListener {
            val intent = Intent(context, CommunityProfileActivity::class.java)
            intent.putExtra("userNo", post.userNo)
            fragment.startActivityForResult(intent, 77)
        }
        holder.nicknameView.setOnClickListener {
            val intent = Intent(context, CommunityProfileActivity::class.java)
            intent.putExtra("userNo", post.userNo)
            fragment.startActivityForResult(intent, 77)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hotPostLayout: LinearLayout = itemView.findViewById(R.id.ll_hot_post)
        val avatarView: AppCompatImageView = itemView.findViewById(R.id.iv_hot_post_avatar)
        val markView: AppCompatImageView = itemView.findViewById(R.id.iv_hot_post_mark)
        val nicknameView: AppCompatTextView = itemView.findViewById(R.id.tv_hot_post_nickname)
        val timeView: AppCompatTextView = itemView.findViewById(R.id.tv_hot_post_time)
        val contentView: AppCompatTextView = itemView.findViewById(R.id.tv_hot_post_content)
    }
}
