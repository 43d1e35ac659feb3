/*
 * Shows a screen for changing the price offered for a booking, within a band around its ETA fare,
 * with an animated emoji showing where the price sits in that band. onViewCreated works out
 * minPrice and maxPrice from the booking's percent limits and then wires the range slider, the
 * typed-amount field and the buttons. These all write the shared currentPrice field, mostly
 * through updateEmojiLevel. Offering passes currentPrice to applyPrice, which either shows a
 * too-low or too-high hint with a button that commits the nearest limit, or calls commitPrice to
 * store the rounded add-on and signal the booking state. The booking field must be set before the
 * view is created.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.mivitra.ashevilletaxi.R
import com.airbnb.lottie.LottieAnimationView
import com.mivitra.lib.ui.seekbar.RangeSeekBar
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.adjust_price_view.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Lets the user raise or lower the price offered for a booking. */
class AdjustPriceFragment @Inject constructor() : BaseFragment<HomeViewModel>() {
    /**
     * Must be assigned before onViewCreated runs; if it is still null there, no limits are
     * computed and no listeners are wired.
     */
    var booking: BookEta? = null
    /**
     * Percent limits are relative to the ETA fare, so minPercent 10 on a fare of 20 gives a floor
     * of 18.
     */
    private var minPercent = 0f
    private var minPrice = 0f
    private var maxPrice = 0f
    private var currentPrice = 0f
    private var initialPrice = 0f
    /**
     * Pending one-second timer for typed input; it is disposed on each new keystroke so only the
     * last edit is applied.
     */
    private var priceDisposable: Disposable? = null
    private var showEmoji = false
    private var priceFormat: AppConfig.RoundingCurrency? = null
    private var maxPercent = 100.0f
    /**
     * Starts empty so the first updateEmojiLevel call always reaches updateEmoji unless the
     * computed level is also empty.
     */
    private var emojiLevel = ""
    private fun hideSoftInput() {
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(
            edtPrice?.windowToken,
            0
        )
    }

    /**
     * Bounds are inclusive: with minPrice 18 and maxPrice 30, both 18 and 30 commit, while 17.99
     * shows the too-low hint.
     */
    private fun applyPrice(price: Float) {
        when {
            price < minPrice -> {
                showOfferTooLow()
            }
            price > maxPrice -> {
                showOfferTooHigh()
            }
            else -> {
                commitPrice(price)
            }
        }
    }

    /**
     * Returns silently when the booking has no ETA fare, so neither the booking is updated nor the
     * adjusted signal fires.
     */
    private fun commitPrice(price: Float) {
        val bookingState = getViewModel()!!.bookingState
        val etaFare = booking!!.etaFare ?: return
        val newPrice = FormatUtils.roundWithMode(
            price.toDouble(),
            priceFormat?.digits ?: 2,
            priceFormat?.mode
        )
        // The add-on is the rounded difference from the ETA fare, for example a new price of 25 on
        // a fare of 20 gives 5, and 17 gives -3.
        val addOnPrice = FormatUtils.roundWithMode(
            newPrice - etaFare,
            priceFormat?.digits ?: 2,
            priceFormat?.mode
        )
        // A price equal to the one already offered posts no event and leaves the booking
        // untouched; going back to the ETA fare clears an earlier add-on. The adjusted signal
        // still fires so the screen closes either way.
        if (addOnPrice != (booking!!.addOnPrice ?: 0.0)) {
            booking!!.addOnPrice = addOnPrice
            booking!!.newETAFare = newPrice
            eventBus.post(PriceAdjustedEvent(booking!!))
            bookingState.driverProfile = booking!!
        }
        hideSoftInput()
        bookingState.getPriceAdjusted().call()
    }

    /**
     * Also stores price in currentPrice, which is how typed and cancelled values become the price
     * that the offer buttons submit. With fare 20, minPrice 18 and maxPrice 30: 18 gives level_1,
     * 19 gives level_2, 20 gives level_3, 22 gives level_4, 27 gives level_5 and 30 gives level_6.
     */
    private fun updateEmojiLevel(price: Float) {
        this.currentPrice = price
        val etaFare = booking!!.etaFare!!.toFloat()
        // Midpoint between the fare and the ceiling, which splits the above-fare range into
        // level_4 and level_5; with fare 20 and max 30 it is 25.
        var priceLevel3Range = (etaFare + this.maxPrice) / 2
        var voiceLevel = when {
            this.currentPrice <= this.minPrice -> {
                "level_1.json"
            }
            this.currentPrice < etaFare -> {
                "level_2.json"
            }
            this.currentPrice == etaFare -> {
                "level_3.json"
            }
            this.currentPrice <= priceLevel3Range -> {
                "level_4.json"
            }
            // Checked before the level_5 test so that a price at or above the ceiling picks
            // level_6 rather than level_5.
            this.currentPrice >= this.maxPrice -> {
                "level_6.json"
            }
            this.currentPrice > priceLevel3Range -> {
                "level_5.json"
            }
            else -> {
                ""
            }
        }
        // The animation is only reloaded when the level changes, so dragging within one band does
        // not restart it.
        if (emojiLevel != voiceLevel) {
            updateEmoji(voiceLevel)
        }
        emojiLevel = voiceLevel
    }

