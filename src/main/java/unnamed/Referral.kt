/*
 * Serializable holder for a referral's active state, first trip booking, expiry and type.
 */
package unnamed

import java.io.Serializable

data class Referral(
    var isActive: Boolean = false,
    var firstPackage: TripBooking? = null,
    var expiryDate: String? = null,
    var isExpired: Boolean? = false,
    var referralType: String? = null
):Serializable
