/*
 * Shows a list of community posts in a RecyclerView: each row gets an avatar, a badge, a nickname
 * line, comment and like counts, the post text, and up to four Glide-loaded images. The image,
 * comment, like, share, delete and report views in each holder all report to one
 * OnItemClickListener with the clicked view and the row's adapter position. The host tells the
 * actions apart by the view it receives. The avatar, nickname and row body start profile or detail
 * screens for result themselves, passing the shared source string. A listener must be set before
 * the RecyclerView first creates holders, and postList is read live by position.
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
import com.zalravia.universal.mvvm.activity.CommunityPostDetailActivity
import com.zalravia.universal.mvvm.activity.CommunityPostListActivity
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import unnamed.CenterCropTransform
import unnamed.CircleCropTransform
import unnamed.CornerRadiusTransform
import unnamed.RoundedCornersTransform
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * activity is used for Glide requests and for startActivityForResult; context is used for
 * inflating, colours and dp conversion; source is forwarded unchanged as an extra; postList is
 * kept as the same list object, so changes to it show up in getItemCount and binding.
 */
class CommunityPostListAdapter(
    private val activity: CommunityPostListActivity,
    private val context: Context,
    private val source: String,
    private val postList: MutableList<CommunityPostBean>
) : RecyclerView.Adapter<CommunityPostListAdapter.PostViewHolder>() {

    /**
     * Stays null until one of the two setters runs, and onCreateViewHolder needs it to be non-null
     * by then.
     */
    private var itemClickListener: OnItemClickListener? = null

    /**
     * One callback serves every clickable child view, so the host has to branch on the view (for
     * example its id) to know which action was taken.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Accepts null as well. If null is stored, the next onCreateViewHolder call throws at the !!
     * rather than creating a holder without a listener.
     */
    fun setMOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * Assigns the same field as setMOnItemClickListener but only accepts a non-null listener.
     */
    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        itemClickListener = clickListener
    }

    /**
     * The listener is captured when the holder is created. Setting a different listener later
     * reaches only holders created after that point, and rows already on screen keep the old one.
     */
    inner class PostViewHolder(itemView: View, clickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val rlPost: RelativeLayout = itemView.findViewById(R.id.rl_post)
        val llPostComment: LinearLayoutCompat = itemView.findViewById(R.id.ll_post_comment)
        val llPostLike: LinearLayoutCompat = itemView.findViewById(R.id.ll_post_like)
        val rlPostShare: RelativeLayout = itemView.findViewById(R.id.rl_post_share)
        val rlPostReport: RelativeLayout = itemView.findViewById(R.id.rl_post_report)
        val cvPostImage: CardView = itemView.findViewById(R.id.cv_post_image)
        val llPostImageLeft: LinearLayoutCompat = itemView.findViewById(R.id.ll_post_image_left)
        val llPostImageRight: LinearLayoutCompat =
            itemView.findViewById(R.id.ll_post_image_right)
        val ivPostAvatar: AppCompatImageView = itemView.findViewById(R.id.iv_post_avatar)
        val ivPostMark: AppCompatImageView = itemView.findViewById(R.id.iv_post_mark)
        val ivDeletePost: AppCompatImageView = itemView.findViewById(R.id.iv_delete_post)
        val ivPost1: AppCompatImageView = itemView.findViewById(R.id.iv_post1)
        val ivPost2: AppCompatImageView = itemView.findViewById(R.id.iv_post2)
        val ivPost3: AppCompatImageView = itemView.findViewById(R.id.iv_post3)
        val ivPost4: AppCompatImageView = itemView.findViewById(R.id.iv_post4)
        val ivPostCollectCount: AppCompatImageView = itemView.findViewById(R.id.iv_post_collect_coun)
        val tvPostNickname: AppCompatTextView = itemView.findViewById(R.id.tv_post_nickname)
        val tvPostCollectCount: AppCompatTextView = itemView.findViewById(R.id.tv_post_collect_count)
        val tvPostCommentCount: AppCompatTextView = itemView.findViewById(R.id.tv_post_comment_count)
        val tvPostTime: AppCompatTextView = itemView.findViewById(R.id.tv_post_time)
        val tvPostContent: AppCompatTextView = itemView.findViewById(R.id.tv_post_content)

        /**
         * All nine click handlers follow one pattern: read the position at click time and forward
         * the view and position to the captured listener.
         */
        init {
            ivPost1.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it follows
                // moves and removals. It is NO_POSITION (-1) while the holder is detached or
                // waiting for layout, and the click is then dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            ivPost2.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            ivPost3.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            ivPost4.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            llPostComment.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            llPostLike.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            rlPostShare.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            ivDeletePost.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            rlPostReport.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
        }
    }

    /**
     * Each row inflates the same layout without attaching it to parent, because RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rcv_item_community_post, parent, false)
        // Throws NullPointerException if no listener has been set yet.
        return PostViewHolder(view, itemClickListener!!)
    }

    /**
     * Read from the live list, so the caller must notify the adapter after changing postList.
     */
    override fun getItemCount(): Int = postList.size

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        // RecyclerView passes a position from 0 to size-1, which indexes the same list that
        // getItemCount reports.
        bindPost(holder, postList[position])
    }

    /**
     * Holders are recycled, so every branch below sets visibility both ways. This keeps a row from
     * showing the previous post's state. Listeners for the avatar, nickname and row body are set
     * again here so their lambdas capture this bean.
     */
    fun bindPost(holder: PostViewHolder, bean: CommunityPostBean) {
        // Only the author's own posts show the delete icon. INVISIBLE keeps its space in the
        // layout, so the header does not shift between rows.
        if (UserSession.CurrentUser.getUserNo() == bean.userNo) {
            holder.ivDeletePost.visibility = View.VISIBLE
        } else {
            holder.ivDeletePost.visibility = View.INVISIBLE
        }
        // Centre-crops and then circle-crops the avatar, with the same round drawable shown while
        // loading and on failure. The request is tied to the activity's lifecycle.
        Glide.with(activity)
            .asDrawable()
            .load(bean.headPortrait)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform())
            .clone()
            .into(holder.ivPostAvatar);
        // The badge shows only when userLabel equals "1" exactly; null, an empty string, "0" or
        // any other value hides it.
        if (!TextUtils.isEmpty(bean.userLabel) && bean.userLabel == "1") {
            holder.ivPostMark.visibility = View.VISIBLE
        } else {
            holder.ivPostMark.visibility = View.INVISIBLE
        }
        // Opens the author's profile with request code 73, the same as the nickname click, so a
        // result from either can be handled the same way.
        holder.ivPostAvatar.setOnClickListener {
            val intent = Intent(context, CommunityProfileActivity::class.java).apply {
                putExtra("userNo", bean.userNo)
                putExtra("source", source)
            }
            activity.startActivityForResult(intent, 73)
        }

        // Has the same behaviour as the avatar click, so tapping the name or the picture lands on
        // the same profile.
        holder.tvPostNickname.setOnClickListener {
            val intent = Intent(context, CommunityProfileActivity::class.java).apply {
                putExtra("userNo", bean.userNo)
                putExtra("source", source)
            }
            activity.startActivityForResult(intent, 73)
        }

        // Zero or a negative count removes the label entirely; commentNum 3 shows the text "3".
        if(bean.commentNum>0) {
            holder.tvPostCommentCount.visibility = View.VISIBLE
            holder.tvPostCommentCount.text = bean.commentNum.toString()
        }else{
            holder.tvPostCommentCount.visibility = View.GONE
        }
        // With likes present, the colour and icon depend on islike. Only the value 1 counts as
        // liked, and any other value uses the unliked style.
        if(bean.likeNum>0){
            holder.tvPostCollectCount.visibility = View.VISIBLE
            holder.tvPostCollectCount.text = bean.likeNum.toString()
            if (bean.islike == 1) {
                holder.tvPostCollectCount.setTextColor(ContextCompat.getColor(context, R.color.post_collect_count))
                holder.ivPostCollectCount.setBackgroundResource(R.drawable.icon_post_collected)
            }else{
                holder.tvPostCollectCount.setTextColor(ContextCompat.getColor(context, R.color.post_comment_count))
                holder.ivPostCollectCount.setBackgroundResource(R.drawable.icon_post_uncollect)
            }
        }else {
            // With no likes, the empty icon is shown whatever islike holds, and the count label is
            // removed.
            holder.ivPostCollectCount.setBackgroundResource(R.drawable.icon_post_collect_empty)
            holder.tvPostCollectCount.visibility = View.GONE
        }
        holder.tvPostNickname.text = bean.nickname
        // userNo 1024 and topicTimeStr "2h" give "@1024 · 2h".
        holder.tvPostTime.text = "@" + bean.userNo + " · " + bean.topicTimeStr
        holder.tvPostContent.text = bean.text
        val imageList = bean.imageList
        // A null list and an empty list both hide the whole image card.
        if (imageList == null || imageList.size == 0) {
            holder.cvPostImage.setVisibility(View.GONE)
        } else {
            holder.cvPostImage.setVisibility(View.VISIBLE)
            // The branches below test size separately, and only sizes 1 to 4 have a layout. The dp
            // values passed to CornerRadiusTransform change with the count: 255/145 for one image,
            // 135/145 for two, 135/145 then 135/75 for three, and 135/75 for four; longer lists
            // show their first four the same way.
            if (imageList.size == 1) {
                // Transforms run in the order given: first the top-corner shape sized from the dp
                // values, then RoundedCornersTransform with radius 0.
                Glide.with(activity)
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
                    .into(holder.ivPost1)
                // A single image hides the right column and ivPost4.
                holder.ivPost4.visibility = View.GONE
                holder.llPostImageRight.visibility = View.GONE
            }
            // The size checks are separate ifs, not else-ifs, but only one of them can match a
            // given size.
            if (imageList.size == 2) {
                Glide.with(activity)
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
                    .into(holder.ivPost1)
                Glide.with(activity)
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
                    .into(holder.ivPost2)
                // Two images show the right column with ivPost3 and ivPost4 hidden, so each column
                // holds one image.
                holder.llPostImageRight.visibility = View.VISIBLE
                holder.ivPost3.visibility = View.GONE
                holder.ivPost4.visibility = View.GONE
            }
            // With three images, the first keeps the taller 145 dp shape and the second and third
            // use the 75 dp shape.
            if (imageList.size == 3) {
                Glide.with(activity)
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
                    .into(holder.ivPost1)
                Glide.with(activity)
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
                    .into(holder.ivPost2)
                Glide.with(activity)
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
                    .into(holder.ivPost3)
                // ivPost3 is set VISIBLE explicitly because a recycled holder may have had it
                // hidden by the two-image branch.
                holder.llPostImageRight.visibility = View.VISIBLE
                holder.ivPost3.visibility = View.VISIBLE
                holder.ivPost4.visibility = View.GONE
            }
            // Uses indices 0 to 3 only. A list of six loads four images, and nothing in the row
            // marks the other two.
            if (imageList.size >= 4) {
                Glide.with(activity)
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
                    .into(holder.ivPost1)
                Glide.with(activity)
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
                    .into(holder.ivPost2)
                Glide.with(activity)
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
                    .into(holder.ivPost3)
                Glide.with(activity)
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
                    .into(holder.ivPost4)
                // All four image views and the right column are made visible, undoing any hiding
                // left over from a bind with fewer images.
                holder.llPostImageRight.visibility = View.VISIBLE
                holder.ivPost3.visibility = View.VISIBLE
                holder.ivPost4.visibility = View.VISIBLE
            }
        }
        // A tap on the row body opens the post detail screen with the post's commentId. Taps on
        // child views that have their own listeners do not reach this listener.
        holder.rlPost.setOnClickListener {
            val intent = Intent(context, CommunityPostDetailActivity::class.java).apply {
                putExtra("commentId", bean.commentId)
                putExtra("source", source)
            }
            // Request code 72 differs from the profile code 73, so a returned result can be
            // matched to the screen that produced it.
            activity.startActivityForResult(intent, 72)
        }
    }
}
