/*
 * Gives any Observable chain the same thread switch in one call,
 * upstream.compose(Observables.apply()).
 */
package unnamed

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Observables {

    /** Works on the IO scheduler and delivers on the main thread. */
    @JvmStatic
    fun <T> apply(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
