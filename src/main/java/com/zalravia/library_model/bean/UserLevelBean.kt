/*
 * Holds a level, its description and a checked flag, all nullable, defaulting to empty or false.
 */
package com.zalravia.library_model.bean

class UserLevelBean(var level:String? = "",var levelDesc:String? = "",var isChecked:Boolean? = false)
