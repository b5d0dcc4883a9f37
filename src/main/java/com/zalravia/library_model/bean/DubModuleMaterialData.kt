/*
 * Holds one dub-module material record as a mutable, Serializable data class. Through getItemType,
 * a multi-type list adapter can choose a view for each record from its itemType string.
 */
package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.library_model.renrabex_entity.MultiDelegateItemEntity
import java.io.Serializable
import java.util.ArrayList

/**
 * Every field is non-null, so each constructor call must supply all of them. The data class
 * derives equals and copy from all of these fields.
 */
data class DubModuleMaterialData(
        var materialTitle: String,
        var materialLevel: Int,
        var itemType: String,
        var dubCount: Int,
        var materialLength: Int,
        var materialNo: String,
        var materialCoverPic: String,
        var materialType: Int,
        var heads:ArrayList<String>,
        var materialSource: String,
        var cover: String,
        var gid: String,
        var description: String,
        var title: String,
        var headPortrait: String,
        var nickname: String,
        var userNo: String,
        var materialCount: Int,
        var hotValue: String,
        var praiseCount: Int,
        var sentenceCount: Int,
        var likeCount: Int,
        var routeUrl: String,
        var workNo: String
) : MultiDelegateItemEntity, MultiItemEntity, Serializable {
    // Maps the item type string to the adapter's numeric view type
    override fun getItemType(): Int {
        // The lookup runs on every call, so reassigning itemType later changes the view type the
        // adapter receives.
        return DubModuleItemType.getDubModuleItemType(itemType).type
    }
}
