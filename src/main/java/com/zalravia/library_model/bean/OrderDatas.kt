/*
 * Pairs a SubverterMap with a VipGoodsInfo, each defaulting to a new instance.
 */
package com.zalravia.library_model.bean

class OrderDatas (
    var subverterMap: SubverterMap? = SubverterMap(),
    var vipGoodsInfo: VipGoodsInfo? = VipGoodsInfo()
)
