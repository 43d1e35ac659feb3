/*
 * A serializable settings container: AppConfig holds top-level values and groups related options
 * in nested setting classes, each also Serializable. Nearly every member is a public mutable
 * property with a default of null, false, 0 or an empty string, so callers must handle settings
 * that are absent. The only logic is the googleKey getter, which chooses between two GoogleKey
 * fields, and the two MeetDriverSetting lookups, which search per-currency JSON arrays by ISO
 * code. No method here calls another, so nothing depends on call order.
 */
package unnamed

import com.google.gson.JsonElement
import java.io.Serializable

/**
 * Object-typed settings start as null and flags start as false. Code that reads a nested option,
 * such as generalSetting?.showPromo, has to cope with the whole group being missing.
 */
class AppConfig : Serializable {
    var name: String? = null
    var country: String = ""
    var countryCode: String = ""
    var brandName: String = ""
    var phone: String = ""
    var unitDistance: String = ""
    var logo: String? = null
    var tipPaymentMethod: PaymentMethods? = null
    var currencies: List<CurrencyItem>? = null
    var currency: CurrencyItem? = null
    var tipDefaultValues: ArrayList<TipDefaultValue>? = null
    var paxReferral: UserProfile.PaxReferral? = null
    var paymentClearanceHouses: List<PaymentMethod>? = null
    var timezone: String? = null
    var googleAddress: Int = 0
    var limitItemValue: Boolean = false
    var limitItemByCurrencies: ArrayList<Price>? = null
    var homeHeading: String? = null
    var paxCreditWallet: WalletDetails? = null
    var syncPaxProfile: SyncPaxProfileSetting? = null
    var faceMaskAuth: FaceMaskAuth? = null
    var SOS: SosSetting? = null
    /**
     * Serves as the fallback for googleKey. If both fields are null, googleKey returns null. If
     * googleKey holds a key whose source is "default", googleKeys is returned even when googleKeys
     * is null.
     */
    var googleKeys: GoogleKey? = null
    // Falls back to googleKeys when no key is set or its source is "default"
    var googleKey: GoogleKey? = null
        get() = field.takeIf { it != null && it.source != "default" } ?: googleKeys
    var serviceTypes: ArrayList<ServiceSetting>? = null
    var limitPOBDistance: LimitPobDistance? = null
    var maximumBookAhead: Int = 0
    var translation: UserProfile.Translation? = null
    var playbackSetting: PlaybackSetting? = null
    var about: About? = null
    var appShortcuts: ArrayList<AppShortcut>? = null
    var event: EventSetting? = null
    var referral: ReferralSetting? = null
    var intercity: IntercitySetting? = null
    var delivery: DeliverySetting? = null
    var transport: TransportSetting? = null
    var food: FoodSetting? = null
    /**
     * mart reuses the FoodSetting type, so it has the same enable, now and later flags and
     * defaults as food, but it is a separate instance.
     */
    var mart: FoodSetting? = null
    var allowCreateBookingEstimateGtBalance: Boolean = false
    var partyLoc: Boolean = false
    var cashExcessFlow: Boolean = false
    var drvRating: Int = 0
    var voip: VoipSetting? = null
    var generalSetting: GeneralSetting? = null
    var tipActive: Boolean = false
    var referralDomain: String? = null
    var requiredDestination: Boolean = false
    var additionalService: AdditionalService? = null
    var rounding: RoundingSetting? = null
    var carRating: Boolean = false
    var supportSocial: SupportSocial? = null
    var remindPaxToRate: Boolean = false
    var outstandingPayment: OutstandingPayment? = null
    var multiGateway: Boolean = false
    var menuAPI: FleetConfig.MenuApi? = null
    var bookLaterLabel: String? = null
    var bookNowLabel: String? = null
    var waitingForProcessLabel: String? = null
    var format24Hour: Boolean = false
    var emailSupport: String? = null
    var website: String? = null
    var maskedPhoneNumber: ArrayList<String>? = null
    var capitalLetter: Boolean = false
    var superApp: Boolean = false
    var contactLessChange: Boolean = false
    var showEstimatedFare: Boolean = false
    var showCompany: Boolean = false
    var showTrackLink: Boolean = false
    var dispatch3rd: Boolean = false
    var carTypeInfo: Boolean = false
    var wrongPax: Boolean = false
    var remindRateApp: Boolean = false
    var founderFund: FounderFund? = null
    var oneActiveOnDemandBooking: Boolean = false


    class SupportSocial: Serializable {
        var whatsapp: String? = null
        var telegram: String? = null
        var messenger: String? = null
        var email: String? = null
        var phone: String? = null
    }

