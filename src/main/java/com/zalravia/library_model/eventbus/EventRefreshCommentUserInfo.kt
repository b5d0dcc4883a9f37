/*
 * Event holding one optional string tag, empty by default.
 */
package com.zalravia.library_model.eventbus

class EventRefreshCommentUserInfo(var tag: String = "")
