/*
 * Response adding a ResponseObject, created empty by default, to the inherited sign, status,
 * timestamp and message.
 */
package com.zalravia.common.bean

class RegiesterResponse(
    var responseObject: ResponseObject? = ResponseObject()
) : CommonResponse()
