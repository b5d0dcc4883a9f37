/*
 * Wraps the home banner list, which starts empty, not null.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 首页顶部Banner轮播Data类
 */
class HomeBannerDatas {
    var adList : MutableList<HomeBannerBean> = arrayListOf()
}
