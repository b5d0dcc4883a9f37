package com.zalravia.library_model.eventbus

import com.zalravia.library_model.readmode.AddNoteRequestBean

/**
 * 删除阅读模式的笔记
 */
class EventDeleteReadMode( var deleteNote: AddNoteRequestBean?)
