/*
 * Wraps the single TokenVo value; the data class compares by that value.
 */
package com.zalravia.library_model.bean

data class LoginResult(
    var tokenVo: TokenVo
)
