/*
 * Wraps a mutable ArrayList of LongVideoInfo; the list itself may be null.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class DailyLongVideoInfo(var list: ArrayList<LongVideoInfo>?)
