/*
 * Layout-only fragment: it adds nothing to BaseFragment except naming the progress bar layout,
 * typed to HomeViewModel.
 */
package unnamed

import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/** Bottom sheet content shown while a request runs; BottomSheetHost expands it and blocks dismissal. */
class ProgressFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    override fun getLayoutId(): Int = R.layout.progress_bar
}
