// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngineGroup), not served: hands out
// stand-in engines.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        return new FlutterEngine(context);
    }
}
