/*
 * Event holding a single flag, false unless the sender sets it.
 */
package com.zalravia.library_model.eventbus

class EventLoadMarkInfo(var boolean: Boolean = false)
