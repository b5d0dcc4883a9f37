/*
 * Event with no payload; its class alone identifies the message.
 */
package com.zalravia.library_model.eventbus

class EventMessageRead()
