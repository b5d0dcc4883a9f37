/*
 * Token refresh response that adds a RefreshTokenDatas, non-null by default, to the inherited
 * common fields.
 */
package com.zalravia.common.bean

class RefreshTokenResponse(
    var datas: RefreshTokenDatas? = RefreshTokenDatas()
) : CommonResponse()
