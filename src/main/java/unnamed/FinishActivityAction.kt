/*
 * Finishes the host activity of the given fragment when invoked.
 */
package unnamed

class FinishActivityAction(private val fragment: CorporateInfoFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.getActivity()?.finish()
    }
}
