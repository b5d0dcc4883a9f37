package com.zalravia.universal.others.flipped.mvp.view.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.fanzhuan.ui.activity.FlipQuestionInfoActivity

/** A system-course question with its answers: the same screen as the flipped course's. */
@Route(path = "/go/askDetail")
class SysQuestionInfoActivity : FlipQuestionInfoActivity()
