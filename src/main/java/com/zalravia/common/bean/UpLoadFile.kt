package com.zalravia.common.bean

/** An upload's result (server path and address), the same bean the upload services return. */
typealias UpLoadFile = com.zalravia.library_model.bean.UpLoadFileDatas
