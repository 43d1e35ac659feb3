package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** Where the screens' debounced searches deliver their tick: the main thread, which touches views. */
class AppSchedulers {
    companion object {
        @JvmStatic
        fun scheduler(): Scheduler = AndroidSchedulers.mainThread()

        @JvmStatic
        fun main(): Scheduler = AndroidSchedulers.mainThread()

        @JvmStatic
        fun ui(): Scheduler = AndroidSchedulers.mainThread()
    }
}
