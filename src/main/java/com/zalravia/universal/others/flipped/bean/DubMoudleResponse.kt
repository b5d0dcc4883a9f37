/*
 * Response carrying module data; datas defaults to a new, empty DubMoudleDatas.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

 class DubMoudleResponse (
     var datas: DubMoudleDatas? = DubMoudleDatas(),
):CommonResponse()
