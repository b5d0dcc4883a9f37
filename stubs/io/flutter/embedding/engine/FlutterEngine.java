// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), not served: runs no Dart; it
// only carries the DartExecutor on which the app's channels are registered.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    /** Nothing runs, so nothing is released. */
    public void destroy() {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
