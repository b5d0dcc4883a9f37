/*
 * Maps a draft to a LitePal table as plain string fields. The userId and materialNo columns
 * default to unknown.
 */
package com.zalravia.common.bean.db

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class DraftBean : LitePalSupport() {

    @Column
    var id: Long? = 0

    @Column(defaultValue = "")
    var rcvDatas = ""

    var parentPath = ""

    @Column(defaultValue = "")
    var materialDetailDatas = ""

    @Column(defaultValue = "unknown")
    var userId = ""
    @Column(defaultValue = "unknown")
    var materialNo = ""

}
