package com.zalravia.library_model.eventbus

import com.zalravia.library_model.enums.MainBottomNavigationType

/**
 * 变更底部导航栏
 */
class EventChangeMainTab(var pageType: MainBottomNavigationType?= MainBottomNavigationType.HOME)
