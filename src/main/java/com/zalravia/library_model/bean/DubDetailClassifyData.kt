package com.zalravia.library_model.bean

//详情分类bean
data class DubDetailClassifyData(var classifyName: String? = "", var classifyNo: String? = "")
