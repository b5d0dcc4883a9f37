/*
 * Shows a post and its comments in one RecyclerView, both read from the same CommunityPostBean
 * list: index 0 is the post and each later index is a comment. getItemViewType sends index 0 to
 * type 1 and every other index to type 2. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands each holder to bindPostHolder or bindCommentHolder according to its
 * class. Taps on the post's images and action areas, and on either delete icon, go to the one
 * OnItemClickListener together with the adapter position. Avatar, nickname and comment taps open
 * other screens through activity.startActivityForResult. Each bind sets both states of every view
 * it toggles, because holders are recycled.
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
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.CommunityCommentActivity
import com.zalravia.universal.mvvm.activity.CommunityPostDetailActivity
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import unnamed.CenterCropTransform
import unnamed.CircleCropTransform
import unnamed.CornerRadiusTransform
import com.google.gson.Gson
import unnamed.RoundedCornersTransform
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * 帖子详情：首项为帖子，其余为评论
 */
class CommunityPostDetailAdapter(
    val activity: CommunityPostDetailActivity,
    val context: Context,
    private val datas: List<CommunityPostBean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The receiver gets the clicked view itself, so it has to tell image, like, comment, share,
     * report and delete taps apart by that view. The position is 0 for the post and 1 or more for
     * a comment.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * 定义属性
     */
    var mOnItemClickListener: OnItemClickListener? = null

    /**
     * 提供set方法
     */
    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        // Each holder captures the listener when it is created, so a listener set later only
        // reaches holders created after that call. Set it before the first layout pass, or
        // onCreateViewHolder throws on the !! below.
        mOnItemClickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType: 1 inflates the post layout, and any other value
        // inflates the comment layout.
        return when (viewType) {
            1 -> {
                val postHolder = LayoutInflater
                    .from(context)
                    .inflate(R.layout.rcv_item_community_post, parent, false)
                // The listener is handed over at creation time, and mOnItemClickListener!! throws
                // NullPointerException if setOnItemClickListener was never called.
                PostDetailViewHolder(postHolder, mOnItemClickListener!!)
            }
            else -> {
                val commentHolder = LayoutInflater
                    .from(context)
                    .inflate(R.layout.rcv_item_post_comment, parent, false)
                PostDetailCommentViewHolder(commentHolder, mOnItemClickListener!!)
            }
        }
    }

    override fun getItemViewType(index: Int): Int {
        // Only index 0 is the post. For datas = [post, c1, c2] the types are 1, 2 and 2, so the
        // list must hold the post first.
        return when (index) {
            0 -> 1
            else -> 2
        }
    }

    override fun getItemCount(): Int {
        // Counts the post plus every comment, so a post with no comments has size 1 and shows only
        // the post row.
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {

        // The comment index is not offset, because datas already holds the post at index 0.
        val data: CommunityPostBean = datas[index]

        // The bind path is chosen by holder class, which matches the class created for that view
        // type, and not by index.
        if (holder is PostDetailViewHolder) {
            bindPostHolder(holder, data)
        }
        if (holder is PostDetailCommentViewHolder) {
            bindCommentHolder(holder, data, index)
        }
    }

    private fun bindPostHolder(
        holder: PostDetailViewHolder,
        data: CommunityPostBean
    ) {

        // The delete icon shows only when the signed-in user's userNo equals the author's.
        // INVISIBLE keeps the icon's layout space and also keeps it from receiving touches.
        if (UserSession.CurrentUser.userNo == data.userNo) {
            holder.deleteImage.visibility = View.VISIBLE
        } else {
            holder.deleteImage.visibility = View.INVISIBLE
        }

        // 用户头像
        Glide.with(context)
            .asDrawable()
            .load(data.headPortrait)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform())
            .dontAnimate()
            .into(holder.avatarImage)
        // Avatar and nickname both open the author's profile with a userNo extra. The lambda
        // captures this bind's data and is replaced on every rebind, so a recycled holder opens
        // the current author. The post header uses request code 69, and comment rows use 68.
        holder.avatarImage.setOnClickListener {
            val postIntent = Intent(context, CommunityProfileActivity::class.java)
            postIntent.putExtra("userNo", data.userNo)
            activity.startActivityForResult(postIntent, 69)
        }
        holder.nicknameText.setOnClickListener {
            val postIntent = Intent(context, CommunityProfileActivity::class.java)
            postIntent.putExtra("userNo", data.userNo)
            activity.startActivityForResult(postIntent, 69)
        }

        // 用户标签
        if (!TextUtils.isEmpty(data.userLabel) && data.userLabel == "1") {
            // The mark shows only when userLabel is exactly "1". A null label, an empty label or
            // any other value hides it.
            holder.markImage.visibility = View.VISIBLE
        } else {
            holder.markImage.visibility = View.INVISIBLE
        }

        // 评论数
        if (data.commentNum > 0) {
            // A commentNum of 0 or less hides the counter with GONE. A value of 12 shows "12".
            holder.commentCountText?.visibility = View.VISIBLE
            holder.commentCountText?.text = data.commentNum.toString()
        } else {
            holder.commentCountText?.visibility = View.GONE
        }

        // 点赞数
        if (data.likeNum > 0) {
            holder.collectCountText?.visibility = View.VISIBLE
            holder.collectCountText?.text = data.likeNum.toString()
            // When there are likes, islike picks the style: 1 gives the collected color and icon,
            // and any other value gives the plain color and the uncollect icon.
            if (data.islike == 1) {
                holder.collectCountText?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.post_collect_count
                    )
                )
                holder.collectCountImage?.setBackgroundResource(R.drawable.icon_post_collected)
            } else {
                holder.collectCountText?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.post_comment_count
                    )
                )
                holder.collectCountImage?.setBackgroundResource(R.drawable.icon_post_uncollect)
            }
        } else {
            // With no likes the empty icon shows and the count is hidden whatever islike is. The
            // text color is left alone here, but it is set again whenever the count becomes
            // visible.
            holder.collectCountImage?.setBackgroundResource(R.drawable.icon_post_collect_empty)
            holder.collectCountText?.visibility = View.GONE
        }

        // 用户昵称
        holder.nicknameText?.text = data.nickname

        // 爆料时间
        holder.timeText?.text = "@" + data.userNo + " · " + data.topicTimeStr

        // 内容文本
        holder.contentText?.text = data.text

        // 内容图片
        if (!TextUtils.isEmpty(data.images)) {

            // images holds a JSON array string such as ["a.jpg","b.jpg"]. StringListTypeToken
            // supplies the generic List<String> type that Gson cannot infer on its own. Malformed
            // JSON makes fromJson throw JsonSyntaxException, which is not caught here.
            val imageList = Gson()
                .fromJson<List<String>>(data.images, StringListTypeToken().type)

            // The JSON texts "null" and "[]" parse to null and to an empty list, and both hide the
            // card just as an empty string does.
            if (imageList == null || imageList.isEmpty()) {
                holder.postImageCard?.visibility = View.GONE
            } else {

                // The card is made visible before the layout branches, because a recycled holder
                // may still have it GONE.
                holder.postImageCard?.visibility = View.VISIBLE

                // Each image count has its own layout, and each branch resets the right column,
                // image3 and image4 because recycled views keep the last post's state. One image
                // fills 255 by 145 dp with the right column gone. Two images are 135 by 145 dp
                // each. With three, the left one is 135 by 145 dp and the other two are stacked at
                // 135 by 75 dp. Four are all 135 by 75 dp. Lists longer than four show their first
                // four the same way.
                if (imageList.size == 1) {

                    // image1 to image4 are nullable fields but are dereferenced with !! in these
                    // branches, so the post layout must contain every image view that a branch
                    // loads into.
                    Glide.with(context)
                        .load(imageList[0])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 255f),
                                ViewUtils.dpToPx(context, 145f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image1!!)

                    // No branch changes imageLeftLayout, so the left column keeps whatever
                    // visibility the layout defines.
                    holder.imageRightLayout?.visibility = View.GONE
                    holder.image4?.visibility = View.GONE

                }

                // These are separate ifs rather than else-if, but the sizes 1, 2, 3 and four or
                // more do not overlap, so exactly one branch runs for a non-empty list.
                if (imageList.size == 2) {

                    Glide.with(context)
                        .load(imageList[0])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 145f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image1!!)

                    Glide.with(context)
                        .load(imageList[1])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 145f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image2!!)

                    // No branch changes image2's own visibility; it is shown or hidden only
                    // through its right column.
                    holder.imageRightLayout?.visibility = View.VISIBLE
                    holder.image3?.visibility = View.GONE
                    holder.image4?.visibility = View.GONE
                }

                if (imageList.size == 3) {
                    Glide.with(context)
                        .load(imageList[0])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 145f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image1!!)


                    Glide.with(context)
                        .load(imageList[1])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 75f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image2!!)


                    Glide.with(context)
                        .load(imageList[2])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 75f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image3!!)


                    // image3 is set back to VISIBLE because an earlier two-image bind of this
                    // holder may have hidden it.
                    holder.imageRightLayout?.visibility = View.VISIBLE
                    holder.image3?.visibility = View.VISIBLE
                    holder.image4?.visibility = View.GONE
                }

                // Only indices 0 to 3 are read, so a list of six URLs loads the first four and
                // ignores the last two.
                if (imageList.size >= 4) {
                    Glide.with(context)
                        .load(imageList[0])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 75f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image1!!)

                    Glide.with(context)
                        .load(imageList[1])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 75f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image2!!)

                    Glide.with(context)
                        .load(imageList[2])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 75f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image3!!)


                    Glide.with(context)
                        .load(imageList[3])
                        .error(R.mipmap.ic_place_bg_landscape)
                        .placeholder(R.mipmap.ic_place_bg_landscape)
                        .transform(
                            CornerRadiusTransform(
                                context,
                                ViewUtils.dpToPx(context, 135f),
                                ViewUtils.dpToPx(context, 75f),
                                CornerRadiusTransform.CornerPosition.TOP
                            ),
                            RoundedCornersTransform(context, 0)
                        )
                        .into(holder.image4!!)


                    // All three toggles are set to VISIBLE, because any of the smaller branches
                    // could have hidden them on this recycled holder.
                    holder.imageRightLayout?.visibility = View.VISIBLE
                    holder.image3?.visibility = View.VISIBLE
                    holder.image4?.visibility = View.VISIBLE
                }
            }
        } else {
            // A null or empty images string hides the card without parsing.
            holder.postImageCard?.visibility = View.GONE
        }
    }

    /**
     * Styles a comment by its place among the comments: datas index 1 is the first comment and
     * datas.size - 1 is the last.
     */
    private fun bindCommentHolder(
        holder: PostDetailCommentViewHolder,
        data: CommunityPostBean,
        index: Int
    ) {

        // A size of 2 means exactly one comment, which gets the fully rounded background and no
        // divider. With a size of 4, index 1 gets the top background with a line, index 2 the
        // middle one with a line, and index 3 the bottom one without a line.
        if (datas.size == 2) {

            holder.commentContainer.setBackgroundResource(R.drawable.post_comment_radius_bg)
            holder.commentLine.visibility = View.INVISIBLE

        } else {

            if (index == 1) {
                holder.commentContainer.setBackgroundResource(R.drawable.post_comment_top_bg)
                holder.commentLine.visibility = View.VISIBLE
            } else if (index == datas.size - 1) {
                // The divider is hidden on the last comment and on a lone comment, and it is shown
                // on every other comment.
                holder.commentContainer.setBackgroundResource(R.drawable.post_comment_bottom_bg)
                holder.commentLine.visibility = View.INVISIBLE
            } else {
                holder.commentContainer.setBackgroundResource(R.drawable.post_comment_bg)
                holder.commentLine.visibility = View.VISIBLE
            }

        }

        // The same ownership rule as the post header, applied to the comment's author.
        if (UserSession.CurrentUser.userNo == data.userNo) {
            holder.deleteImage.visibility = View.VISIBLE
        } else {
            holder.deleteImage.visibility = View.INVISIBLE
        }

        // 用户头像
        Glide.with(context)
            .asDrawable()
            .load(data.headPortrait)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform())
            .dontAnimate()
            .into(holder.avatarImage)
        // This uses request code 68 instead of the post header's 69, so results from a comment
        // author's profile can be told apart from results from the post author's.
        holder.avatarImage.setOnClickListener {
            val postIntent = Intent(context, CommunityProfileActivity::class.java)
            postIntent.putExtra("userNo", data.userNo)
            activity.startActivityForResult(postIntent, 68)
        }
        holder.nicknameText.setOnClickListener {
            val postIntent = Intent(context, CommunityProfileActivity::class.java)
            postIntent.putExtra("userNo", data.userNo)
            activity.startActivityForResult(postIntent, 68)
        }

        // 用户标签
        if (!TextUtils.isEmpty(data.userLabel) && data.userLabel == "1") {
            holder.markImage.visibility = View.VISIBLE
        } else {
            holder.markImage.visibility = View.INVISIBLE
        }

        // 用户昵称
        holder.nicknameText.text = data.nickname

        // 评论时间
        holder.timeText.text = "@" + data.userNo + " · " + data.topicTimeStr

        // 评论文本
        holder.contentText.text = data.text

        // 用户回复
        if (data.type == 3) {
            // A type of 3 marks a reply and shows "@" plus toNickname, for example "@Ann". A null
            // toNickname would print as "@null" through string concatenation.
            holder.replayText.visibility = View.VISIBLE
            holder.replayText.text = "@" + data.toNickname
        } else {
            holder.replayText.visibility = View.GONE
        }

        // Tapping a comment opens the comment screen with type 3, the comment's id and that
        // comment's author nickname as toNickname. Type 3 is also the value the bind above treats
        // as a reply. Request code 83 identifies this result.
        holder.commentContainer.setOnClickListener {
            val postIntent = Intent(context, CommunityCommentActivity::class.java)
            postIntent.putExtra("type", 3)
            postIntent.putExtra("commentId", data.commentId)
            postIntent.putExtra("toNickname", data.nickname)
            activity.startActivityForResult(postIntent, 83)
        }
    }

    /**
     * Looks up the views once per holder. The nullable fields allow layouts without those ids, and
     * every bind access to them uses ?. except the image !! calls. The click listeners are set
     * once in init and find the position only when a tap happens.
     */
    inner class PostDetailViewHolder(itemView: View, clickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        val postImageCard: CardView? = itemView.findViewById(R.id.cv_post_image)
        val likeLayout: LinearLayoutCompat? = itemView.findViewById(R.id.ll_post_like)
        val commentLayout: LinearLayoutCompat? = itemView.findViewById(R.id.ll_post_comment)
        val shareLayout: RelativeLayout? = itemView.findViewById(R.id.rl_post_share)
        val reportLayout: RelativeLayout? = itemView.findViewById(R.id.rl_post_report)
        val imageLeftLayout: LinearLayoutCompat? = itemView.findViewById(R.id.ll_post_image_left)
        val imageRightLayout: LinearLayoutCompat? = itemView.findViewById(R.id.ll_post_image_right)
        val avatarImage: AppCompatImageView = itemView.findViewById(R.id.iv_post_avatar)
        val markImage: AppCompatImageView = itemView.findViewById(R.id.iv_post_mark)
        val deleteImage: AppCompatImageView = itemView.findViewById(R.id.iv_delete_post)
        val image1: AppCompatImageView? = itemView.findViewById(R.id.iv_post1)
        val image2: AppCompatImageView? = itemView.findViewById(R.id.iv_post2)
        val image3: AppCompatImageView? = itemView.findViewById(R.id.iv_post3)
        val image4: AppCompatImageView? = itemView.findViewById(R.id.iv_post4)
        val collectCountImage: AppCompatImageView? = itemView.findViewById(R.id.iv_post_collect_coun)
        val nicknameText: AppCompatTextView = itemView.findViewById(R.id.tv_post_nickname)
        val collectCountText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_collect_count)
        val commentCountText: AppCompatTextView? =itemView.findViewById(R.id.tv_post_comment_count)
        val timeText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_time)
        val contentText: AppCompatTextView? = itemView.findViewById(R.id.tv_post_content)

        init {
            image1?.setOnClickListener {
                // adapterPosition is read at tap time, not at bind time, so it follows later
                // inserts and removals. NO_POSITION, which appears while a change is pending or
                // after removal, drops the tap.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            image2?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            image3?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            image4?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            commentLayout?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            likeLayout?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            shareLayout?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            // Delete taps go to the same listener as the other actions. They can come only from
            // the post's author, since for anyone else the icon is INVISIBLE and takes no touches.
            deleteImage.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }

            reportLayout?.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
        }
    }

    /**
     * Only the delete icon is sent to the listener here. Avatar, nickname and row taps are wired
     * in bindCommentHolder, because they need the bound bean.
     */
    inner class PostDetailCommentViewHolder(itemView: View, clickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        val commentContainer: RelativeLayout = itemView.findViewById(R.id.rl_post_comment)
        val commentLine: View = itemView.findViewById(R.id.post_comment_line)
        val deleteImage: AppCompatImageView =itemView.findViewById(R.id.iv_comment_delete_post)
        val avatarImage: AppCompatImageView = itemView.findViewById(R.id.iv_post_comment_avatar)
        val markImage: AppCompatImageView = itemView.findViewById(R.id.iv_post_comment_mark)
        val nicknameText: AppCompatTextView = itemView.findViewById(R.id.tv_post_comment_nickname)
        val timeText: AppCompatTextView = itemView.findViewById(R.id.tv_post_comment_time)
        val contentText: AppCompatTextView = itemView.findViewById(R.id.tv_post_comment_content)
        val replayText: AppCompatTextView = itemView.findViewById(R.id.tv_post_comment_replay)

        init {
            // The position passed on is the comment's index in datas, which is always 1 or more.
            deleteImage.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
        }
    }

    inner class HotPostViewHolder protected constructor(
        itemView: View,
    ) : RecyclerView.ViewHolder(
        itemView!!
    )
}
