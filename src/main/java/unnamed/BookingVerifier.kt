/*
 * Holds the outcome of a booking check parsed from JSON and turns it into one user-facing result.
 * BookingDeserializer fills code and book from the response. verifyResponse then walks the book's
 * flags in a fixed order and returns at the first failed check. The result may be a StringPair
 * (deep link or client secret), a message string, a string resource id or a small numeric code, so
 * callers must check its type. getMethodByCardType only supplies the payment-method label for
 * promo mismatch messages.
 */
package unnamed

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.mivitra.ashevilletaxi.R
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Locale

class BookingVerifier : Serializable {
    var code = false
    var book: Book? = null

    class BookingDeserializer : JsonDeserializer<BookingVerifier> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): BookingVerifier {
            val b = BookingVerifier()
            val jo = json!!.asJsonObject
            // A fresh Gson with Book.BookJsonAdapter registered is built on each call, so the Book
            // is parsed by that adapter.
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    Book::class.java,
                    Book.BookJsonAdapter()
                ).create()
            // A missing or false "code" counts as a failed check, and the Book is then read from
            // the nested "info" object instead of the whole object. For example, {"code":true,...}
            // parses the top level, while {"info":{...}} parses only info.
            val isVerifyPass = jo.has("code") && jo["code"].asBoolean
            val book = if (isVerifyPass) {
                gson.fromJson<Book>(jo.toString(), Book::class.java)
            } else {
                gson.fromJson<Book>(jo["info"], Book::class.java)
            }
            b.code = isVerifyPass
            b.book = book
            return b
        }
    }

    /**
     * The card type is lowercased with the default locale before matching, so "Cash" and "cash"
     * give the same label. Unknown or missing types fall back to the numeric type: 1 gives
     * corporate and 0 gives personal. Any other value, or a null card, gives an empty string.
     */
    private fun getMethodByCardType(card: CreditCard?, context: Context): String {
        return when (card?.cardType?.lowercase(Locale.getDefault())) {
            "fleetcard" -> context.getString(R.string.fleet_card)
            "cashbyrecipient" -> context.getString(R.string.cash_by_recipient)
            "cash" -> context.getString(R.string.cash)
            "paxwallet" -> context.getString(R.string.wallet)
            "prepaid" -> context.getString(R.string.corp_prepaid)
            "cashbysender" -> context.getString(R.string.cash_by_sender)
            "tngewallet" -> context.getString(R.string.tng_paymentmethod)
            "vipps" -> context.getString(R.string.vipps)
            "directbilling" -> context.getString(R.string.direct_invoicing)
            else -> when (card?.type) {
                1 -> context.getString(R.string.corporate_card)
                0 -> context.getString(R.string.personal_card)
                else -> ""
            }
        }
    }

    // Returns a StringPair, a message string, a string resource id or a small numeric error code
    fun verifyResponse(context: Context, card: CreditCard? = null): Any? {
        // book must be set before this call, or the !! throws. The checks run top to bottom and
        // the first failing one decides the result, so reordering them changes which error a user
        // sees.
        book!!.let {
            val errorUrl = it.deepLinkUrl
            // A non-empty deep link takes priority over every other check.
            if (errorUrl.isNullOrEmpty().not()) {
                return StringPair(url = errorUrl)

            }
            // Bare integers such as 12 through 19 and 1 are plain codes for the caller, distinct
            // from the R.string ids returned further down.
            if (it.outstandingPayment.not())
                return 12
            if (it.limitPOBDistance.not())
                return 13

            if (it.validDiffPUCountry.not()) return 14
            if (it.validDOCountry.not()) return 15
            if (it.validExDOCountry.not()) return 18
            if (it.extraDestination.not()) return 19
            if (it.puDiffExDo.not()) return 16
            if (it.puDiffDo.not()) return 1
            if (it.exDoDiffDo.not()) return 17

            if (it.errorMessage.isNullOrEmpty().not())
                return it.errorMessage
            if (it.onDemand.not()) return 5
            if (it.limit.not()) return R.string.error_limit_day_minute
            if (it.rqPaymentType.not()) return R.string.error_payment_invalid
            if (it.wallet.not()) return 11
            if (it.credit.not()) return 7

            // Check Booking Service in CURRENT Zone
            if (it.crossZone || it.sameZone) {
                if (it.notBlackList.not())
                    return R.string.error_booking_service_available

            } else
                return R.string.error_booking_service_available

            if (it.timePickUp.not())
                // A minimumBookAhead of "-1" skips the minimum rule and checks the maximum
                // instead; "0" means the requested time is already past.
                if (!it.minimumBookAhead.equals("-1")) {
                    if (it.minimumBookAhead.equals("0")) {
                        return R.string.error_reservation_past_time
                    } else {
                        // The value is parsed through Double, so text such as "90.0" works. For
                        // example, 45 gives the minutes message, 120 gives 2 hours, and 90 gives 1
                        // hour and 30 minutes.
                        val minBookMinute = it.minimumBookAhead!!.toDouble().toInt()
                        if (minBookMinute < 60) {
                            return context.getString(
                                R.string.error_request_overtime_minutes,
                                minBookMinute.toString()
                            )
                        } else {
                            val minute = minBookMinute % 60
                            if (minute == 0) {
                                return context.getString(
                                    R.string.error_request_overtime,
                                    (minBookMinute / 60).toString()
                                )
                            } else {
                                return context.getString(
                                    R.string.error_request_overtime_hour_minutes,
                                    (minBookMinute / 60).toString(), minute.toString()
                                )
                            }
                        }

                    }
                } else {
                    if (!it.maximumBookAhead.equals("-1")) {
                        // maximumBookAhead counts days. For example, 60 gives 2 months, 14 gives 2
                        // weeks, and 10 gives 1 week because of integer division. If both limits
                        // are "-1", checking continues below.
                        val maxBookDay = it.maximumBookAhead!!.toInt()
                        if (maxBookDay % 30 == 0) {
                            return context.getString(
                                R.string.error_reservation_max_ahead_month,
                                (maxBookDay / 30).toString()
                            )
                        } else {
                            return context.getString(
                                R.string.error_reservation_max_ahead_week,
                                (maxBookDay / 7).toString()
                            )
                        }
                    }
                }

            if (it.preAuthorized.not()) {
                // Code 113 returns the client secret in a StringPair rather than an error. Any
                // code not listed shows the pre-authorization amount formatted in the booking's
                // currency.
                when (it.preAuthorizedCode) {
                    113 -> {
                        return StringPair(text = it.clientSecret!!)
                    }

                    436 -> {
                        return R.string.error_436
                    }

                    437 -> {
                        // For 437 the result is the resource id alone, or a formatted string with
                        // the server message in parentheses after the localized text.
                        val msg =
                            if (it.preAuthorizedErrorMsg.isNullOrEmpty()) R.string.error_437 else
                                String.format(
                                    "%s (%s)",
                                    context.getString(R.string.error_437), it.preAuthorizedErrorMsg
                                )
                        return msg
                    }

                    448 -> {
                        return R.string.error_448
                    }

                    452 -> {
                        return R.string.error_452
                    }

                    542 -> {
                        return R.string.error_542
                    }

                    else -> {
                        val msg = context.getString(
                            R.string.error_request_pre_authorized,
                            FormatUtils.formatCurrency(it.currencyISO, it.preAuthorizedAmount)
                        )
                        return msg
                    }
                }

            }
            if (it.rate.not())
                return 6
            if (it.isActive.not())
                return R.string.error_account_inactive
            if (!it.promo.isNullOrEmpty()) {
                // promo holds a numeric code as text. Codes 11 and 131 name the payment method
                // mapped from the card, while other codes use the resource id from PromoResponse.
                val msg = when (it.promo!!.toInt()) {
                    11, 131 -> context.getString(
                        R.string.error_promo_not_match_method,
                        getMethodByCardType(card, context)
                    )

                    else -> PromoResponse.getMessageResId(
                        it.promo!!.toInt()
                    )
                }
                return msg
            }
            if (it.chargedResult != null) {
                // chargedResult is returned as is, whatever its type.
                return it.chargedResult
            }
            if (it.limitItemValue.not()) {
                return 29
            }
            // This line is reached only when every check above passes, and it still returns the
            // server-unavailable id.
            return R.string.error_server_unavailable
        }
    }
}
