package com.zalravia.universal.others.flipped.bean.eventbus

/** Asks the flipped main screen to show the page at position (0 study, 1 course, 2 mine). */
class EventRefreshMainBottomBar(var position: Int)
