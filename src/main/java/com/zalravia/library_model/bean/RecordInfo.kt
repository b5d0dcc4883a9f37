/*
 * Holds one recording's identifiers, reference text, audio location and nested scoring result;
 * errId is 0 when not given.
 */
package com.zalravia.library_model.bean

data class RecordInfo(
    var recordId: String, var tokenId: String, var refText: String, var audioUrl: String,
    var result: RecordResultInfo, var applicationId: String, var dtLastResponse: String, var eof: Int, var errId: Int = 0
)
