package com.zalravia.universal.mvvm.fragment

import unnamed.ToastUtils

// 显示权限失败提示
val showMessageAction: (String)->Unit = {
    ToastUtils.show("我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权")
}
