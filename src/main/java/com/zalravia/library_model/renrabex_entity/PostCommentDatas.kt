/*
 * One page of PostCommentBean items plus total, pages and pageNum; none nullable.
 */
package com.zalravia.library_model.renrabex_entity

import com.zalravia.library_model.bean.PostCommentBean

data class PostCommentDatas(var list: List<PostCommentBean>, var total: Int, var pages: Int, var pageNum: Int)
