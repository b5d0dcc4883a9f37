/*
 * Wraps a list of practice words, defaulting to an empty list when none is given.
 */
package com.zalravia.library_model.bean

class SysPracticeResponse(var words: List<SysPracticeBean> = emptyList())
