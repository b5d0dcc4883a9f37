// Stand-in for the Flutter engine (io.flutter.embedding.engine.dart.DartExecutor), not served. It is the
// engine's messenger and, since no Dart runs, stands in for the Dart side: invokeMethod, listen and cancel
// deliver to the handlers the app registered on a channel; the app's calls to Dart reach the handler set with
// setDartHandler (none: answered notImplemented).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    /** A call from Dart on channel; with no handler registered it is answered notImplemented. */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler != null) handler.onMethodCall(call, result);
        else result.notImplemented();
    }

    /** Dart's handler for the app's calls on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.onMethodCall(call, callback != null ? callback : IGNORED);
        else if (callback != null) callback.notImplemented();
    }

    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override public void success(Object result) {}
        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {}
        @Override public void notImplemented() {}
    };

    /** Dart starts listening on the event channel; returns false when the app registered no stream handler. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onListen(arguments, events);
        return handler != null;
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(arguments);
    }

    /** The engine is going away: its channels stop receiving. */
    public void onDetachedFromJNI() {
        methodHandlers.clear();
        streamHandlers.clear();
    }
}
