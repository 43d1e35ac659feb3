/*
 * Shows the DeliveryViewModel's quote as rows of formatted currency. The rows are filled once from
 * viewModel.quote and again whenever the quote live data changes while the view exists.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/** The fare breakdown of the current delivery quote, opened from the fare row of the order form. */
class PackageDetailsFragment @Inject constructor() : BaseFragment<DeliveryViewModel>() {

    override fun getLayoutId(): Int = R.layout.package_details_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        viewModel!!.getQuoteLiveData().observe(viewLifecycleOwner) { quote -> showQuote(view, quote) }
        // Fills the rows from the current quote straight away, even before the live data emits.
        showQuote(view, viewModel!!.quote)
    }

    private fun showQuote(view: View, quote: DeliveryQuote?) {
        // A null quote or response leaves the rows as they are.
        val response = quote?.response ?: return
        // Every row is formatted with this one currency code.
        val iso = response.currencyISO
        view.findViewById<TextView>(R.id.tv_delivery_fee)!!.text = FormatUtils.formatCurrency(iso, response.deliveryFee)
        view.findViewById<TextView>(R.id.tv_tech_fee)!!.text = FormatUtils.formatCurrency(iso, response.techFee)
        view.findViewById<TextView>(R.id.tv_tax)!!.text = FormatUtils.formatCurrency(iso, response.tax)
        // The promo amount is negated, so 5.0 off shows as the currency form of −5.0.
        view.findViewById<TextView>(R.id.tv_promo_amount)!!.text = FormatUtils.formatCurrency(iso, -response.promoAmount)
        view.findViewById<TextView>(R.id.tv_total)!!.text = FormatUtils.formatCurrency(iso, response.etaFare)
    }
}
