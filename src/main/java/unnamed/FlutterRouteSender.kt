package unnamed

import io.flutter.plugin.common.EventChannel

/** Hands a Flutter page its start route: one "initRoute" event carrying the route map. */
class FlutterRouteSender private constructor() {
    companion object {
        private val sender = FlutterRouteSender()

        @JvmStatic
        fun getInstance() = sender
    }

    fun sendRoute(eventSink: EventChannel.EventSink?, route: Map<*, *>?) {
        eventSink?.success(hashMapOf(ChannelNames.typeKey to ChannelNames.initRouteMethod, ChannelNames.dataKey to route))
    }
}
