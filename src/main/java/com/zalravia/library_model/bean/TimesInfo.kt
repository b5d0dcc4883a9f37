/*
 * Groups a route URL with time counters and a VIP flag.
 */
package com.zalravia.library_model.bean

data class TimesInfo(var routeUrl: String,var remainTime: Int,var totalTimes:Int,var time : Int,var isVip : Boolean)
