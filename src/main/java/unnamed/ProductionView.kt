/*
 * Callback interface through which a production screen is given user info, production totals and
 * lists, production details, comments, and loading, refresh, empty and no-more states. It also
 * reports the results of posting and deleting comments, of collect and like requests, and of
 * deleting a production. It extends ErrorListener for error reporting.
 */
package unnamed

import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.universal.others.flipped.bean.ProductionCommentDatas
import com.zalravia.universal.others.flipped.bean.ProductionDetailDatas
import com.zalravia.universal.others.flipped.bean.UserProductionData

/**
 * Every method has an empty default body, so an implementer overrides only the callbacks it uses,
 * and calls to the others do nothing.
 */
interface ProductionView : ErrorListener {
    /**
     * 显示用户信息
     */
    fun showUserInfo(datas: UserInfoData) {}

    /**
     * 显示作品总数
     */
    fun showTotal(total: Int) {}

    /**
     * 刷新状态
     */
    fun showRefresh(show: Boolean) {}

    /**
     * 展示作品列表
     */
    fun showProductions(datas: UserProductionData) {}

    /**
     * 展示空视图
     */
    fun showEmpty(show: Boolean) {}

    /**
     * 展示作品详情
     */
    fun showDetail(data: ProductionDetailDatas) {}

    /**
     * 加载状态
     */
    fun showLoading(show: Boolean) {}

    /**
     * 作品评论
     */
    fun showComments(data: ProductionCommentDatas) {}

    /**
     * 显示加载下一页
     */
    fun showLoadMore(show: Boolean) {}

    /**
     * 显示无更多数据
     */
    fun showNoMore(show: Boolean) {}

    /**
     * 评论发表结果
     */
    fun showCommentResult(success: Boolean) {}

    /**
     * 评论删除结果
     */
    fun showDeleteCommentResult(success: Boolean) {}

    /**
     * 收藏状态
     */
    fun requestCollectSuccess(isCollected: Boolean) {}

    /**
     * 点赞状态
     */
    fun requestLikeSuccess(isLiked: Boolean) {}

    /**
     * 作品删除结果
     */
    fun showDeleted(deleted: Boolean) {}
}
