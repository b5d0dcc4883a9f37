/*
 * Holds text content with two hide flags, compared field by field.
 */
package com.zalravia.library_model.bean

data class IntensiveTopicTextInfo (var content:String, var isShouldHide:Boolean,var isTrueHide:Boolean)
