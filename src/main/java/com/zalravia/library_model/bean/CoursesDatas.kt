/*
 * Paged course result whose nullable fields all start with non-null defaults.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

class CoursesDatas {

    var list: List<CourseInfoBean>? = ArrayList()
    var total : Int ? = 0
    var pages :Int ? = 0
    var title :String ? = "直播课"
}
