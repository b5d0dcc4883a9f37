package com.zalravia.fanzhuan.viewmodel

import com.zalravia.common.base.mvvm.CommonViewModel

class ModifyAccountActViewModel : CommonViewModel()
