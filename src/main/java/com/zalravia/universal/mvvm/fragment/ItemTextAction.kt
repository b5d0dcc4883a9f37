package com.zalravia.universal.mvvm.fragment

import unnamed.ToastUtils

// 显示文本提示
val itemTextAction: (String)->Unit = { ToastUtils.show(it) }
