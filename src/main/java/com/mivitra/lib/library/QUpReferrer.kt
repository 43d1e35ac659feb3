/*
 * Stores referral data in a private SharedPreferences file: the referral code, then the phone
 * number and country saved for it. getReferralInfo and getSource read them back, and resetReferrer
 * wipes them all at once. Writes use apply, so they show at once in memory and reach disk later.
 */
package com.mivitra.lib.library

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the referral a user arrived with (the code of a referral link) and the phone the server
 * found for it, until sign-in uses or resets them.
 */
object QUpReferrer {

    private const val PREFS = "QUpReferrer"
    private const val KEY_REFERRER = "referrer"
    private const val KEY_PHONE = "referralPhone"
    private const val KEY_COUNTRY = "referralCountry"
    private const val SOURCE_REFERRAL = "referral"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun saveReferralCode(context: Context, code: String?) {
        // A null code removes the key, so getReferrer then returns null and getSource null.
        prefs(context).edit().putString(KEY_REFERRER, code).apply()
    }

    fun getReferrer(context: Context): String? = prefs(context).getString(KEY_REFERRER, null)

    /** [0] referral token, [1] phone number, [2] phone country, each empty when not known. */
    fun getReferralInfo(context: Context): Array<String> {
        val prefs = prefs(context)
        return arrayOf(
            prefs.getString(KEY_REFERRER, null).orEmpty(),
            prefs.getString(KEY_PHONE, null).orEmpty(),
            prefs.getString(KEY_COUNTRY, null).orEmpty()
        )
    }

    fun saveReferralPhone(context: Context, number: String, country: String?) {
        // A null country removes any country stored before, while the number is still written.
        prefs(context).edit().putString(KEY_PHONE, number).putString(KEY_COUNTRY, country).apply()
    }

    fun resetReferrer(context: Context) {
        // clear removes every key in this file, so the code, phone and country all go together.
        prefs(context).edit().clear().apply()
    }

    /** Where the sign-in comes from: a referral while one is kept, otherwise null. */
    fun getSource(context: Context): String? =
        if (getReferrer(context).isNullOrEmpty()) null else SOURCE_REFERRAL
}
