package com.zalravia.library_model.bean

//<editor-fold   分享相关>
class ShareBean(
    var type: String? = "",      //分享点(进入当前页面的路径)
    var shareUrl: String? = "", //分享的路径
    var title: String? = "",  //分享的文案
    var content: String? = "",
    var image: String? = "" //分享的图片路径
)
//</editor-fold>