    /**
     * An empty level, or a booking whose price settings turn the emoji off, hides the view instead
     * of playing an animation.
     */
    private fun updateEmoji(level: String) {
        if (level.isNotEmpty() && showEmoji) {
            (imvEmoji as? LottieAnimationView)
                ?.setAnimation(level)
            (imvEmoji as? LottieAnimationView)
                ?.playAnimation()
            (imvEmoji as? LottieAnimationView)
                ?.loop(true)
        } else {
            imvEmoji?.hideView()
        }
    }

    @SuppressLint("InflateParams")
    private fun showWebLink(weblink: String) {
        val view = layoutInflater.inflate(R.layout.dialog_weblink, null)
        val wvWebLink = view.findViewById<WebView>(R.id.wvWebLink)
        val imvClose = view.findViewById<ImageView>(R.id.imvClose)
        val alertDialog = activity?.run { UiHelpersKt.createAlertDialogBuilder(this) }?.create()
        alertDialog?.setView(view)
        // Only the close icon dismisses the dialog.
        alertDialog?.setCanceledOnTouchOutside(false)
        imvClose?.clickWithDebounce {
            alertDialog?.cancel()
        }
        wvWebLink?.let { UiHelpersKt.configureWebView(it) }
        wvWebLink?.loadUrl(weblink)
        // Returning false lets links open inside the dialog's WebView instead of being handed to
        // another app.
        wvWebLink?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }
        }
        alertDialog?.show()
    }

    /**
     * The button label and hint name the ceiling, and tapping it commits maxPrice directly without
     * checking the limits again.
     */
    private fun showOfferTooHigh() {
        resetOfferViews()
        val maxPriceFormat = FormatUtils.formatCurrency(booking!!.currencyISO, maxPrice.toDouble())
        btnRaiseTo?.text = getString(R.string.lower_to, maxPriceFormat)
        tvRecommend?.text =
            getString(R.string.recommend_lower_to, maxPriceFormat)
        tvDescription?.text = getString(R.string.offer_too_high)
        btnRaiseTo?.clickWithDebounce {
            commitPrice(maxPrice)
        }
    }

    /**
     * The description quotes the ETA fare as the route's average, and tapping the button commits
     * minPrice.
     */
    private fun showOfferTooLow() {
        resetOfferViews()
        val minPriceFormat = FormatUtils.formatCurrency(booking!!.currencyISO, minPrice.toDouble())
        btnRaiseTo?.text = getString(R.string.raise_to, minPriceFormat)
        tvRecommend?.text =
            getString(R.string.recommend_raise_to, minPriceFormat)
        tvDescription?.text =
            getString(
                R.string.average_for_route,
                FormatUtils.formatCurrency(booking!!.currencyISO, booking!!.etaFare!!)
            )
        btnRaiseTo?.clickWithDebounce {
            commitPrice(minPrice)
        }
    }

    private fun resetOfferViews() {
        tvDescription?.showView()
        imvDetail.resetView()
        tvOffer?.hideView()
        view2?.hideView()
        view1?.hideView()
        view3?.showView()
        hideKeyboard()
    }

    /**
     * The work is done here rather than at construction because the booking and the view model are
     * only needed once the views exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each early return here leaves the screen without any listeners, which also happens when
        // the booking has no price settings or no entry for its currency.
        booking ?: return
        priceFormat = getViewModel()!!.repository().getCachedSetting(booking!!.currencyISO)
        // This local value shadows the field; the limits are computed from the ETA fare even when
        // a new fare was offered earlier.
        var currentPrice = booking!!.etaFare!!.toFloat()
        val priceAdjustable = booking!!.priceAdjustable ?: return
        val weblink = priceAdjustable.weblink
        showEmoji = priceAdjustable.emoji
        val currentCurrrency = priceAdjustable.valueByCurrencies?.firstOrNull { currencyAmount ->
            currencyAmount.currencyISO == booking!!.currencyISO
        } ?: return
        minPercent = priceAdjustable.minimumPercent.toFloat()
        maxPercent = priceAdjustable.maximumPercent.toFloat()
        // For example, fare 20 and minPercent 10 give 20 - 0.1 * 20 = 18 before rounding to the
        // currency's digits.
        minPrice = currentPrice - minPercent / 100 * currentPrice
        minPrice = FormatUtils.roundWithMode(
            minPrice.toDouble(),
            priceFormat?.digits ?: 2,
            priceFormat?.mode
        ).toFloat()
        maxPrice = currentPrice + maxPercent / 100 * currentPrice
        maxPrice = FormatUtils.roundWithMode(
            maxPrice.toDouble(),
            priceFormat?.digits ?: 2,
            priceFormat?.mode
        ).toFloat()
        // An earlier adjusted fare, if present, becomes the starting point for the slider and the
        // amount label.
        currentPrice = booking!!.newETAFare?.toFloat() ?: currentPrice
        this.currentPrice = currentPrice

        (sbPrice as? RangeSeekBar)?.setRange(minPrice, maxPrice)
        (sbPrice as? RangeSeekBar)?.setProgress(currentPrice)
        updateEmojiLevel(currentPrice)
        tvAmount?.text =
            FormatUtils.formatCurrency(booking!!.currencyISO, currentPrice.toDouble())
        tvDescription?.hideView()
        view1?.showView()
        view2?.hideView()
        hideSoftInput()
        // Remembers the price at the moment editing starts so that tvCancel can restore it.
        tvEnterAmount.clickWithDebounce {
            initialPrice = this.currentPrice
            view1?.hideView()
            view2?.showView()
            // The cursor is placed after the prefilled text so that typing appends to the current
            // amount.
            edtPrice?.setText(FormatUtils.formatCurrencyUs(booking!!.currencyISO!!, this.currentPrice.toDouble()).trim())
            edtPrice
                ?.setSelection(edtPrice.text!!.length)
            edtPrice?.requestFocus()
            showKeyboard(edtPrice)
        }
        // Typed values are not clamped here; a value outside the band still updates currentPrice
        // and is only rejected by applyPrice.
        edtPrice.addTextChangedCallback {
            tvOffer?.hideView()
            val priceInput = it.trim()
            priceDisposable?.let { disposable ->
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            if (priceInput.isNotEmpty()) {
                // Wait a second after the last edit before applying the typed price
                priceDisposable = Completable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Thousands separators are removed before parsing; text that still is not
                        // a number (a lone "." or "-") is ignored.
                        updateEmojiLevel(priceInput.replace(",", "").toFloatOrNull() ?: return@subscribe)
                        tvAmount?.text =
                            FormatUtils.formatCurrency(
                                booking!!.currencyISO,
                                this.currentPrice.toDouble()
                            )
                        tvOffer?.showView()
                    }
            }
        }
        // Restores both the emoji and the slider to the price saved when editing began, which also
        // resets currentPrice through updateEmojiLevel.
        tvCancel?.clickWithDebounce {
            view1?.showView()
            view2?.hideView()
            hideKeyboard()
            updateEmojiLevel(initialPrice)
            (sbPrice as? RangeSeekBar)?.setProgress(initialPrice)
        }
        // Reopens the typing view with the hint views hidden, showing the detail icon only when a
        // web link is configured.
        btnCancel?.clickWithDebounce {
            view1?.hideView()
            view2?.showView()
            tvDescription?.hideView()
            view3?.hideView()
            if (weblink.isEmpty()) {
                imvDetail.resetView()
            } else {
                imvDetail.showView()
            }
            showKeyboard(edtPrice)
        }
        btnOffer?.clickWithDebounce {
            applyPrice(this.currentPrice)
        }
        tvOffer?.clickWithDebounce {
            applyPrice(this.currentPrice)
        }
        (sbPrice as? RangeSeekBar)?.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onRangeChanged(
                rangeSeekBar: RangeSeekBar,
                min: Float,
                max: Float,
                isFromUser: Boolean
            ) {
                // Only the first value reported by the slider is used as the price.
                this@AdjustPriceFragment.currentPrice = min
                tvAmount?.text =
                    FormatUtils.formatCurrency(booking!!.currencyISO, this@AdjustPriceFragment.currentPrice.toDouble())
                updateEmojiLevel(this@AdjustPriceFragment.currentPrice)
            }

            override fun onStartTrackingTouch(
                view: RangeSeekBar?,
                isLeft: Boolean
            ) {

            }

            override fun onStopTrackingTouch(
                view: RangeSeekBar?,
                isLeft: Boolean
            ) {
                // On release the price is replaced by the left thumb's progress converted to a
                // float.
                this@AdjustPriceFragment.currentPrice =
                    view!!.leftSeekBar.progress.toFloat()
            }
        })
        // Without a web link the detail icon stays reset and gets no click action.
        if (weblink.isEmpty()) {
            imvDetail.resetView()
        } else {
            imvDetail.showView()
            imvDetail?.clickWithDebounce {
                showWebLink(priceAdjustable.weblink)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.adjust_price_view
    }
}
