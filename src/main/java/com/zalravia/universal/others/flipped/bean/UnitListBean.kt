package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class UnitListBean : Serializable, MultiItemEntity {
    /**
     * coursesNo : 01HE9QEHHPRHP0BMEXJEQ3GDEG
     * coursesTitle : 幼升小衔接
     * status : 1
     * unitCoverPic :
     * unitDesc : 测试数据
     * unitLevel : 小一
     * unitNo : 01HF29QAXFQ328KCTZE3C9GYB0
     * unitNum : 1
     * unitResourceVersion : 1
     * unitScore : 66
     * unitTitle : unit001
     */
    var coursesNo: String? = ""
    var coursesTitle: String? = ""
    var status: Int? = 0
    var unitCoverPic: String? = ""
    var unitDesc: String? = ""
    var unitLevel: String? = ""
    var unitNo: String? = ""
    var unitNum: Int? = 0
    var unitResourceVersion: Int? = 0
    var unitScore: Int? = 0
    var unitTitle: String? = ""
    /**
     * The view type is the unit status, and a null status maps to type 0.
     */
    override fun getItemType(): Int =
        status?:0
}
