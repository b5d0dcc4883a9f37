package com.zalravia.library_model.bean

/**
 * Every parameter has a default, so VipGoodsInfo() is an empty item with zero prices.
 */
class VipGoodsInfo (
    var vipCardDesc: String? = "",//商品描述
    var vipCardDisplayLable: String? = "",//背景图
    var vipCardDisplayName: String? = "",//显示文字
    var vipCardNo: String? = "",//商品编号
    var vipCardOriginalPrice: Int? = 0,//商品原价格
    var vipCardSellPrice: Int? = 0,//售卖价格
    var vipEffectiveDate: Int? = 0,//有效期
)
