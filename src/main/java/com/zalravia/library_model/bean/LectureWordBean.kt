/*
 * Holds one word, its number and a changeable collected flag.
 */
package com.zalravia.library_model.bean

data class LectureWordBean(var word:String,var wordNo:String,var isCollect:Boolean)
