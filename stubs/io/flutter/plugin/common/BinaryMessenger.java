// Stand-in for the Flutter engine (io.flutter.plugin.common.BinaryMessenger), not served. No Dart runs: the
// channels register their app-side handlers here, and DartExecutor (the messenger) plays the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A call from the app to Dart on channel; callback (may be null) gets Dart's answer. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
