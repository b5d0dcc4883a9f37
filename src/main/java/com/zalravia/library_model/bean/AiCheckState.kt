package com.zalravia.library_model.bean

/**
 * flag AI校验结果
 * */
data class AiCheckState(var flag:Int? = 0)
