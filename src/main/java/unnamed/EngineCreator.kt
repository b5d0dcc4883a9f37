package unnamed

import android.content.Context
import com.example.module_flutter.FlutterApplication
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor

/** Starts a Flutter engine at a Dart entry point and caches it under engineId for FlutterFragment.withCachedEngine. */
object EngineCreator {
    fun create(context: Context, engineId: String, entry: String): FlutterEngine {
        val group = (context.applicationContext as? FlutterApplication)?.engineGroup ?: FlutterEngineGroup(context)
        val engine = group.createAndRunEngine(context, DartExecutor.DartEntrypoint("flutter_assets", entry))
        FlutterEngineCache.getInstance().put(engineId, engine)
        return engine
    }
}
