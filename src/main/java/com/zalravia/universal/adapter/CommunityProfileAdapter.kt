/*
 * Renders a list of CommunityPostBean rows in a RecyclerView, where each bean's type picks both
 * the layout and the bind method: 1 is a post with up to four images, 2 a comment, 3 a comment
 * reply and 4 a profile header. onCreateViewHolder inflates the row and builds the holder, which
 * wires its clickable views once. onBindViewHolder then fills the holder from the bean. Taps on a
 * post or comment body open CommunityPostDetailActivity for a result through the owning activity.
 * Taps on images, action areas and delete icons go to the OnItemClickListener with the adapter
 * position, so that listener must be set through setOnItemClickListener before any non-header
 * holder is created.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.CommunityPostDetailActivity
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.CenterCropTransform
import unnamed.CircleCropTransform
import unnamed.CornerRadiusTransform
import unnamed.RoundedCornersTransform
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * The adapter only reads the list it is given: datas supplies the item count, each row's type and
 * its bound data, so the owner must call the matching notify method after changing the backing
 * list. activity is used only to launch the detail screen for a result. context is used for
 * inflating, Glide and colors.
 */
class CommunityProfileAdapter(val activity: CommunityProfileActivity,
                              val context: Context,
                              val datas: List<CommunityPostBean>):
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * The row type comes straight from bean.type, so the numbering 1 to 4 that creation and
     * binding rely on is set by whoever builds the list.
     */
    override fun getItemViewType(position: Int): Int {
        return datas[position].type
    }

    /**
     * Types 2 and 3 share one layout and holder class, and only bindCommentItem tells a comment
     * from a reply. Every branch except 4 dereferences mOnItemClickListener with !!, so creating
     * one of those holders before setOnItemClickListener throws NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        when (viewType) {
            1 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_community_post, parent, false)
                holder = ProfilePostViewHolder(itemView, mOnItemClickListener!!)
            }
            2 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_profile_comment, parent, false)
                holder = ProfilePostCommentViewHolder(itemView, mOnItemClickListener!!)
            }
            3 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_profile_comment, parent, false)
                holder = ProfilePostCommentViewHolder(itemView, mOnItemClickListener!!)
            }
            4 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_community_profile_info, parent, false)
                holder = ProfileInfoViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.rcv_item_community_profile_info, parent, false)
                holder = ProfilePostCommentViewHolder(itemView, mOnItemClickListener!!)
            }
        }
        return holder
    }

    /**
     * Binding switches on the same type value as creation, so each cast matches the holder built
     * for that type. Types outside 1 to 4 are not bound at all.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataType = getItemViewType(position)
        when (dataType) {
            1 -> bindPostItem(holder as ProfilePostViewHolder, datas[position])
            2 -> bindCommentItem(holder as ProfilePostCommentViewHolder, datas[position], 2)
            3 -> bindCommentItem(holder as ProfilePostCommentViewHolder, datas[position], 3)
            4 -> bindProfileInfo(holder as ProfileInfoViewHolder, datas[position])
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * 热帖
     */
    internal inner class HotPostViewHolder protected constructor(itemView: View) : ViewHolder(itemView)

    /**
     * Fills a type-1 post row. Each visibility, color and background is set in both branches,
     * because a recycled holder keeps whatever the previous post left on it.
     */
    private fun bindPostItem(holder: ProfilePostViewHolder, bean: CommunityPostBean) {
        /**
         * The delete icon shows only when the signed-in user's number equals the post's userNo.
         * INVISIBLE rather than GONE keeps its space, so the row's layout stays the same either
         * way.
         */
        if (UserSession.CurrentUser.userNo() == bean.userNo) {
            holder.deleteImage.visibility = View.VISIBLE
        } else {
            holder.deleteImage.visibility = View.INVISIBLE
        }
        /**
         * The avatar is loaded as a bitmap, center-cropped then circle-cropped, with the round
         * backdrop as both placeholder and error image. dontAnimate skips Glide's fade-in.
         */
        Glide.with(context)
            .asBitmap()
            .load(bean.headPortrait)
            .error(R.drawable.backdrop_round)
            .placeholder(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform())
            .dontAnimate().into(holder.avatarImage)
        /**
         * The mark shows only when userLabel is exactly "1". A null, empty or any other label
         * hides it.
         */
        if (!TextUtils.isEmpty(bean.userLabel) && bean.userLabel == "1") {
            holder.postMarkImage.visibility = View.VISIBLE
        } else {
            holder.postMarkImage.visibility = View.INVISIBLE
        }
        /**
         * A zero or negative count hides the label rather than showing 0.
         */
        if (bean.commentNum > 0) {
            holder.commentCountText?.visibility = View.VISIBLE
            holder.commentCountText?.text = bean.commentNum.toString()
        } else {
            holder.commentCountText?.visibility = View.GONE
        }
        /**
         * Example: likeNum 3 with islike 1 shows "3" in the collected color with the collected
         * icon. likeNum 3 with islike 0 shows "3" in the comment-count color with the uncollected
         * icon. likeNum 0 hides the text and uses the empty icon whatever islike is.
         */
        if (bean.likeNum > 0) {
            holder.collectCountText?.visibility = View.VISIBLE
            holder.collectCountText?.text = bean.likeNum.toString()
            if (bean.islike == 1) {
                holder.collectCountText?.setTextColor(ContextCompat.getColor(context, R.color.post_collect_count))
                holder.collectCountIcon?.setBackgroundResource(R.drawable.icon_post_collected)
            } else {
                holder.collectCountText?.setTextColor(ContextCompat.getColor(context, R.color.post_comment_count))
                holder.collectCountIcon?.setBackgroundResource(R.drawable.icon_post_uncollect)
            }
        } else {
            holder.collectCountIcon?.setBackgroundResource(R.drawable.icon_post_collect_empty)
            holder.collectCountText?.visibility = View.GONE
        }
        holder.nicknameText?.text = bean.nickname
        holder.timeText?.text = "@" + bean.userNo + " · " + bean.topicTimeStr
        holder.contentText?.text = bean.text
        /**
         * This listener is replaced on each bind, so it captures the current bean. The holder's
         * own listeners instead resolve the row by position at click time.
         */
        holder.postLayout?.setOnClickListener {
            startPostDetail(bean, it)
        }
        /**
         * A null or empty imageList hides the whole image card. No size branch below then matches,
         * so the image views keep whatever an earlier bind loaded into them.
         */
        if (bean.imageList != null && bean.imageList!!.size != 0) {
            holder.imageCard?.visibility = View.VISIBLE
        } else {
            holder.imageCard?.visibility = View.GONE
        }
        /**
         * Each image count has its own cell sizes, given as dp pairs. One image gets 255 by 145
         * and the right column is hidden. Two images get 135 by 145 each, side by side. Three
         * images put 135 by 145 on the left and two 135 by 75 cells stacked on the right. Four
         * images make four 135 by 75 cells. Longer lists show their first four the same way.
         */
        val imageUrls = bean.imageList
        /**
         * Only one branch can match, chosen by list size. Each branch sets the visibility of the
         * right column and image4, and the larger cases also set image3, undoing what a previous
         * post may have shown or hidden.
         */
        imageUrls?.let {
            if (it.size == 1) {
                // Every load pairs CornerRadiusTransform, given the cell size in dp passed through
                // ViewUtils.dpToPx and CornerPosition.TOP, with RoundedCornersTransform(context,
                // 0). The same landscape backdrop serves as placeholder and error image.
                Glide.with(context)
                    .load(it[0])
                    .placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape)
                    .transform(CornerRadiusTransform(context, ViewUtils.dpToPx(context, 255.0f), ViewUtils.dpToPx(context, 145.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    )
                    .into(holder.image1)
                // Only image1 is loaded here, and the right column is hidden rather than cleared.
                holder.image4?.visibility = View.GONE
                holder.imageRightLayout?.visibility = View.GONE
            }
            if (it.size == 2) {
                Glide.with(context).load(it[0]).placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape).transform(
                        CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 145.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    ).into(holder.image1)
                Glide.with(context).load(it[1]).placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape).transform(
                        CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 145.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    ).into(holder.image2)
                holder.imageRightLayout?.visibility = View.VISIBLE
                // With two images, image3 and image4 are hidden so that leftovers from a larger
                // post do not show.
                holder.image3?.visibility = View.GONE
                holder.image4?.visibility = View.GONE
            }
            if (it.size == 3) {
                Glide.with(context)
                    .load(it[0])
                    .placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape)
                    .transform(CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 145.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    )
                    .into(holder.image1)
                Glide.with(context)
                    .load(it[1])
                    .placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape)
                    .transform(CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 75.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    )
                    .into(holder.image2)
                Glide.with(context)
                    .load(it[2])
                    .placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape)
                    .transform(CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 75.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    )
                    .into(holder.image3)
                holder.imageRightLayout?.visibility = View.VISIBLE
                holder.image3?.visibility = View.VISIBLE
                holder.image4?.visibility = View.GONE
            }
            if (it.size >= 4) {
                Glide.with(context).load(it[0]).placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape).transform(
                        CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 75.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    ).into(holder.image1)
                Glide.with(context).load(it[1]).placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape).transform(
                        CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 75.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    ).into(holder.image2)
                Glide.with(context).load(it[2]).placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape).transform(
                        CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 75.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    ).into(holder.image3)
                Glide.with(context).load(it[3]).placeholder(R.mipmap.ic_place_bg_landscape)
                    .error(R.mipmap.ic_place_bg_landscape).transform(
                        CornerRadiusTransform(context, ViewUtils.dpToPx(context, 135.0f), ViewUtils.dpToPx(context, 75.0f), CornerRadiusTransform.CornerPosition.TOP),
                        RoundedCornersTransform(context, 0)
                    ).into(holder.image4)
                // All three visibility calls are needed because this holder may last have shown a
                // one-, two- or three-image post, which hid the right column, image3 or image4.
                holder.imageRightLayout?.visibility = View.VISIBLE
                holder.image3?.visibility = View.VISIBLE
                holder.image4?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills comment rows of type 2 and 3. The reply decision reads bean.type rather than viewType,
     * and the two are equal here because onBindViewHolder chose the branch from that same value.
     */
    private fun bindCommentItem(
        holder: ProfilePostCommentViewHolder,
        bean: CommunityPostBean,
        viewType: Int
    ) {
        if (UserSession.CurrentUser.userNo() == bean.userNo) {
            holder.deleteImage.visibility = View.VISIBLE
        } else {
            holder.deleteImage.visibility = View.INVISIBLE
        }
        Glide.with(context)
            .asBitmap()
            .load(bean.headPortrait)
            .error(R.drawable.backdrop_round)
            .placeholder(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform())
            .dontAnimate().into(holder.avatarImage)
        if (!TextUtils.isEmpty(bean.userLabel) && bean.userLabel == "1") {
            holder.postMarkImage.visibility = View.VISIBLE
        } else {
            holder.postMarkImage.visibility = View.INVISIBLE
        }
        holder.nicknameText?.text = bean.nickname
        holder.timeText?.text = "@" + bean.userNo + " · " + bean.topicTimeStr
        holder.contentText?.text = bean.text
        // Type 3 rows are replies, and their reply line reads "@" plus toNickname: toNickname
        // "moon" gives "@moon". Other rows hide the line with GONE, so it takes no space.
        if (bean.type == 3) {
            holder.replayText.visibility = View.VISIBLE
            holder.replayText.text = "@" + bean.toNickname
        } else {
            holder.replayText.visibility = View.GONE
        }
        // As with the post body, the listener captures this bind's bean, and tapping the comment
        // opens its detail screen.
        holder.commentLayout?.setOnClickListener {
            startCommentDetail(bean, it)
        }
    }


    /**
     * Starts CommunityPostDetailActivity with the bean's commentId under the "commentId" extra and
     * request code 81, so the result returns to the owning activity's onActivityResult.
     * startPostDetail sends the same extra with code 82, which lets the activity tell the two
     * returns apart.
     */
    private fun startCommentDetail(commentInfo: CommunityPostBean, view: View?) {
        activity.startActivityForResult(Intent(context, CommunityPostDetailActivity::class.java).apply {
            putExtra("commentId", commentInfo.commentId)
        }, 81)
    }

    private fun startPostDetail(post: CommunityPostBean, view: View?) {
        // 跳转帖子详情
        activity.startActivityForResult(Intent(context, CommunityPostDetailActivity::class.java).apply {
            putExtra("commentId", post.commentId)
        }, 82)
    }

    /**
     * 我的发帖与跟帖
     */
    internal inner class ProfilePostViewHolder(
        itemView: View,
        clickListener: OnItemClickListener
    ) : ViewHolder(itemView) {
        /**
         * Properties typed non-null must find their ids in the inflated layout, otherwise holder
         * construction throws. The nullable ones are read with ?. in bindPostItem.
         */
        val postLayout: RelativeLayout = itemView.findViewById(R.id.rl_post)
        val commentLayout: LinearLayoutCompat= itemView.findViewById(R.id.ll_post_comment)
        val likeLayout: LinearLayoutCompat= itemView.findViewById(R.id.ll_post_like)
        val shareLayout: RelativeLayout= itemView.findViewById(R.id.rl_post_share)
        val reportLayout: RelativeLayout= itemView.findViewById(R.id.rl_post_report)
        val imageCard: CardView = itemView.findViewById(R.id.cv_post_image)
        val imageLeftLayout: LinearLayoutCompat= itemView.findViewById(R.id.ll_post_image_left)
        val imageRightLayout: LinearLayoutCompat = itemView.findViewById(R.id.ll_post_image_right)
        val avatarImage: AppCompatImageView = itemView.findViewById(R.id.iv_post_avatar)
        val postMarkImage: AppCompatImageView= itemView.findViewById(R.id.iv_post_mark)
        val deleteImage: AppCompatImageView= itemView.findViewById(R.id.iv_delete_post)
        val image1: AppCompatImageView = itemView.findViewById(R.id.iv_post1)
        val image2: AppCompatImageView = itemView.findViewById(R.id.iv_post2)
        val image3: AppCompatImageView = itemView.findViewById(R.id.iv_post3)
        val image4: AppCompatImageView = itemView.findViewById(R.id.iv_post4)
        val collectCountIcon: AppCompatImageView= itemView.findViewById(R.id.iv_post_collect_coun)
        val nicknameText: AppCompatTextView= itemView.findViewById(R.id.tv_post_nickname)
        val collectCountText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_collect_count)
        val commentCountText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_comment_count)
        val timeText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_time)
        val contentText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_content)

        /**
         * 点击图片
         */
        var imageClickListener = View.OnClickListener { v ->
            val pos = adapterPosition
            // adapterPosition is NO_POSITION while the row is being removed or before a layout
            // pass has placed it, so such taps are dropped rather than reported with a stale
            // index.
            if (pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, pos)
            }
        }

        /**
         * Nine views share one listener, and the receiver tells them apart by the View it is
         * passed. The post body is not among them, because bindPostItem wires it on each bind.
         */
        init {
            image1.setOnClickListener(imageClickListener)
            image2.setOnClickListener(imageClickListener)
            image3.setOnClickListener(imageClickListener)
            image4.setOnClickListener(imageClickListener)
            commentLayout.setOnClickListener(imageClickListener)
            likeLayout.setOnClickListener(imageClickListener)
            shareLayout.setOnClickListener(imageClickListener)
            deleteImage.setOnClickListener(imageClickListener)
            reportLayout.setOnClickListener(imageClickListener)
        }
    }

    /**
     * 个人中心评论与评论回复
     */
    internal inner class ProfilePostCommentViewHolder(
        itemView: View,
        clickListener: OnItemClickListener
    ) : ViewHolder(itemView) {
        val commentLayout: RelativeLayout = itemView.findViewById(R.id.rl_post_comment)
        val deleteImage: AppCompatImageView= itemView.findViewById(R.id.iv_comment_delete_post)
        val avatarImage: AppCompatImageView= itemView.findViewById(R.id.iv_post_comment_avatar)
        val postMarkImage: AppCompatImageView = itemView.findViewById(R.id.iv_post_comment_mark)
        val nicknameText: AppCompatTextView= itemView.findViewById(R.id.tv_post_comment_nickname)
        val timeText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_comment_time)
        val contentText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_comment_content)
        val replayText: AppCompatTextView= itemView.findViewById(R.id.tv_post_comment_replay)

        /**
         * 删除评论按钮点击
         */
        var imageClickListener = View.OnClickListener { v ->
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, pos)
            }
        }

        /**
         * Only the delete icon reports through the listener. The comment body is wired on each
         * bind in bindCommentItem.
         */
        init {
            deleteImage.setOnClickListener(imageClickListener)
        }
    }

    /**
     * 头部- 个人主页
     */
    private fun bindProfileInfo(holder: ProfileInfoViewHolder, bean: CommunityPostBean) {
        // avatar, postMark, nickname and no are each null-checked, so a header layout lacking one
        // of them still binds the others.
        if (holder.avatar != null) {
            Glide.with(context)
                .asBitmap()
                .load(bean.headPortrait)
                .error(R.drawable.backdrop_round)
                .placeholder(R.drawable.backdrop_round)
                .transform(CenterCropTransform(), CircleCropTransform())
                .dontAnimate().into(holder.avatar)
        }
        if (!TextUtils.isEmpty(bean.userLabel) && bean.userLabel == "1") {
            if (holder.postMark !== null) {
                holder.postMark!!.visibility = View.VISIBLE
            }
        } else {
            if (holder.postMark !== null) {
                holder.postMark!!.visibility = View.INVISIBLE
            }
        }
        if (holder.nickname !== null) {
            holder.nickname!!.text = bean.nickname
        }
        if (holder.no !== null) {
            // Example: userNo 1024 gives "@1024".
            holder.no!!.text = "@" + bean.userNo
        }
        // Date(Long) reads createTime as epoch milliseconds, which are formatted in a
        // year-month-day pattern with Locale.CHINA. A new SimpleDateFormat is built on every bind.
        val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        try {
            val date = format.format(Date(bean.createTime))
            holder.time!!.text = "加入时间：$date"
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Header holder for type 4. It takes no click listener, which is why onCreateViewHolder builds
     * it without touching mOnItemClickListener.
     */
    inner class ProfileInfoViewHolder(itemView: View) : ViewHolder(itemView) {
        val avatar: AppCompatImageView?
        val postMark: AppCompatImageView?
        val nickname: AppCompatTextView?
        val no: AppCompatTextView?
        val time: AppCompatTextView?

        init {
            // findViewById returns null for an id absent from the layout, and the nullable
            // property types accept that.
            avatar = itemView.findViewById(R.id.iv_profile_avatar)
            postMark = itemView.findViewById(R.id.iv_profile_post_mark)
            nickname = itemView.findViewById(R.id.tv_profile_nickname)
            no = itemView.findViewById(R.id.tv_profile_no)
            time = itemView.findViewById(R.id.tv_profile_time)
        }
    }

    /**
     * 监听接口 点击图片
     * RecyclerView监听事件，将点击事件交给调用者处理，不对事件进行处理，同时也可以获取点击的View对象
     */
    interface OnItemClickListener {
        /**
         * view is the exact child that was tapped, and position is the holder's adapter position
         * at tap time. The holders never pass NO_POSITION here.
         */
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Read with !! when holders are created, so it must be set before the RecyclerView first
     * creates post or comment rows. Setting it later does not reach holders already built, because
     * each keeps the listener it was constructed with.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    /**
     * 暴露回调方法
     *
     * @param clickListener onItemClick()
     */
    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        mOnItemClickListener = clickListener
    }
}
