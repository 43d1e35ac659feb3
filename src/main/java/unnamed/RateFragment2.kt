package unnamed

import com.mivitra.ashevilletaxi.R

/**
 * The fragment of PackageInfoDetailActivity: the package at [position] of the booking
 * ("MODELBOOK") or of the receipt ("MODELRRECEIPT"); RateFragment2Factory injects all three.
 */
class RateFragment2 : BaseFragment<PackageInfoDetailViewModel>() {
    @JvmField
    var book: Book? = null

    @JvmField
    var receipt: Booking? = null

    @JvmField
    var position: Int = 0

    override fun getLayoutId(): Int = R.layout.package_info_detail_frag
}
