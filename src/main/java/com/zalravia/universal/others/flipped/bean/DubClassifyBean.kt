/*
 * Holds one dubbing video category's number, name and selection state.
 */
package com.zalravia.universal.others.flipped.bean

class DubClassifyBean {
    // 合成视频分类编号
    var classifyNo: String =""

   // 合成视频分类名称
    var classifyName:String =""

    // 是否选中
    var selected:Boolean? = false
}
