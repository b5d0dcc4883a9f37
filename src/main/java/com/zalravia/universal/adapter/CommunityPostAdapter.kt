/*
 * Builds the community feed list. When hotList has entries, the first row holds a nested vertical
 * list of hot posts, and the remaining rows are post cards. Each card shows the author's avatar,
 * mark, counts, text and an image grid of up to four pictures loaded with Glide. Tapping the
 * avatar, name or card body opens another screen through the fragment's startActivityForResult, so
 * results come back to the fragment. Other taps on a card (images, comment, like, share, delete,
 * report) are all sent to one ItemClickListener with the tapped view and the adapter position, so
 * that listener has to be set before any post holder is created.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalravia.library_model.bean.CommunityPostBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.CommunityPostDetailActivity
import com.zalravia.universal.mvvm.activity.CommunityProfileActivity
import com.zalravia.universal.mvvm.fragment.RenrabexMainCommunityFragment
import unnamed.CenterCropTransform
import unnamed.CircleCropTransform
import unnamed.CornerRadiusTransform
import unnamed.RoundedCornersTransform
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * Both lists are kept as the references passed in, and nothing here copies or changes them. After
 * the caller changes a list in place, it must call a notify method so that rows and the nested hot
 * list rebind.
 */
class CommunityPostAdapter(
    private val fragment: RenrabexMainCommunityFragment,
    private val context: Context,
    private val hotList: List<CommunityPostBean>,
    private val postList: List<CommunityPostBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created lazily by bindHotPosts and then shared by every hot-row holder the recycler creates,
     * so the nested list keeps one adapter for the life of this adapter.
     */
    private var hotPostAdapter: HotPostAdapter? = null
    /**
     * Read only in onCreateViewHolder, so setting it after post holders exist doesn't reach those
     * holders. They keep the listener they were built with.
     */
    private var itemClickListener: ItemClickListener? = null

    /**
     * The row count comes only from postList. hotList never adds a row, and the hot row takes
     * position 0 when it appears.
     */
    override fun getItemCount(): Int = postList.size

    // The first row shows the hot posts when there are any
    override fun getItemViewType(position: Int): Int {
        // Type 1 selects the hot layout in onCreateViewHolder, and type 2 (or any other value)
        // selects a post card. With an empty hotList every position, including 0, is a post card.
        return if (hotList.isNotEmpty() && position == 0) {
            1
        } else {
            2
        }
    }

    /**
     * A holder is exactly one of the two classes, so only one branch runs for each bind. Position
     * indexes postList directly, so position n always binds postList[n].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HotPostViewHolder) {
            bindHotPosts(holder)
        }
        if (holder is CommunityPostViewHolder) {
            val cInfo = postList[position]
            bindPost(holder, cInfo)
        }
    }

    private fun bindHotPosts(holder: HotPostViewHolder) {
        // The nested adapter is built once, on the first bind, and attached to that holder's
        // recycler. Later binds attach it to any new holder's recycler and refresh it, relying on
        // hotList being the same list instance the nested adapter holds.
        if (hotPostAdapter == null) {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            holder.hotPostRecycler?.layoutManager = layoutManager
            hotPostAdapter = HotPostAdapter(fragment, context, hotList)
            holder.hotPostRecycler?.adapter = hotPostAdapter
        } else {
            // The identity check (!==) skips reassigning when this recycler already shows the
            // shared adapter. Reassigning an adapter makes the recycler drop and recreate its
            // child views.
            if (holder.hotPostRecycler != null && holder.hotPostRecycler.adapter !== hotPostAdapter) {
                holder.hotPostRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                holder.hotPostRecycler.adapter = hotPostAdapter
            }
            // Runs on every later bind of the hot row, so each time that row scrolls back into
            // view the nested list rebinds in full.
            hotPostAdapter?.notifyDataSetChanged()
        }
    }

    private fun bindPost(holder: CommunityPostViewHolder, cInfo: CommunityPostBean) {
        // The delete icon shows only on the signed-in user's own posts. INVISIBLE keeps the icon's
        // space in the layout, so the header doesn't shift between own and others' posts.
        if (UserSession.CurrentUser.userNo == cInfo.userNo) {
            holder.deleteImage.setVisibility(View.VISIBLE)
        } else {
            holder.deleteImage.setVisibility(View.INVISIBLE)
        }

        // The avatar is center-cropped and then circle-cropped in that order. The same round
        // backdrop drawable is shown while loading and when loading fails.
        Glide.with(fragment).asDrawable().load(cInfo.headPortrait)
            .placeholder(R.drawable.backdrop_round)
            .error(R.drawable.backdrop_round)
            .transform(CenterCropTransform(), CircleCropTransform()).dontAnimate().into(holder.avatarImage)

        // The mark appears only when userLabel is exactly the string "1". Any other value, or an
        // empty one, hides it but keeps its space.
        if (!TextUtils.isEmpty(cInfo.userLabel) && cInfo.userLabel.equals("1")) {
            holder.markImage.setVisibility(View.VISIBLE)
        } else {
            holder.markImage.setVisibility(View.INVISIBLE)
        }
        // The avatar and the nickname start the same profile screen for this post's userNo.
        // Request code 81 lets the fragment's onActivityResult tell this result apart from the
        // detail screen's code 79.
        holder.avatarImage.setOnClickListener { _ ->
            val intent = Intent(context, CommunityProfileActivity::class.java)
            intent.putExtra("userNo", cInfo.userNo)
            fragment.startActivityForResult(intent, 81)
        }
        holder.nicknameText.setOnClickListener { _ ->
            val intent = Intent(context, CommunityProfileActivity::class.java)
            intent.putExtra("userNo", cInfo.userNo)
            fragment.startActivityForResult(intent, 81)
        }
        // A zero or negative comment count hides the number completely (GONE), so no "0" is ever
        // shown.
        if (cInfo.commentNum > 0) {
            holder.commentCountText?.setVisibility(View.VISIBLE)
            holder.commentCountText?.setText(cInfo.commentNum.toString())
        } else {
            holder.commentCountText?.setVisibility(View.GONE)
        }
        // With a positive like count, islike == 1 chooses the collected color and icon, and any
        // other islike value chooses the uncollected pair. A zero count shows the empty icon and
        // hides the number whatever islike holds.
        if (cInfo.likeNum > 0) {
            holder.collectCountText?.setVisibility(View.VISIBLE)
            holder.collectCountText?.setText(cInfo.likeNum.toString())
            if (cInfo.islike == 1) {
                holder.collectCountText?.setTextColor(ContextCompat.getColor(context, R.color.post_collect_count))
                holder.collectCountImage?.setBackgroundResource(R.drawable.icon_post_collected)
            } else {
                holder.collectCountText?.setTextColor(ContextCompat.getColor(context, R.color.post_comment_count))
                holder.collectCountImage?.setBackgroundResource(R.drawable.icon_post_uncollect)
            }
        } else {
            holder.collectCountImage?.setBackgroundResource(R.drawable.icon_post_collect_empty)
            holder.collectCountText?.setVisibility(View.GONE)
        }

        holder.nicknameText?.text = cInfo.nickname
        // Builds a line such as "@1024 · 3h" from userNo 1024 and topicTimeStr "3h". The string is
        // built here, not taken from a resource.
        holder.timeText?.text = "@${cInfo.userNo} · ${cInfo.topicTimeStr}"
        holder.contentText?.text = cInfo.text

        // A null or empty image list hides the whole image card. In that case the apply block
        // below either doesn't run (null) or matches no size branch (empty).
        if (cInfo.imageList == null || cInfo.imageList!!.size == 0) {
            holder.imageCard?.visibility = View.GONE
        } else {
            holder.imageCard?.setVisibility(View.VISIBLE)
        }
        // Each size branch sets the visibility of every view its layout depends on. A recycled
        // holder may still carry the visibilities from a post with a different image count. Sizes
        // are given in dp and converted to pixels with ViewUtils.dpToPx before reaching the
        // transform.
        cInfo.imageList?.apply {
            // A single image loads into image1 at 255x145 dp and the right column is hidden.
            // image2 and image3 aren't loaded in this case and sit inside that hidden column.
            if (this.size == 1) {
                Glide.with(fragment)
                    .load(this[0])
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
                    ).into(holder.image1)
                // image4 is hidden separately because the size 1 branch doesn't rely on the right
                // column to hide it.
                holder.image4?.visibility = View.GONE
                holder.imageRightLayout?.visibility = View.GONE
            }
            // Two images split the width into two 135x145 dp tiles. The right column shows only
            // image2, and image3 and image4 are hidden.
            if (this.size == 2) {
                Glide.with(fragment)
                    .load(this[0])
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
                    ).into(holder.image1)
                Glide.with(fragment)
                    .load(this[1])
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
                    ).into(holder.image2)
                holder.imageRightLayout?.visibility = View.VISIBLE
                holder.image3?.visibility = View.GONE
                holder.image4?.visibility = View.GONE
            }
            // Three images put one 135x145 dp tile on the left and two 135x75 dp tiles stacked on
            // the right. Two 75 dp tiles roughly match the 145 dp left tile.
            if (this.size == 3) {
                Glide.with(fragment)
                    .load(this[0])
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
                    ).into(holder.image1)
                Glide.with(fragment)
                    .load(this[1])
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
                    ).into(holder.image2)
                Glide.with(fragment)
                    .load(this[2])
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
                    ).into(holder.image3)
                holder.imageRightLayout?.visibility = View.VISIBLE
                holder.image3?.visibility = View.VISIBLE
                holder.image4?.visibility = View.GONE
            }
            // Four images all use 135x75 dp tiles; longer lists show their first four the same way.
            if (this.size >= 4) {
                Glide.with(fragment)
                    .load(this[0])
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
                    ).into(holder.image1)
                Glide.with(fragment)
                    .load(this[1])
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
                    ).into(holder.image2)
                Glide.with(fragment)
                    .load(this[2])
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
                    ).into(holder.image3)
                Glide.with(fragment)
                    .load(this[3])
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
                    ).into(holder.image4)
                holder.imageRightLayout?.visibility = View.VISIBLE
                holder.image3?.visibility = View.VISIBLE
                holder.image4?.visibility = View.VISIBLE
            }
        }

        // Tapping the card body opens the detail screen for this post's commentId with request
        // code 79.
        holder.postLayout.setOnClickListener { _ ->
            val intent = Intent(context, CommunityPostDetailActivity::class.java)
            intent.putExtra("commentId", cInfo.commentId)
            fragment.startActivityForResult(intent, 79)
        }
    }

    /**
     * The listener is force-unwrapped here. If neither setter has run before the first post card
     * is created, this throws a NullPointerException. Hot-row holders don't need a listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val cView = LayoutInflater.from(context).inflate(R.layout.rcv_item_community_hot, parent, false)
            return HotPostViewHolder(cView)
        } else {
            val cView = LayoutInflater.from(context).inflate(R.layout.rcv_item_community_post, parent, false)
            return CommunityPostViewHolder(cView, this.itemClickListener!!)
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Holds only the nested recycler. Its layout manager and adapter are attached in bindHotPosts,
     * not here.
     */
    inner class HotPostViewHolder(cView: View) : RecyclerView.ViewHolder(cView) {
        /**
         * Nullable because findViewById returns null when the hot layout lacks rv_hot_post.
         * bindHotPosts then leaves the row empty.
         */
        val hotPostRecycler: RecyclerView?

        init {
            hotPostRecycler = cView.findViewById(R.id.rv_hot_post)
        }
    }

    /**
     * Click handlers are attached once, when the holder is created, and find their row at tap time
     * through adapterPosition. That way they stay correct after the holder is rebound to another
     * post.
     */
    inner class CommunityPostViewHolder(cView: View, clickListener: ItemClickListener) :
        RecyclerView.ViewHolder(cView) {
        val postLayout: RelativeLayout
        val commentLayout: LinearLayoutCompat
        val likeLayout: LinearLayoutCompat
        val shareLayout: RelativeLayout
        val reportLayout: RelativeLayout
        /**
         * The fields typed as nullable are used with ?. in bindPost, so a layout without those
         * views is tolerated. The non-null fields must exist in rcv_item_community_post, or the
         * first access fails.
         */
        val imageCard: CardView?
        val imageLeftLayout: LinearLayoutCompat?
        val imageRightLayout: LinearLayoutCompat?
        val avatarImage: AppCompatImageView
        val markImage: AppCompatImageView
        val deleteImage: AppCompatImageView
        val image1: AppCompatImageView
        val image2: AppCompatImageView
        val image3: AppCompatImageView
        val image4: AppCompatImageView
        /**
         * The id iv_post_collect_coun is spelled this way in the layout resources and has to stay
         * matched to them.
         */
        val collectCountImage: AppCompatImageView?
        val nicknameText: AppCompatTextView
        val collectCountText: AppCompatTextView?
        val commentCountText: AppCompatTextView?
        val timeText: AppCompatTextView?
        val contentText: AppCompatTextView?

        init {
            postLayout = cView.findViewById(R.id.rl_post)
            commentLayout = cView.findViewById(R.id.ll_post_comment)
            likeLayout = cView.findViewById(R.id.ll_post_like)
            shareLayout = cView.findViewById(R.id.rl_post_share)
            reportLayout = cView.findViewById(R.id.rl_post_report)
            imageCard = cView.findViewById(R.id.cv_post_image)
            imageLeftLayout = cView.findViewById(R.id.ll_post_image_left)
            imageRightLayout = cView.findViewById(R.id.ll_post_image_right)
            avatarImage = cView.findViewById(R.id.iv_post_avatar)
            markImage = cView.findViewById(R.id.iv_post_mark)
            deleteImage = cView.findViewById(R.id.iv_delete_post)
            image1 = cView.findViewById(R.id.iv_post1)
            image2 = cView.findViewById(R.id.iv_post2)
            image3 = cView.findViewById(R.id.iv_post3)
            image4 = cView.findViewById(R.id.iv_post4)
            collectCountImage = cView.findViewById(R.id.iv_post_collect_coun)
            nicknameText = cView.findViewById(R.id.tv_post_nickname)
            collectCountText = cView.findViewById(R.id.tv_post_collect_count)
            commentCountText = cView.findViewById(R.id.tv_post_comment_count)
            timeText = cView.findViewById(R.id.tv_post_time)
            contentText = cView.findViewById(R.id.tv_post_content)

            // Every clickable view reports to the same listener with itself as the view. The
            // caller tells the actions apart by the view's id, and the position indexes postList.
            // NO_POSITION is returned while the row is being removed or a data change hasn't been
            // laid out yet, and such taps are dropped.
            image1.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            image2.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            image3.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            image4.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            // The comment and like areas only forward the tap. The counts and icons shown for them
            // change only when bindPost runs again after the caller updates postList and notifies.
            commentLayout.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            likeLayout.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            shareLayout.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            deleteImage.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
            reportLayout.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(it, position)
                }
            }
        }
    }

    /**
     * Has the same effect as setOnItemClickListener but accepts null. Null clears the listener,
     * and the next post holder created then throws in onCreateViewHolder.
     */
    fun setMOnItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Non-null variant of setMOnItemClickListener. Call it before the adapter is attached so that
     * every post holder gets the listener.
     */
    fun setOnItemClickListener(clickListener: ItemClickListener) {
        this.itemClickListener = clickListener
    }
}
