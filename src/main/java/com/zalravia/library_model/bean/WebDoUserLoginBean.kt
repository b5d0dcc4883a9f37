package com.zalravia.library_model.bean

/**
 * web跳转 登录页面 参数
 */
class WebDoUserLoginBean(
    var needClearToken: String = "", // 是否清除Token值
)
