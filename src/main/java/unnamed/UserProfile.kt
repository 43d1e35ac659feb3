/*
 * Holds a passenger's profile as a Serializable bean and builds the JSON login payload used for
 * re-login. getUserLogin takes phone, device token, fleet and IMEI values from the profile and
 * passes them to buildLoginPayload, which callers can also use directly without a profile. The
 * nested classes are plain value holders for points, referral rewards, VoIP and social sign-in
 * data. LoginProvider strings link three things: the provider field, the social block of the
 * payload and the lookups on SocialAccount lists.
 */
package unnamed

import android.content.Context
import com.facebook.AccessToken
import com.google.gson.JsonElement
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale

class UserProfile : Serializable {
    var homeAddressModel: BookingLocation? = null

    var frequentAddress: BookingLocation? = null

    var smsMarketing: SmsSettings? = null
    var addBannerAdsPegasus: Boolean = false



    var editedProfile: Boolean = false
    var userId: String? = null
    var socialUserId: String? = null
    var supportId: String? = null
    var phone: String? = null
    var phoneFormat: Phone? = null
    var lastName: String? = null
    var firstName: String? = null
    var email: String? = null
    var avatar: String? = null
    var language: String? = null
    var keyLanguages: List<PopupEvent>? = null
    var profile: ProfileDetails? = null
    var googleKeys: AppConfig.GoogleKey? = null
    var fleetId: String? = null
    var imei: String? = null
    var deviceToken: String? = null
    var credits: ArrayList<CreditCard>? = null


    var social: ArrayList<SocialAccount>? = null
    var provider: String? = null

    var rank: Int = 0

    var corporateId: JsonElement? = null
    var backupVerifyCode: String? = null
    var voipAccount: VoipAccount? = null

    var tips: Int = 0

    var locationMode: Int? = null
    var referral: Referral? = null
    var referralHistory: Referral? = null
    var referralInfo: ReferralCode? = null
    var paxReferral: PaxReferral? = null

    var map: String? = null
    var driver_signup: String? = null

    var pointConfig: PointConfig? = null

    var dispatch: String? = null
    var dispatchv2: String? = null
    var dispatchImmediate: Boolean = false
    var booking: JsonElement? = null

    var fleetInfo: AppConfig? = null


    var nationalIcImg: String? = null

    var corporateInfo: CorporateInfo? = null


    var verified: Boolean = false
    var report: String? = null
    var serverMenu: String? = null
    var translation: Translation? = null


    /**
     * The Facebook token is read only when provider equals "facebook"; for any other provider it
     * stays null, so the payload has no social block. reLogin true and verifyCode "1" are added
     * after the shared payload is built, so they appear only in this re-login form. A non-empty
     * fleetIdOverride replaces the stored fleetId.
     */
    fun getUserLogin(context: Context, fleetIdOverride: String? = null): JSONObject {
        // Get access token
        val accessToken: String? = if (provider == LoginProvider.FaceBook.value) AccessToken.getCurrentAccessToken()?.token else null

        // referenceCode and referrerCode are not passed here, so they stay null.
        val payload = buildLoginPayload(
            context,
            phoneFormat?.number,
            phoneFormat?.country,
            deviceToken,
            fleetId,
            imei,
            fleetIdOverride,
            provider = provider,
            accessToken = accessToken
        )
        payload.put("reLogin", true)
        payload.put("verifyCode", "1")
        return payload
    }

