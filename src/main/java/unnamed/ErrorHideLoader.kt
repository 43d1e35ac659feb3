/*
 * On error, hides the HomeViewModel loader only when isAuto is false; the throwable itself is
 * ignored.
 */
package unnamed

class ErrorHideLoader(
    private val isAuto: Boolean,
    private val viewModel: HomeViewModel
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        if (!isAuto) {
            viewModel.hideLoader()
        }
    }
}
