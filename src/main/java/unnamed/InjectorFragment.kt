/*
 * Injection uses a safe cast, so under an application that is not a ResultLoader the fragment
 * attaches without injection and without error.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Fragment injected from the application's injector when it attaches, before super.onAttach.
 */
abstract class InjectorFragment : Fragment() {

    override fun onAttach(context: Context) {
        (context.applicationContext as? ResultLoader)?.loadResult()?.inject(this)
        super.onAttach(context)
    }
}
