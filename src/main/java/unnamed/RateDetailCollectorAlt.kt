/*
 * Called for each VehicleType, it appends a buildRateMap result to the caller's rateDetails list.
 * The rate type and package id come from shared references read on every call, not from values
 * fixed at construction.
 */
package unnamed

import kotlin.jvm.internal.Ref
import unnamed.Book.RateType

class RateDetailCollectorAlt(
    private val extraDestination: BookingLocation?,
    private val viewModel: HomeViewModel,
    private val typeRate: Ref.ObjectRef<RateType?>,
    private val packageId: Ref.ObjectRef<String?>,
    private val modes: List<String>?,
    private val rateDetails: ArrayList<HashMap<String, Any?>>
) : Function1<VehicleType, Unit> {
    override fun invoke(it: VehicleType) {
        // Without an extra destination every vehicle type qualifies; otherwise exDes must be true.
        if (extraDestination == null || it.exDes) {
            val rateMap = viewModel.buildRateMap(it, typeRate.element, packageId.element, modes)
            rateDetails.add(rateMap)
        }
    }
}
