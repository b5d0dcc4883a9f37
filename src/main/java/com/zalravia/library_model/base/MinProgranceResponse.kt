/*
 * Holds a single nullable result message, which is empty by default.
 */
package com.zalravia.library_model.base

class MinProgranceResponse(
    var resultMsg: String? = "")
