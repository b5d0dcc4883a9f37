/*
 * Holds a nullable interest title and checked flag, defaulting to empty and false.
 */
package com.zalravia.library_model.bean

class InterestDicBean(var interestTitle: String? = "", var isChecked: Boolean? = false)