    companion object {
        /**
         * The phone object is added only for a non-empty number, and the social object only when
         * accessToken is non-null. In either object, country or provider may still be null. With
         * org.json, put with a null value removes the key, so a null fleetId, deviceToken,
         * referenceCode or referrerCode leaves that key out of the payload entirely.
         */
        fun buildLoginPayload(
            context: Context,
            number: String?,
            country: String?,
            deviceToken: String?,
            currentFleetId: String?,
            currentImei: String?,
            overrideFleetId: String? = null,
            referenceCode: String? = null,
            referrerCode: String? = null,
            provider: String? = null,
            accessToken: String? = null
        ): JSONObject {
            val payload = JSONObject()
            val phone = JSONObject()
            if (number != null && number.isNotEmpty()) {
                phone.put("country", country)
                phone.put("number", number)
                payload.put("phone", phone)
            }

            if(accessToken != null){
                val social = JSONObject()
                social.put("provider", provider)
                social.put("accessToken", accessToken)
                payload.put("social", social)
            }


            // Handle FleetID logic
            val fleetIdToUse = if (!overrideFleetId.isNullOrEmpty()) overrideFleetId else currentFleetId
            // The override wins only when it is non-empty: an override of "" with a current value
            // of "f1" sends "f1".
            payload.put("fleetId", fleetIdToUse)
            payload.put("deviceToken", deviceToken)
            payload.put("referenceCode", referenceCode)
            payload.put("referrerCode", referrerCode)

            payload.put("appType", "passenger")
            payload.put("platform", "android")
            payload.put("rv", "4.6.5100")
            payload.put("appName", "cityride_p")
            payload.put("os", DeviceInfo.getOsRelease())
            payload.put("manufacturer", DeviceInfo.getBrand())
            payload.put("packageId", "com.example.cityride")

            // IMEI Logic
            var imeiToUse = currentImei
            // A null, empty or "unknown" IMEI, in any letter case such as "UNKNOWN", is replaced
            // with the value from DeviceUtils.getDeviceIdOrAndroidId.
            if (imeiToUse == null || imeiToUse.isEmpty() || imeiToUse.equals("unknown", ignoreCase = true)) {
                imeiToUse = DeviceUtils.getDeviceIdOrAndroidId(context)
            }
            payload.put("ime", imeiToUse)
            // This is the device's default locale language, not the profile's language field.
            payload.put("language", Locale.getDefault().language)

            return payload
        }
    }

    class Translation : Serializable {
        var isActive: Boolean? = null
        var translationURL: String? = null
    }


    class PointConfig : Serializable {
        var isActive: Boolean = false
        var others: OtherPointConfig? = null
    }

    class OtherPointConfig : Serializable {
        var displayName: String? = null
        var instructionURL: String? = null
    }

    class SocialAccount : Serializable {
        var provider: String? = null
        var userId: String? = null

        companion object {

            /**
             * Only the first account whose provider is "facebook" is checked: it returns true only
             * if that entry has a non-empty userId, and any later matching entry is ignored.
             */
            fun MutableList<SocialAccount>.hasFacebookAccount(): Boolean {
                return !find { it.provider == LoginProvider.FaceBook.value  }?.userId.isNullOrEmpty()
            }

            /**
             * Uses the same first-match rule as hasFacebookAccount, keyed on "apple".
             */
            fun MutableList<SocialAccount>.hasAppleAccount(): Boolean {
                return !find { it.provider == LoginProvider.Apple.value  }?.userId.isNullOrEmpty()
            }
        }

        /**
         * Two SocialAccount objects are equal when their userId values match, whatever their
         * providers are. Any other type falls back to identity equality.
         */
        override fun equals(other: Any?): Boolean {
            if (other is SocialAccount) {
                return other.userId == userId
            }
            return super.equals(other)
        }

        override fun hashCode(): Int {
            // Null fields count as 0, so an account with both fields null hashes to 0; otherwise
            // the result is 31 * userId hash + provider hash.
            var result = userId?.hashCode() ?: 0
            result = 31 * result + (provider?.hashCode() ?: 0)
            return result
        }

    }

    class Membership : Serializable {
        var isActive: Boolean = false
        var isExpired: Boolean? = null
        var expiryDate: String? = null
    }

    class VoipAccount : Serializable {
        var username: String? = null
        var password: String? = null
        var domain: String? = null
    }

    /**
     * Each value string is what gets compared with the provider fields and sent as the social
     * provider.
     */
    enum class LoginProvider(val value: String) {
        FaceBook("facebook"),
        Google("google"),
        Apple("apple")
    }
    class PromoInfo : Serializable {
        var promoCode: String? = null
        var promoId: String? = null
        var type: String? = null
        var valueByCurrencies: ArrayList<Price>? = null
    }
    class PaxReferral : Serializable {
        var expiryDate: String? = null
        var refereeGet: RefereeReward? = null
        var refererGet: RefererReward? = null
        var limitedUser: Int? = null
        /**
         * Unlike most nullable fields here, these flags start as false rather than null.
         */
        var isExpired: Boolean? = false
        var isLimitInvitation: Boolean? = false
        var isActive: Boolean? = false
    }
    class RefereeReward : Serializable {
        var money: ArrayList<Price>? = null
        var promo: PromoInfo? = null
        var type: String? = null
        var paidByDriver: Boolean? = false
    }
    class RefererReward : Serializable {
        var money: ArrayList<Price>? = null
    }

}
