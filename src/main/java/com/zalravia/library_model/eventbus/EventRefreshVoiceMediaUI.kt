/*
 * Event holding a nullable type, position and play flag, defaulting to 0, 0, false.
 */
package com.zalravia.library_model.eventbus

class EventRefreshVoiceMediaUI (var type: Int? = 0, var position: Int? = 0,var isPaly:Boolean?=false )
