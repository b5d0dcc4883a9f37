/*
 * Serializable pair of a Flutter exception's error message and its track text.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

 class FlutterExceptBean(
        /**
         * error ： 异常提示
         * track ： 异常错误描述
        */
        var error :String = "",
        var track :String = "",
    ):Serializable
