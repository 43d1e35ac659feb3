/*
 * Manages the promo screen: listing promo codes, applying one to a booking, adding or redeeming a
 * code, searching, and fetching points data. Each request goes through the repository and
 * publishes its outcome into an observable field (`promoList`, `selectedPromo`, `errorMessage`,
 * `redeemResult`, `searchResults`) or into a fresh LiveData from the builder methods. Most calls
 * show the loading indicator before the request and hide it in the callback. Under one referral
 * setup, checked by `isReferralPromoApplicable`, a promo whose customer type contains "referral"
 * has that type blanked, both in the list and after applying.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.mivitra.ashevilletaxi.R
import java.util.Locale
import javax.inject.Inject
import org.json.JSONObject

class PromoRedeemViewModel @Inject constructor() : BaseViewModel() {

    val promoSuccess = LiveData2<Boolean>()

    /**
     * Holds null when the response has no list.
     */
    val promoList = LiveData2<List<CityInfo>?>()
    fun loadPromoList() {
        showLoading()
        launchRequest(viewModelScope, {
            dataRepository().getListPromoCode()
        }, { response ->
            hideLoading()
            val promos = response.list
            // Items are changed in place before publishing. For example, with the referral rule
            // met, a type of "referral,new" becomes "".
            if (isReferralPromoApplicable() && promos != null) {
                promos.filter { it.promoCustomerType?.contains("referral") == true }.forEach {
                    it.promoCustomerType = ""
                }
            }
            promoList.value = promos
        }, onError = {
            handleError()
        })
    }

    val errorMessage = LiveData2<String?>()
    /**
     * Set to the applied promo on return code 1 and cleared to null when the request fails.
     */
    val selectedPromo = LiveData2<CityInfo?>()

    fun usePromo(
        promo: CityInfo,
        context: Context?,
        params: String,
        card: CreditCard?
    ) {
        // A promo without a code does nothing: there is no loading indicator and no field update.
        if (promo.promotionCode != null) {
            showLoading()
            // Throws `JSONException` before any request if `params` is not a JSON object; an
            // existing `promotionCode` key is overwritten.
            val newParam = JSONObject(params)
            newParam.put("promotionCode", promo.promotionCode)
            launchRequest(viewModelScope, {
                dataRepository().applyPromoCode(newParam)
            }, { response ->
                hideLoading()
                // 427 formats `allValue` into a profile warning, 431 names the card type, 1 is
                // success, and any other code is used as a string resource id.
                when (response.returnCode) {
                    427 -> {
                        errorMessage.setValue(context!!.getString(R.string.warning_profile_not_verify, promo.allValue))
                    }
                    431 -> {
                        val cardTypeLabel = getCardTypeLabel(card, context)
                        errorMessage.setValue(context?.getString(R.string.error_promo_not_match_method, cardTypeLabel))
                    }
                    1 -> {
                        // Copies the server's customer type onto the promo, then applies the same
                        // referral blanking as `loadPromoList`.
                        promo.promoCustomerType = response.response?.promoCustomerType
                        if(isReferralPromoApplicable() && promo.promoCustomerType?.contains("referral") == true)
                            promo.promoCustomerType = ""
                        selectedPromo.value = promo
                    }
                    else -> {
                        errorMessage.value = context?.getString(response.messageCode)
                    }
                }
            }, onError = {
                selectedPromo.value = null
                handleError()
            })
        }
    }

    fun getCardTypeLabel(creditCard: CreditCard?, context: Context?): String {
        // Matches on the lowercased `cardType`, so "PaxWallet" gives the wallet label. An
        // unmatched or null type falls through to `type`: 0 gives personal, 1 gives corporate, and
        // anything else gives an empty string.
        return when (creditCard?.cardType?.lowercase(Locale.getDefault() )) {
            "prepaid" -> {
                context!!.getString(R.string.corp_prepaid)
            }

            "cash" -> {
                context!!.getString(R.string.cash)
            }
            "directbilling" -> {
                context!!.getString(R.string.direct_invoicing)
            }
            "paxwallet" -> {
                context!!.getString(R.string.wallet)
            }
            "cashbysender" -> {
                context!!.getString(R.string.cash_by_sender)
            }
            "cashbyrecipient" -> {
                context!!.getString(R.string.cash_by_recipient)
            }
            "vipps" -> {
                context!!.getString(R.string.vipps)
            }
            "fleetcard" -> {
                context!!.getString(R.string.fleet_card)
            }
            "tngewallet" -> {
                context!!.getString(R.string.tng_paymentmethod)

            }
            else ->{
                when (creditCard?.type) {
                    0 -> {
                        context!!.getString(R.string.personal_card)
                    }
                    1 -> {
                        context!!.getString(R.string.corporate_card)
                    }
                    else -> ""
                }
            }
        }
    }

    /**
     * Returns the repository's `isStale()` result unchanged.
     */
    fun isPromoFeatureOn(): Boolean = dataRepository().isStale()

    val searchResults = LiveData2<List<CityInfo>?>()
    /**
     * Runs without a loading indicator or an error callback; each result replaces `searchResults`.
     */
    fun searchPromo(code: String) {

        launchRequest(viewModelScope, {
            dataRepository().searchPromo(code)
        }, { response ->
            searchResults.value = response
        })
    }


    fun isWalletActive(): Boolean {
        // False when there are no wallet settings.
        return dataRepository().getWalletSettings()?.isActive() == true
    }


    /** The image host promo icons and banners are relative to, as Home's service icons are. */
    fun getCustomerId(): String?  = dataRepository().getStoredCodes()?.getOrNull(0)

    // Function to add promo code
    val redeemResult = LiveData2<PromoResponse?>()
    fun addPromoCode(code: String) {
        showLoading()
        val queries = JSONObject()
        queries.put("promoCode", code)
        // Sends the fixed value "paxApp" with the entered code. On error only the loading
        // indicator is hidden, so `redeemResult` keeps its previous value.
        queries.put("bookFrom", "paxApp")
        launchRequest(viewModelScope, {
            dataRepository().checkPromoCode(queries)
        }, { result->
            hideLoading()
            redeemResult.value = result
        }, onError = {
            hideLoading()
        })
    }

    // Function to check redeem status
    fun checkRedeem(id: String): LiveData<PromoResponse?> = liveData {
        // Each call builds a new LiveData whose block runs once it is observed and emits a single
        // result.
        showLoading()
        val queries = HashMap<String, Any>()
        queries["type"] = "promotion"
        queries["_id"] = id
        val result = networkBoundResource {
            dataRepository().remoteDataSource.redeemPoint(queries)
        }
        hideLoading()
        emit(result)
    }

    private fun isReferralPromoApplicable(): Boolean {
        val referral = dataRepository().getReferral()
        val referralType = referral?.referralType ?: ""
        val paidByDriver = dataRepository().getReferralSettings()?.refereeGet?.paidByDriver
        val refereeCampaignType = dataRepository().getReferralSettings()?.refereeGet?.type == "promo"
        // True only for a "promo" referee campaign, a stored referral type of "passenger" and
        // `paidByDriver` being explicitly false. Missing settings make `paidByDriver` null, so the
        // result is false.
        return refereeCampaignType == true && referralType == "passenger" && paidByDriver == false

    }


    fun getPointInfo(): LiveData<PointInfo?> = liveData {
        // Emits whatever `networkBoundResource` returns, with no loading indicator.
        val result = networkBoundResource {
            dataRepository().fetchPointInfo()
        }
        emit(result)
    }

    fun getPointList(): LiveData<PointsRedeemResponse?>  = liveData {
        val result = networkBoundResource {
            dataRepository().getPointList()
        }
        emit(result)
    }
}
