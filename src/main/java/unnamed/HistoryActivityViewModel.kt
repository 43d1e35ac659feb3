/*
 * Loads paged intercity, delivery and receipt history for the current user, each into its own
 * ResultLiveData, and exposes setting flags read from dataManager. The three loaders build the
 * same request map from the cached config plus from/size paging and a criteria map. Intercity and
 * delivery add a typeBooking value, while receipts filter by userId alone. Each success posts the
 * HistoryResult unchanged, and each failure marks only its own LiveData, so the three lists load
 * independently.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class HistoryActivityViewModel @Inject constructor() : BaseViewModel() {

    @JvmField
    val intercityHistory = ResultLiveData<HistoryResult>()
    @JvmField
    val receiptHistory = ResultLiveData<HistoryResult>()
    @JvmField
    val deliveryHistory = ResultLiveData<HistoryResult>()

    fun getMaxPageSize(): Int = dataManager.getMaxPageSize()
    /**
     * Returns the stored token, not the cached userId that goes into the request criteria.
     */
    fun getCurrentUserId(): String = dataManager.getStoredToken()

    fun getListIntercityHistory(from: Int, size: Int) {
        val config = dataManager.getCachedMap()
        val params = HashMap<String, Any>().apply {
            // The !! throws NullPointerException when the cached config lacks fleetId or userId,
            // before any request starts.
            put("fleetId", config["fleetId"]!!)
            // from and size pass through unchanged, so callers own the paging offset.
            put("from", from)
            put("size", size)
            put("criteria", HashMap<String, String>().apply {
                put("userId", config["userId"]!!)
                put("typeBooking", "intercity")
            })
        }
        launchRequest(viewModelScope,
            { dataManager.fetchIntercityHistory(params) },
            { intercityHistory.value = it },
            errorAction = { intercityHistory.markError() })
    }

    fun getIntercityHistory(): ResultLiveData<HistoryResult> = intercityHistory

    fun getListOrderHistory(from: Int, size: Int) {
        val config = dataManager.getCachedMap()
        val params = HashMap<String, Any>().apply {
            put("fleetId", config["fleetId"]!!)
            put("from", from)
            put("size", size)
            put("criteria", HashMap<String, String>().apply {
                put("userId", config["userId"]!!)
                put("typeBooking", "delivery")
            })
        }
        launchRequest(viewModelScope,
            { dataManager.fetchDeliveryHistory(params) },
            { deliveryHistory.value = it },
            errorAction = { deliveryHistory.markError() })
    }

    fun getDeliveryHistory(): ResultLiveData<HistoryResult> = deliveryHistory

    fun getListReceipt(from: Int, size: Int) {
        val config = dataManager.getCachedMap()
        val params = HashMap<String, Any>().apply {
            put("fleetId", config["fleetId"]!!)
            put("from", from)
            put("size", size)
            put("criteria", HashMap<String, String>().apply {
                put("userId", config["userId"]!!)
            })
        }
        launchRequest(viewModelScope,
            { dataManager.fetchReceiptHistory(params) },
            { receiptHistory.value = it },
            errorAction = { receiptHistory.markError() })
    }

    fun getReceiptHistory(): ResultLiveData<HistoryResult> = receiptHistory

    /**
     * Returns the isStale result as is, with no negation.
     */
    fun isSessionValid(): Boolean = dataManager.isStale()
    /**
     * Each flag is false when its setting object is null, so a missing setting reads as disabled.
     */
    fun isCouponEnabled(): Boolean = dataManager.getCouponSetting()?.enable ?: false
    fun isWalletEnabled(): Boolean = dataManager.getWalletSetting()?.enable ?: false
    fun isReferralEnabled(): Boolean = dataManager.getCachedFlags()?.enable ?: false
    fun isCreditEnabled(): Boolean = dataManager.getCreditSetting()?.enable ?: false
    fun isInsuranceEnabled(): Boolean = dataManager.getInsuranceSetting()?.enable ?: false
}
