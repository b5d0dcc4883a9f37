/*
 * Shows a course's chapters as a RecyclerView list, with an optional first row for pre-class
 * content that links to routeUrl. Each chapter row is drawn from the loadingState of its
 * CourseChapterData: 0 collapsed, 1 a spinner, 2 a nested CourseUnitAdapter built from
 * unitListData, and 3 the loadingError text with a retry button. Tapping a collapsed row sets
 * state 1 and calls CourseDetailActivity.requestUnitList with the row position and chapterId. The
 * adapter never rebinds on its own, so a row only changes to state 2 or 3 when it is rebound after
 * its CourseChapterData has been updated.
 */
package com.zalravia.kidcourse.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.databinding.RcvItemCourseBeforeClassBinding
import com.zalravia.kidcourse.databinding.RcvItemCourseChapterBinding
import com.zalravia.kidcourse.ui.detail.CourseDetailActivity
import com.zalravia.library_model.bean.CourseChapterData
import unnamed.RouteNavigator
import unnamed.ViewClickHelper

/**
 * chapterList is held as given, and the click handlers change the loadingState of its items in
 * place, so these objects are state shared with whoever passed the list in. prefix is only passed
 * on to each CourseUnitAdapter.
 */
class CourseChapterAdapter(
    val activity: CourseDetailActivity,
    private val chapterList: List<CourseChapterData>,
    private val routeUrl: String,
    private val hasBeforeClassItem: Boolean,
    private val prefix: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val VIEW_TYPE_BEFORE_CLASS = 1;
    private val VIEW_TYPE_CHAPTER = 2;

    /**
     * The count is chapterList.size even when hasBeforeClassItem is set, so the pre-class row
     * takes position 0 in place of chapterList[0] rather than being added to the list.
     */
    override fun getItemCount(): Int = chapterList.size

    /**
     * With hasBeforeClassItem true, position 0 gives 1 and positions 1 to size-1 give 2; with it
     * false, every position gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasBeforeClassItem) {
            if (position == 0) VIEW_TYPE_BEFORE_CLASS else VIEW_TYPE_CHAPTER
        } else VIEW_TYPE_CHAPTER;
    }

    //点击前一定要判断是请求数据中还是显示或者关闭
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from position. Both this and the holder's own type come
        // from getItemViewType, so the cast below matches the holder that onCreateViewHolder
        // built.
        val viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CHAPTER) {
            val chapterHolder = holder as ChapterViewHolder;
            chapterHolder.binding.chapterNameText.text =
                chapterList[position].chapterTitle + "  " + chapterList[position].chapterName;
            //展示章节信息
            val unitListData = chapterList[position].unitListData;
            // State 2 also needs unitListData. If it is null, no branch runs and a recycled holder
            // keeps whatever visibility it showed last.
            if (chapterList[position].loadingState == 2 && unitListData != null) {
                chapterHolder.binding.chapterList.layoutManager =
                    LinearLayoutManager(activity);
                // A new CourseUnitAdapter and LinearLayoutManager are created on every bind of a
                // loaded row.
                val unitAdapter =
                    CourseUnitAdapter(
                        activity,
                        unitListData.list,
                        unitListData.routeUrl,
                        prefix
                    );
                chapterHolder.binding.chapterList.adapter = unitAdapter;
                chapterHolder.binding.chapterList.visibility = View.VISIBLE;
                chapterHolder.binding.loadingStateLayout.visibility = View.GONE;
                chapterHolder.binding.moreImage.setBackgroundResource(R.drawable.icon_arrow_up);
            } else if (chapterList[position].loadingState == 3) {
                // In the error state the spinner is only made INVISIBLE, while loadingStateLayout
                // stays visible to hold the error message and retryText.
                chapterHolder.binding.chapterList.visibility = View.GONE;
                chapterHolder.binding.loadingSpinner.visibility = View.INVISIBLE;
                chapterHolder.binding.loadingErrorLayout.visibility = View.VISIBLE;
                chapterHolder.binding.loadingStateLayout.visibility = View.VISIBLE;
                chapterHolder.binding.loadingErrorText.text =
                    chapterList[position].loadingError
                chapterHolder.binding.moreImage.setBackgroundResource(R.drawable.icon_arrow_up);
            } else if (chapterList[position].loadingState == 1) {
                chapterHolder.binding.chapterList.visibility = View.GONE;
                chapterHolder.binding.loadingErrorLayout.visibility = View.INVISIBLE;
                chapterHolder.binding.loadingSpinner.visibility = View.VISIBLE;
                chapterHolder.binding.loadingStateLayout.visibility = View.VISIBLE;
                chapterHolder.binding.moreImage.setBackgroundResource(R.drawable.icon_arrow_up);
            } else if (chapterList[position].loadingState == 0) {
                // State 0 hides both the unit list and the loading area, and it is the only state
                // that binds the down arrow.
                chapterHolder.binding.chapterList.visibility = View.GONE;
                chapterHolder.binding.loadingStateLayout.visibility = View.GONE;
                chapterHolder.binding.moreImage.setBackgroundResource(R.drawable.icon_arrow_down);
            }
            //点击更多展开收起
            ViewClickHelper.setDebouncedClick(
                chapterHolder.binding.moreLayout,
                500,
                false
            ) {
                //未操作
                if (chapterList[position].loadingState == 0) {
                    // The state is read through the bound position but written through
                    // layoutPosition. Moving to 1 before the request means further taps while
                    // loading match no branch and do nothing.
                    chapterList[chapterHolder.layoutPosition].loadingState = 1;
                    activity.requestUnitList(
                        chapterHolder.layoutPosition,
                        chapterList[chapterHolder.layoutPosition].chapterId
                    );
                    chapterHolder.binding.loadingErrorLayout.visibility = View.INVISIBLE;
                    chapterHolder.binding.loadingSpinner.visibility = View.VISIBLE;
                    chapterHolder.binding.loadingStateLayout.visibility = View.VISIBLE;
                    chapterHolder.binding.moreImage.setBackgroundResource(
                        R.drawable.icon_arrow_up
                    );
                } else if (chapterList[position].loadingState == 2) {
                    // For a loaded row, expanded or collapsed is kept only in the view's
                    // visibility and not in loadingState, so the next bind of state 2 shows the
                    // list again.
                    if (chapterHolder.binding.chapterList.visibility == View.VISIBLE) {
                        chapterHolder.binding.chapterList.visibility = View.GONE;
                        chapterHolder.binding.moreImage.setBackgroundResource(
                            R.drawable.icon_arrow_down
                        );
                    } else {
                        chapterHolder.binding.chapterList.visibility = View.VISIBLE;
                        chapterHolder.binding.moreImage.setBackgroundResource(
                            R.drawable.icon_arrow_up
                        );
                    }
                }
                //加载错误
                else if (chapterList[position].loadingState == 3) {
                    // The same toggle applies to the error state: collapsing and expanding only
                    // hides and shows the error area without a new request. Only retryText
                    // requests the units again.
                    if (chapterHolder.binding.loadingStateLayout.visibility == View.VISIBLE) {
                        chapterHolder.binding.loadingErrorLayout.visibility = View.GONE;
                        chapterHolder.binding.loadingStateLayout.visibility = View.GONE;
                        chapterHolder.binding.moreImage.setBackgroundResource(
                            R.drawable.icon_arrow_down
                        );
                    } else {
                        chapterHolder.binding.loadingStateLayout.visibility = View.VISIBLE;
                        chapterHolder.binding.loadingErrorLayout.visibility = View.VISIBLE;
                        chapterHolder.binding.moreImage.setBackgroundResource(
                            R.drawable.icon_arrow_up
                        );
                    }
                }
            }
            //点击重新加载
            ViewClickHelper.setDebouncedClick(
                chapterHolder.binding.retryText, 500, false
            ) {
                // Retry sends the request first, then sets state 1 and shows the spinner with the
                // error layout INVISIBLE. The arrow is left as it was.
                activity.requestUnitList(
                    holder.layoutPosition,
                    chapterList[holder.layoutPosition].chapterId
                )
                chapterList[chapterHolder.layoutPosition].loadingState = 1
                chapterHolder.binding.loadingStateLayout.visibility = View.VISIBLE
                chapterHolder.binding.loadingSpinner.visibility = View.VISIBLE;
                chapterHolder.binding.loadingErrorLayout.visibility = View.INVISIBLE
            }
        } else {
            // Pre-class row: rlCourseMore switches rlCourseAddMainLecture between VISIBLE and GONE
            // and sets the arrow to match. That choice lives only in the view, not in any data.
            val beforeClassViewHolder = holder as BeforeClassViewHolder;
            ViewClickHelper.setDebouncedClick(
                beforeClassViewHolder.binding.rlCourseMore, 500, false
            ) {
                if (beforeClassViewHolder.binding.rlCourseAddMainLecture.visibility == View.VISIBLE) {
                    beforeClassViewHolder.binding.rlCourseAddMainLecture.visibility =
                        View.GONE;
                    beforeClassViewHolder.binding.ivCourseMore.setBackgroundResource(
                        R.drawable.icon_arrow_down
                    )
                } else {
                    beforeClassViewHolder.binding.rlCourseAddMainLecture.visibility =
                        View.VISIBLE;
                    beforeClassViewHolder.binding.ivCourseMore.setBackgroundResource(
                        R.drawable.icon_arrow_up
                    );
                }
            }
            // Tapping rlCourseAddMainLecture, when it is shown, opens routeUrl through
            // RouteNavigator. It passes 1000 where the toggles pass 500.
            ViewClickHelper.setDebouncedClick(
                beforeClassViewHolder.binding.rlCourseAddMainLecture, 1000, false
            ) {
                //跳转讲课
                RouteNavigator.navigate(routeUrl);
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any viewType other than VIEW_TYPE_BEFORE_CLASS gets the chapter layout. Inflating with
        // attachToParent false leaves attaching the view to RecyclerView.
        return if (viewType == VIEW_TYPE_BEFORE_CLASS) {
            val binding = RcvItemCourseBeforeClassBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            )
            BeforeClassViewHolder(binding);
        } else {
            val binding = RcvItemCourseChapterBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            )
            ChapterViewHolder(binding);
        }
    }

    inner class ChapterViewHolder(val binding: RcvItemCourseChapterBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class BeforeClassViewHolder(val binding: RcvItemCourseBeforeClassBinding) :
        RecyclerView.ViewHolder(binding.root)
}
