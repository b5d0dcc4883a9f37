/*
 * Extends CommonResponse with a LoginDatas payload that starts as a fresh LoginDatas instance
 * instead of null.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse
import com.zalravia.library_model.bean.LoginDatas

class LoginResponse(var datas: LoginDatas? = LoginDatas()) : CommonResponse() {
}