    /**
     * Declared inner, so each instance keeps a reference to the AppConfig that created it and
     * cannot be constructed without one. The same is true of every other inner class in this file.
     */
    inner class TipDefaultValue: Serializable {
        var values: ArrayList<Price>? = null
    }

    inner class AdditionalService: Serializable {
        var fromAirport: FromAirportSetting? = null
        var toAirportNew: AirportTransferSetting? = null
        var hourly: HourlySetting? = null
        var isActive: Boolean = false
    }

    inner class AirportTransferSetting: Serializable {
        var isActive: Boolean = false
        var flightInfo: Boolean = false
    }

    /**
     * value is nullable and independent of enable. A check of enable == true does not guarantee a
     * distance is present.
     */
    inner class LimitPobDistance: Serializable {
        var value: Double? = null
        var enable: Boolean = false
    }

    inner class FromAirportSetting: Serializable {
        var meetDriver: MeetDriverSetting? = null
        var isActive: Boolean = false
        var flightInfo: Boolean = false
    }

    /**
     * The flat meetDrv and onCurb amounts and the per-currency JSON arrays are separate fields.
     * getMeetDrv and getOnCurb read only the arrays and never fall back to the flat amounts.
     */
    inner class MeetDriverSetting: Serializable {
        var isActive: Boolean = false
        var meetDrv: Double = 0.0
        var onCurb: Double = 0.0

        /**
         * Read as an array of objects with "currencyISO" and "value" members. Any other shape
         * makes the lookup below return 0.0.
         */
        var meetDrvByCurrencies: JsonElement? = null
        var onCurbByCurrencies: JsonElement? = null

        /**
         * Scans the array in order and returns the "value" of the first entry whose currencyISO
         * equals iso exactly, so among duplicates the first one wins. Entries without currencyISO
         * are skipped. A non-array element, a non-object entry, a non-string ISO or a non-numeric
         * value throws, the catch swallows it and the scan stops, so a later matching entry is
         * never reached. For example, with [{"currencyISO":"USD","value":5}], "USD" gives 5.0 and
         * "EUR" gives 0.0.
         */
        fun getMeetDrv(iso: String): Double {
            try {
                if (meetDrvByCurrencies != null && !meetDrvByCurrencies!!.isJsonNull) {
                    for (value in meetDrvByCurrencies!!.asJsonArray) {
                        val element = value.asJsonObject
                        if (element.has("currencyISO")) {
                            if (iso == element.get("currencyISO").asString) {
                                return element.get("value").asDouble
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            }

            return 0.0
        }

        /**
         * Same search as getMeetDrv, but over onCurbByCurrencies. A result of 0.0 can mean a
         * configured zero, a missing currency or malformed JSON; the caller cannot tell these
         * apart.
         */
        fun getOnCurb(iso: String): Double {
            try {
                if (onCurbByCurrencies != null && !onCurbByCurrencies!!.isJsonNull) {
                    for (value in onCurbByCurrencies!!.asJsonArray) {
                        val element = value.asJsonObject
                        if (element.has("currencyISO")) {
                            if (iso == element.get("currencyISO").asString) {
                                return element.get("value").asDouble
                            }
                        }

                    }
                }
            } catch (_: Exception) {
            }

            return 0.0
        }
    }

    inner class HourlySetting: Serializable {
        var isActive: Boolean = false
        var minimumHours: Int = 0
        var maximumHours: Int = 0
    }

    /**
     * Several flags here are Boolean? with a default of false, so they can hold null if they are
     * assigned one. A check such as == true treats null the same as false.
     */
    inner class GeneralSetting: Serializable {
        var compulsoryNationalIcDocumentInPaxApp: Boolean = false
        var optionalEmailPaxApp: Boolean = false
        var intercityTripTimeRange: Double? = null
        var voip: VoipSetting? = null
        var regAsCorpTraveler: Boolean = false
        var advanceInfoCorp: Boolean = false
        var compulsoryIdNationalIcInPaxApp: Boolean = false
        var genderRequireInPaxApp: Boolean = false
        var switchMapProvider: Boolean = false
        var hideFareOnPaxAppForAllCorporateBookings: Boolean = false
        var allowPassengerToUploadDocument: Boolean = false
        var addBannerAds: Boolean = false
        /**
         * Nullable even though it defaults to 0, so readers need a fallback for null.
         */
        var driverStartTripBeforeSetTime: Int? = 0
        var disableHourlyRate: Boolean = false
        var promoForVerifiedPax: Boolean = false
        var showPromo: Boolean = false
        var autoTranslation: Boolean? = false
        var showFareBreakdown: Boolean? = false
        var intercityShowRequestTabOnDriverApp: Boolean? = false
        var forceCustomerToUseLiveLocation: Boolean? = false
        var workingTimeTo: String? = null
        var workingTimeFrom: String? = null
    }

    inner class About: Serializable {
        var pax: AboutPax? = null

        inner class AboutPax: Serializable {
            var phone: ArrayList<String>? = null
            var enablePhone: Boolean = false
            var email: String? = null
            var contentFrom: String? = null
            var site: String? = null
            var termOfUse: String? = null
            var policy: String? = null
            var isDefaultContent: Boolean = false
            var url: String? = null
            var htmlUrl: String? = null
        }
    }

    /**
     * This type is used both by the top-level voip field and by generalSetting.voip. These are two
     * independent instances, and changing one does not change the other.
     */
    inner class VoipSetting: Serializable {
        var forCC: Boolean = false
        var forApp: Boolean = false
        var isActive: Boolean = false
        var paxCallCC: Boolean = false
        var sipCC: String? = null
        var turnUser: String? = null
        var turnPassword: String? = null
        var stunServer: String? = null
        /**
         * These transport toggles are nullable with no default, so null means unset, which is
         * distinct from false.
         */
        var enableTurn: Boolean? = null
        var enableStun: Boolean? = null
        var enableICE: Boolean? = null
        var enableIPv6: Boolean? = null
        var enableTLS: Boolean? = null
        var passenger: VoipPassengerSetting? = null
    }

    /**
     * Nested but not inner, like SupportSocial and SosSetting, so it can be created without an
     * AppConfig instance.
     */
    class VoipPassengerSetting: Serializable {
        var callCCVoip: Boolean? = false
        var callCCMobile: Boolean? = false
        var callDriverVoip: Boolean? = false
        var callDriverMobile: Boolean? = false
    }

    class SosSetting: Serializable {
        var phoneDefault: String? = null
        var passenger: Boolean = false
    }

    class FaceMaskAuth : Serializable{
        var enable: Boolean = false
        var isForce: Boolean = false
        var isTurnOnVerify: Boolean = false
        var timeRangeToVerify: Int = 0
        var isCustomized: Boolean = false
    }

    class PlaybackSetting : Serializable {
        var enable: Boolean = false
        var stopDisplayBannerAfter: Int = 0
        var displayBannerAgainAfter: Int = 0
        var displayBannerAgainAfterType: String? = null
    }

    class SyncPaxProfileSetting: Serializable {
        var enable: Boolean = false
        var autoSwitchFleet: Boolean = false
        var groupId: String? = null
    }

    /**
     * All three properties are val with null initializers, and no code here assigns them. The
     * googleKey getter reads source to decide whether this key or googleKeys is used.
     */
    inner class GoogleKey: Serializable {
        val source: String? = null
        val place: GoogleApiCredential? = null
        val other: GoogleApiCredential? = null
    }

    /**
     * Groups a key, a client id and a private key for one credential. GoogleKey keeps separate
     * instances for place and other.
     */
    class GoogleApiCredential: Serializable {
        val key: String? = null
        val clientId: String? = null
        val privateKey: String? = null
    }

    class EventSetting: Serializable {
        var availableOnPax: Boolean = false
        var urlOfPax: String? = null
    }

    /**
     * As data classes, these get value-based equals, hashCode and copy. Two configs with the same
     * flags therefore compare equal.
     */
    data class ReferralSetting(var enable: Boolean = false,
                               var paxReferPax: Boolean = false): Serializable

    data class IntercitySetting(var enable: Boolean = false): Serializable

    data class DeliverySetting(var enable: Boolean = false): Serializable

    data class TransportSetting(var enable: Boolean = false): Serializable

    /**
     * now defaults to true while enable and later default to false, so a default instance reports
     * now as true even though the feature is disabled.
     */
    data class FoodSetting(var enable: Boolean = false,
                           var now: Boolean = true,
                           var later: Boolean = false): Serializable

    /**
     * Per-currency rounding rules are kept in a list. Nothing here looks up a currency or applies
     * the rule; enable and the list are just stored side by side.
     */
    class RoundingSetting: Serializable {
        var enable: Boolean = false
        var roundingByCurrencies: ArrayList<RoundingCurrency>? = null
    }

    /**
     * The defaults of mode "round" and 2 digits apply whenever an instance is built through its
     * constructor and these fields are not set afterwards.
     */
    class RoundingCurrency: Serializable {
        var currencyISO: String? = null
        var mode: String? = "round"
        var digits: Int = 2
    }
}
