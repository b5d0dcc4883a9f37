/*
 * Adds an access token and a SysCommitDatas payload to CommonResponse, both non-null by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysCommitResponse(var accessToken: String = "", var datas: SysCommitDatas = SysCommitDatas()) : CommonResponse()
