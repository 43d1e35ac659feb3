package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

/** Creates handlers for loopers and holds a [Choreographer] reference. */
internal object ChoreographerHolder {
  @Volatile @JvmField var choreographer: Choreographer? = null

  init {
    val mainLooper = Looper.getMainLooper()
    // Any failure while creating the async handler is caught here and gives null instead of
    // failing initialization.
    val reflectedChoreographer: HandlerContextBase? =
      runCatching { MainHandlerContext(createMainHandler(mainLooper, /* async= */ true)) }
        .getOrNull()
  }

  /**
   * Creates a [Handler] for [looper].
   *
   * @param async If true, the handler is created asynchronous where the platform allows it.
   */
  @JvmStatic
  fun createMainHandler(looper: Looper, async: Boolean): Handler {

    // createAsync() is only available from API level 28.
    if (async && Build.VERSION.SDK_INT >= 16) {
      // Reflection in order to support older API levels.
      if (Build.VERSION.SDK_INT >= 28) {
        // From API 28 createAsync is looked up by reflection and invoked statically, hence the
        // null receiver.
        val create = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return create(null, looper) as Handler
      }
      // Below API 28 the hidden constructor taking (Looper, Callback, boolean) is tried, with the
      // boolean as the async flag.
      val constructor: Constructor<Handler> = try {
        Handler::class.java
          .getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
          )
      } catch (e: NoSuchMethodException) {
        // Fall back to a plain handler when the async constructor is missing.
        return Handler(looper)
      }
      // A null callback leaves message handling to the handler itself; true makes it asynchronous.
      return constructor.newInstance(looper, null, true)
    }

    // Otherwise, use default Looper constructor.
    return Handler(looper)
  }

}
