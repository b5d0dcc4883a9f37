/*
 * Maps one work's display data to a LitePal table: author, material, counts and play URL. Its
 * nullable Int and Long fields start at zero.
 */
package com.zalravia.common.bean.db

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * The class is open, so it can be subclassed. Serializable lets an instance be passed whole
 * through Java serialization.
 */
open class ProductionDatailTab : LitePalSupport(),Serializable {

    var isChecked = false

    @Column
    var id: Long? = 0

    var collectFlag: Int? = 0

    var likeFlag: Int? = 0

    var createTime: Long? = 0

    var headPortrait = ""

    var materialCoverPic = ""

    var materialLength: Int? = 0

    var materialLevel: Int? = 0

    var materialNo = ""

    var materialSource = ""

    var materialTitle = ""

    var nickname = ""

    var userNo = ""

    var workCollectCount: Int? = 0

    var workLikeCount: Int? = 0

    var workNo = ""

    var workPlayCount: Int? = 0

    var workPlayVideoUrl = ""

    var status: Int? = 0

}
