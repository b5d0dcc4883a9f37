/*
 * One scholar list entry: cover, route URL, title, delete flag, id and create and update times,
 * all with defaults.
 */
package com.zalravia.library_model.bean

class ScholarBean constructor(var coverPic: String? = "",var createTime: Long? = 0,var delFlag: Int? = 0,var id: Int? = 0,
                              var routeUrl: String? = "",var title: String? = "",var updateTime: Long? = 0){

}
