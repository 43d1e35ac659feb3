package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class DeliveryQuote : BaseResponse() {
    var response: Response? = null

    /**
     * Serializable so a quote can be passed whole between screens; every field must stay
     * serializable, including nested recipients.
     */
    data class Response(
        val currencyISO: String = "",
        val totalWithoutPromo: Double = 0.0,
        val promoAmount: Double = 0.0,
        val deliveryFee: Double = 0.0,
        val tax: Double = 0.0,
        val techFee: Double = 0.0,
        val totalOrder: Double = 0.0,
        val recipients: List<RecipientsItem>? = null,
        val unroundedTotalAmt: Double = 0.0,
        val promoCode: String = "",
        val vehicleType: String = "",
        val etaFare: Double = 0.0,
        val itemValue: Double = 0.0
    ): Serializable

    data class RecipientsItem(
        val total: Double = 0.0,
        val deliveryFee: Double = 0.0,
        val tax: Double = 0.0,
        val itemsFee: Double = 0.0,
        val subTotal: Double = 0.0,
        val copFee: Double = 0.0,
        val techFee: Double = 0.0,
        val totalOrder: Double = 0.0,
        val distance: Double = 0.0,
        val duration: Double = 0.0,
        val menuData: ArrayList<FieldItem>? = null
    ): Serializable {
        companion object {
            // Parses the JSON text of the given model into a list of recipients
            fun parseList(model: Any): ArrayList<RecipientsItem>? {
                // The JSON is declared as List but assigned to ArrayList; this works because Gson
                // builds a java.util.ArrayList for List targets. Malformed text throws
                // JsonSyntaxException; empty text and the "null" a booking without recipients is
                // saved with yield null.
                return Gson().fromJson(model.toString(), RecipientListTypeToken().type)
            }

            /**
             * Subclassing TypeToken keeps the generic element type at runtime, so Gson creates
             * RecipientsItem objects instead of maps.
             */
            class RecipientListTypeToken : TypeToken<List<RecipientsItem>>()
        }
    }
}
