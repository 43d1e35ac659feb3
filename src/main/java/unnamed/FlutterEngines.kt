/*
 * Keeps one main FlutterEngine in FlutterEngineCache under a fixed id: the first caller creates
 * it, and later callers from any Context get that same instance.
 */
package unnamed

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

/** Id of the engine the Flutter home tab runs on (FlutterFragment.withCachedEngine). */
private const val MAIN_FLUTTER_ENGINE_ID = "mainAppFlutterEngine"

/**
 * The cached main Flutter engine, created and cached on first use, so the home's method channels
 * and its FlutterFragment share one engine.
 */
fun Context.defaultFlutterEngine(): FlutterEngine {
    val cache = FlutterEngineCache.getInstance()
    // Built from applicationContext so the long-lived cached engine holds no activity.
    return cache.get(MAIN_FLUTTER_ENGINE_ID) ?: FlutterEngine(applicationContext).also {
        cache.put(MAIN_FLUTTER_ENGINE_ID, it)
    }
}
