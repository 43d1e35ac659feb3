/*
 * Stores one fleet configuration in the single FleetInfo row of an SQLCipher database, plus the
 * Currency and PaymentMethod tables, and reads single settings back from them. saveFleetInfo
 * flattens an AppConfig into columns: plain values go in directly, flags become 1/0 or the text
 * "true"/"false", and nested objects become Gson JSON. Each write updates every row and inserts
 * only when nothing was updated. Each reader runs its own query, takes the first row and falls
 * back to false, "", 0, null or an empty list when there is no row or the column is empty. A long
 * run of forwarding methods returns the same values under other names.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.sqlcipher.database.SQLiteDatabase;

public final class FleetInfoDao {
    /**
     * The one shared instance; the class has no fields of its own, so every result depends only on
     * the database passed in.
     */
    public static final FleetInfoDao instance = new FleetInfoDao();
    /** The name LocalStore calls it by. */
    public static final FleetInfoDao Companion = instance;

    /**
     * Writes every fleet setting into the single FleetInfo row, then replaces the child tables
     * when the config carries their lists. Only the columns put into values change, so any field
     * skipped by a null or empty check keeps whatever an earlier save stored.
     */
    public final void saveFleetInfo(SQLiteDatabase db, AppConfig fleetInfo) {
        ContentValues values=new ContentValues();
        // founderFund and menuAPI are written only when present, so a config without them leaves
        // the previous JSON in place instead of writing the text null.
        if(fleetInfo.getFounderFund() != null)
            values.put("founderFundSetting",(new Gson()).toJson(fleetInfo.getFounderFund()));
        if(fleetInfo.getMenuAPI() != null)
            values.put("menuId",(new Gson()).toJson(fleetInfo.getMenuAPI()));
        // Plain strings and numbers go in as they are; a null here stores SQL NULL, and the string
        // readers then return null rather than "".
        values.put("logo", fleetInfo.getLogo());
        values.put("website", fleetInfo.getWebsite());
        values.put("name", fleetInfo.getName());
        values.put("phone", fleetInfo.getPhone());


        values.put("unitDistance", fleetInfo.getUnitDistance());
        values.put("maximumBookAhead", fleetInfo.getMaximumBookAhead());

        // Flags that are read back with getInt(0) > 0 are stored as 1 or 0; the readers below
        // depend on this encoding, so changing it here means changing them too.
        values.put("requiredDestination", (fleetInfo.getRequiredDestination()?1:0));
        values.put("contactLessChange", (fleetInfo.getContactLessChange()?1:0));

        values.put("allowCreateBookingEstimateGtBalance", (fleetInfo.getAllowCreateBookingEstimateGtBalance()?1:0));
        values.put("tipActive", (fleetInfo.getTipActive()?1:0));
        values.put("superApp",(fleetInfo.getSuperApp()?1:0));
        values.put("capitalLetter",(fleetInfo.getCapitalLetter()?1:0));
        values.put("oneActiveOnDemandBooking",(fleetInfo.getOneActiveOnDemandBooking()?1:0));

        values.put("homeHeading", fleetInfo.getHomeHeading());
        values.put("googleAddress",fleetInfo.getGoogleAddress());
        // format24Hour is stored as the text true or false rather than 1/0, because isFormat24Hour
        // compares the string with "true"; limitItemValue, isPartyLoc, dispatch3rd and
        // multiGateway follow the same rule.
        values.put("format24Hour",(fleetInfo.getFormat24Hour()?"true":"false"));
        values.put("showTrackLink", (fleetInfo.getShowTrackLink()?1:0));
        values.put("remindRateApp", (fleetInfo.getRemindRateApp()?1:0));
        values.put("cashExcessFlow", (fleetInfo.getCashExcessFlow()?1:0));
        values.put("wrongPsg", (fleetInfo.getWrongPax()?1:0));
        values.put("carTypeInfo",(fleetInfo.getCarTypeInfo()?1:0));
        values.put("showCompany",(fleetInfo.getShowCompany()?1:0));
        // drvRating is put as getDrvRating returns it, with no 1/0 conversion like the flags
        // around it.
        values.put("drvRating",(fleetInfo.getDrvRating()));
        values.put("carRating",(fleetInfo.getCarRating()?1:0));
        // These JSON columns are always written; a null getter result is serialised by Gson as the
        // text null, which the matching readers pass to Gson and get back as a null object.
        values.put("referralFleet", (new Gson()).toJson(fleetInfo.getReferral()));
        values.put("intercityActive", (new Gson()).toJson(fleetInfo.getIntercity()));
        values.put("deliveryActive", (new Gson()).toJson(fleetInfo.getDelivery()));
        values.put("transportActive", (new Gson()).toJson(fleetInfo.getTransport()));
        values.put("foodActive", (new Gson()).toJson(fleetInfo.getFood()));
        values.put("limitItemValue",fleetInfo.getLimitItemValue() ? "true" : "false");
        values.put("limitItemByCurrencies", (new Gson()).toJson(fleetInfo.getLimitItemByCurrencies()));
        values.put("martActive", (new Gson()).toJson(fleetInfo.getMart()));
        values.put("referralDomain", fleetInfo.getReferralDomain());
        values.put("voipSetting", (new Gson()).toJson(fleetInfo.getVoip()));
        values.put("showEstimatedFare", (fleetInfo.getShowEstimatedFare()?1:0));
        values.put("remindPaxToRate", (fleetInfo.getRemindPaxToRate()?1:0));
        values.put("isPartyLoc", fleetInfo.getPartyLoc()? "true" : "false");
        values.put("dispatch3rd", fleetInfo.getDispatch3rd()? "true" : "false");
        values.put("multiGateway",fleetInfo.getMultiGateway()? "true" : "false");
        values.put("bookNowLabel",fleetInfo.getBookNowLabel());
        values.put("bookLaterLabel",fleetInfo.getBookLaterLabel());
        values.put("timezone",(fleetInfo.getTimezone()));


        // Country code, country name and brand name are written only when non-empty, so a blank
        // value keeps the one stored before, for example by updateCountryAndBrand.
        if(fleetInfo.getCountryCode().length()>0)
            values.put("getCountryCode", fleetInfo.getCountryCode());

        if(fleetInfo.getCountry().length()>0)
            values.put("countryName", fleetInfo.getCountry());

        if(fleetInfo.getBrandName().length()>0)
            values.put("brandName", fleetInfo.getBrandName());

        // The Google credentials are split into two triples: the place credential goes to
        // pGoogleKey, pClientId and pSecretKey, the other one to googleKey, clientId and
        // secretKey. getGoogleKeys reads all six back; a missing triple leaves its old columns
        // unchanged.
        AppConfig.GoogleKey googleKey= fleetInfo.getGoogleKey();
        if(googleKey!=null) {
            AppConfig.GoogleApiCredential place= googleKey.getPlace();
            if(place!=null) {
                values.put("pGoogleKey", place.getKey());
                values.put("pClientId", place.getClientId());
                values.put("pSecretKey", place.getPrivateKey());
            }

            AppConfig.GoogleApiCredential other = googleKey.getOther();
            if (other != null) {
                values.put("googleKey", other.getKey());
                values.put("clientId", other.getClientId());
                values.put("secretKey", other.getPrivateKey());
            }
        }

        values.put("waitingForProcessLabel" ,( fleetInfo.getWaitingForProcessLabel()));
        values.put("aboutSetting", (new Gson()).toJson(fleetInfo.getAbout()));

        // rounding is written only when present, so getRoundingByCurrency keeps seeing the last
        // stored rounding setting if a later config lacks one.
        if(fleetInfo.getRounding() != null) {
            values.put("rounding", (new Gson()).toJson(fleetInfo.getRounding()));
        }
        // Wallet, outstanding, tip, shortcut, SOS and sync settings are written unconditionally,
        // so a missing value becomes the JSON text null rather than keeping the old value.
        values.put("walletSettingModel", (new Gson()).toJson(fleetInfo.getPaxCreditWallet()));
        values.put("outstandingSetting", (new Gson()).toJson(fleetInfo.getOutstandingPayment()));
        values.put("tipPaymentMethod", (new Gson()).toJson(fleetInfo.getTipPaymentMethod()));
        values.put("tipDefaultValues", (new Gson()).toJson(fleetInfo.getTipDefaultValues()));
        values.put("appShortcuts", (new Gson()).toJson(fleetInfo.getAppShortcuts()));
        values.put("SOSDefault", (new Gson()).toJson(fleetInfo.getSOS()));
        values.put("SyncPaxProfile", (new Gson()).toJson(fleetInfo.getSyncPaxProfile()));
        // From here to the event setting, each optional JSON column changes only when the config
        // carries a value for it.
        if(fleetInfo.getAdditionalService() != null) {
            values.put("additionalService", (new Gson()).toJson(fleetInfo.getAdditionalService()));
        }
        if(fleetInfo.getGeneralSetting() != null) {
            values.put("generalSetting", (new Gson()).toJson(fleetInfo.getGeneralSetting()));
        }
        if(fleetInfo.getLimitPOBDistance() != null) {
            values.put("limitPOBDistance", (new Gson()).toJson(fleetInfo.getLimitPOBDistance()));
        }
        if(fleetInfo.getMaskedPhoneNumber() != null) {
            values.put("maskedPhoneNumber", (new Gson()).toJson(fleetInfo.getMaskedPhoneNumber()));
        }
        if(fleetInfo.getServiceTypes() != null) {
            values.put("serviceTypes", (new Gson()).toJson(fleetInfo.getServiceTypes()));
        }
        if(fleetInfo.getPaxReferral() != null) {
            values.put("paxReferral", (new Gson()).toJson(fleetInfo.getPaxReferral()));
        }
        if(fleetInfo.getTranslation() != null) {
            values.put("translationSetting", (new Gson()).toJson(fleetInfo.getTranslation()));
        }

        if(fleetInfo.getFaceMaskAuth() != null) {
            values.put("faceMaskAuth", (new Gson()).toJson(fleetInfo.getFaceMaskAuth()));
        }
        if(fleetInfo.getPlaybackSetting() != null) {
            values.put("playbackSetting", (new Gson()).toJson(fleetInfo.getPlaybackSetting()));
        }
        if(fleetInfo.getEvent() != null) {
            values.put("eventSetting", (new Gson()).toJson(fleetInfo.getEvent()));
        }

        // The support email gets its own column; getSupportSocial merges it into the parsed social
        // object when reading.
        values.put("fleet_email_support", fleetInfo.getEmailSupport());
        if(fleetInfo.getSupportSocial() != null) {
            values.put("fleet_support_social", new Gson().toJson(fleetInfo.getSupportSocial()));
        }

        // An update with no WHERE clause touches every row, which keeps FleetInfo at one row: the
        // insert runs only when the table was empty and the update changed nothing.
        int update = db.update("FleetInfo",values, null, null);
        if(update==0)
            db.insert("FleetInfo",null,values);

        // The child tables are rewritten after the FleetInfo row; each save deletes all of its old
        // rows first, so a null list keeps the old rows while an empty list clears them.
        if(fleetInfo.getPaymentClearanceHouses()!= null){
            List<PaymentMethod> paymentClearanceHouses=fleetInfo.getPaymentClearanceHouses();

            savePaymentMethods(db,paymentClearanceHouses);
        }
        if(fleetInfo.getCurrencies()!= null){
            List<CurrencyItem> currencies=fleetInfo.getCurrencies();

            saveCurrencies(db,currencies);
        }

    }

    /**
     * Writes only the location, branding and zone-name columns, creating the FleetInfo row if none
     * exists; unlike saveFleetInfo it writes empty and null values as well.
     */
    public final void updateCountryAndBrand(SQLiteDatabase db, String code, String country, String brandName, String globalName) {
        ContentValues values=new ContentValues();
        values.put("getCountryCode", code);
        values.put("countryName", country);
        values.put("brandName", brandName);
        values.put("globalZoneDisplayName", globalName);

        int update = db.update("FleetInfo",values, null, null);
        if(update==0)
            db.insert("FleetInfo",null,values);
    }
    /**
     * Returns the name from the first FleetInfo row, or "" when the table is empty; a row whose
     * name is NULL gives null.
     */
    public final String getFleetName(SQLiteDatabase db){
        String fleetName="";
        Cursor cursor=db.rawQuery("SELECT name FROM FleetInfo", null);
        if(cursor.moveToFirst())
            fleetName=(cursor.getString(0));

        cursor.close();
        return fleetName;
    }

    /**
     * Returns the stored book-ahead limit, 0 when there is no row; isPrebookEnabled builds on this
     * value.
     */
    public final long getMaximumBookAhead(SQLiteDatabase db){
        long maximumBookAhead=0;
        Cursor cursor=db.rawQuery("SELECT maximumBookAhead FROM FleetInfo", null);
        if(cursor.moveToFirst())
            maximumBookAhead=(cursor.getLong(0));

        cursor.close();
        return maximumBookAhead;
    }


    /**
     * Returns the stored unit text, "" without a row; getDirectionModeName and getZoneSetting
     * return this same value.
     */
    public final String getUnitDistance(SQLiteDatabase db){
        String unit="";
        Cursor cursor=db.rawQuery("SELECT unitDistance FROM FleetInfo", null);
        if(cursor.moveToFirst())
            unit=(cursor.getString(0));

        cursor.close();
        return unit;
    }

    /**
     * Returns the stored label, "" without a row; getManualDispatchState and getFleetNotices
     * forward here.
     */
    public final String getWaitingForProcessLabel(SQLiteDatabase db){
        String text="";
        Cursor cursor=db.rawQuery("SELECT waitingForProcessLabel FROM FleetInfo", null);
        if(cursor.moveToFirst())
            text=(cursor.getString(0));

        cursor.close();
        return text;
    }

    /**
     * Index 0 holds the website and index 1 the logo, in the SELECT's column order; both slots
     * stay null when there is no row. getFleetWebsite and getFleetLogo each run this query on
     * their own.
     */
    public final String[] getWebsiteAndLogo(SQLiteDatabase db){
        String [] websiteAndLogo= new String[2];
        Cursor cursor=db.rawQuery("select website,logo from FleetInfo",null);
        if(cursor.moveToFirst()) {
            websiteAndLogo[0] = (cursor.getString(0));
            websiteAndLogo[1] = (cursor.getString(1));
        }
        cursor.close();
        return websiteAndLogo;
    }

    // Returns googleKey, pClientId, pSecretKey, clientId, secretKey, pGoogleKey, decrypted
    public final String[] getGoogleKeys(SQLiteDatabase db){
        // Slots whose column is NULL or empty stay null; with no row at all, nothing is decrypted
        // and all six slots are null.
        String[] keys= new String[6];
        Cursor cursor=db.rawQuery("SELECT googleKey,pClientId,pSecretKey,clientId,secretKey,pGoogleKey FROM FleetInfo", null);
        if(cursor.moveToFirst()) {
            String first= cursor.getString(0);
            // The key seed is read once per call and joined with a fixed suffix, and every
            // non-empty column is decrypted with that same string.
            String seed= SettingsDao.instance.getKeySeed(db);
            for (int i = 0; i < keys.length; i++) {
                // Column 0 was read before the seed lookup, so the loop reuses that value; the
                // other slots read cursor.getString(i), which keeps the array in the SELECT's
                // column order.
                String value= i == 0 ? first : cursor.getString(i);
                if(!TextUtils.isEmpty(value))
                    keys[i] = DeviceUtils.decrypt(value, seed + "<KEY_SUFFIX>");
            }
        }
        cursor.close();
        return keys;
    }

    /**
     * True only when the stored text is exactly "true", as saveFleetInfo writes it; NULL, "false"
     * or no row give false. isThirdPartySearchEnabled forwards here.
     */
    public final boolean isPartyLoc(SQLiteDatabase db) {
        boolean isPartyLoc = false;
        Cursor cursor = db.rawQuery("SELECT isPartyLoc FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            isPartyLoc = Objects.equals("true", text);
        }
        cursor.close();
        return isPartyLoc;
    }

    /**
     * Any positive value counts as on, and no row gives false; isSupportEnabled forwards here.
     */
    public final boolean isCarRating(SQLiteDatabase db) {
        boolean isCarRating = false;
        Cursor cursor = db.rawQuery("SELECT carRating FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isCarRating = (cursor.getInt(0) > 0);

        cursor.close();
        return isCarRating;
    }

    /**
     * Text comparison with "true", matching how saveFleetInfo stores dispatch3rd; isCarpoolEnabled
     * forwards here.
     */
    public final boolean isDispatch3rd(SQLiteDatabase db) {
        boolean isParty = false;
        Cursor cursor = db.rawQuery("SELECT dispatch3rd FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            isParty = Objects.equals("true", text);
        }
        cursor.close();
        return isParty;
    }

    /**
     * Text comparison with "true", matching how saveFleetInfo stores multiGateway;
     * isAutoRenewEnabled forwards here.
     */
    public final boolean isMultiGateway(SQLiteDatabase db) {
        boolean isMultiGateway = false;
        Cursor cursor = db.rawQuery("SELECT multiGateway FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            isMultiGateway = Objects.equals("true", text);
        }
        cursor.close();
        return isMultiGateway;
    }

    /**
     * Returns the stored timezone text, "" without a row; getAppConfig copies it into the config
     * it builds.
     */
    public final String getTimezone(SQLiteDatabase db){
        String timezone="";
        Cursor cursor=db.rawQuery("SELECT timezone FROM FleetInfo", null);
        if(cursor.moveToFirst())
            timezone=(cursor.getString(0));

        cursor.close();
        return timezone;
    }

    /**
     * Parses the whole generalSetting JSON on every call; an empty column, the text null, no row
     * or a null Boolean inside the JSON all give false. isGeofenceEnabled forwards here.
     */
    public final boolean isForceCustomerToUseLiveLocation(SQLiteDatabase db) {
        boolean isLocation = false;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            AppConfig.GeneralSetting generalSetting = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, AppConfig.GeneralSetting.class);
            if (generalSetting != null) {
                Boolean forceCustomer = generalSetting.getForceCustomerToUseLiveLocation();
                isLocation = forceCustomer != null ? forceCustomer : false;
            }
        }
        cursor.close();
        return isLocation;
    }

    /**
     * Returns generalSetting's switch-map flag, false when the JSON is missing or parses to null;
     * isCheckEnabled and isMapEnabled forward here.
     */
    public final boolean isSwitchMapProvider(SQLiteDatabase db) {
        boolean isSwitch = false;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            AppConfig.GeneralSetting generalSetting = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, AppConfig.GeneralSetting.class);
            if (generalSetting != null) {
                isSwitch = generalSetting.getSwitchMapProvider();
            }
        }
        cursor.close();
        return isSwitch;
    }

    /**
     * False unless generalSetting parses to an object; the optional-email flag then decides.
     */
    public final boolean isOptionalEmailPaxApp(SQLiteDatabase db) {
        boolean isOptional = false;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            AppConfig.GeneralSetting generalSetting = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, AppConfig.GeneralSetting.class);
            if (generalSetting != null) {
                isOptional = generalSetting.getOptionalEmailPaxApp();
            }
        }
        cursor.close();
        return isOptional;
    }

    /**
     * A null auto-translation Boolean is treated as false; isChatEnabled forwards here.
     */
    public final boolean isAutoTranslation(SQLiteDatabase db) {
        boolean isTrans = false;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            AppConfig.GeneralSetting generalSetting = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, AppConfig.GeneralSetting.class);
            if (generalSetting != null) {
                Boolean autoTrans = generalSetting.getAutoTranslation();
                isTrans = autoTrans != null ? autoTrans : false;
            }
        }
        cursor.close();
        return isTrans;
    }

    /**
     * A null Boolean in the JSON counts as false; isPaxAppEnabled forwards here.
     */
    public final boolean isIntercityShowRequestTabOnDriverApp(SQLiteDatabase db) {
        boolean isShowTab = false;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            AppConfig.GeneralSetting generalSetting = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, AppConfig.GeneralSetting.class);
            if (generalSetting != null) {
                Boolean showTab = generalSetting.getIntercityShowRequestTabOnDriverApp();
                isShowTab = showTab != null ? showTab : false;
            }
        }
        cursor.close();
        return isShowTab;
    }

    /**
     * Stored as 1/0 by saveFleetInfo; isBiometricEnabled forwards here.
     */
    public final boolean isSuperApp(SQLiteDatabase db) {
        boolean isSuperApp = false;
        Cursor cursor = db.rawQuery("SELECT superApp FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isSuperApp = (cursor.getInt(0) > 0);

        cursor.close();
        return isSuperApp;
    }

    /**
     * Stored as 1/0 by saveFleetInfo; no row gives false.
     */
    public final boolean isCapitalLetter(SQLiteDatabase db) {
        boolean isCapitalLetter = false;
        Cursor cursor = db.rawQuery("SELECT capitalLetter FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isCapitalLetter = (cursor.getInt(0) > 0);

        cursor.close();
        return isCapitalLetter;
    }

    /**
     * Text comparison with "true", because format24Hour is stored as text rather than 1/0.
     */
    public final boolean isFormat24Hour(SQLiteDatabase db) {
        boolean isFormat24Hour = false;
        Cursor cursor = db.rawQuery("SELECT format24Hour FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(0);
            isFormat24Hour = Objects.equals("true", text);
        }
        cursor.close();
        return isFormat24Hour;
    }

    /**
     * Stored as 1/0; isBookingEnabled forwards here.
     */
    public final boolean isOneActiveOnDemandBooking(SQLiteDatabase db) {
        boolean oneActiveOnDemandBooking = false;
        Cursor cursor = db.rawQuery("SELECT oneActiveOnDemandBooking FROM FleetInfo", null);
        if (cursor.moveToFirst())
            oneActiveOnDemandBooking = (cursor.getInt(0) > 0);

        cursor.close();
        return oneActiveOnDemandBooking;
    }

    /**
     * Text comparison with "true", matching how saveFleetInfo stores limitItemValue; isRecentOrder
     * forwards here.
     */
    public final boolean isLimitItemValue(SQLiteDatabase db) {
        boolean isLimitItemValue = false;
        Cursor cursor = db.rawQuery("SELECT limitItemValue FROM FleetInfo", null);
        if (cursor.moveToFirst()){
            String text = cursor.getString(0);
            isLimitItemValue = Objects.equals("true", text);
        }
        cursor.close();
        return isLimitItemValue;
    }

    /**
     * True when at least one active PaymentMethod row of type credit exists, as saved by the last
     * savePaymentMethods call; isPaymentEnabled and isCardRequired forward here.
     */
    public final boolean hasActiveCreditPayment(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE P_isActive =1 and p_type='credit'", null);
        boolean moveToFirst = cursor.moveToFirst();

        cursor.close();
        return moveToFirst;
    }

    /**
     * Stored as 1/0; isFavoritesEnabled forwards here.
     */
    public final boolean isShowCompany(SQLiteDatabase db) {
        boolean isShow = false;
        Cursor cursor = db.rawQuery("SELECT showCompany FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isShow = cursor.getInt(0) > 0;

        cursor.close();
        return isShow;
    }

    /**
     * Stored as 1/0; isTripSharingEnabled forwards here.
     */
    public final boolean isShowTrackLink(SQLiteDatabase db) {
        boolean isShow = false;
        Cursor cursor = db.rawQuery("SELECT showTrackLink FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isShow = cursor.getInt(0) > 0;

        cursor.close();
        return isShow;
    }

    /**
     * Stored as 1/0; isRatingEnabled forwards here.
     */
    public final boolean isRemindPaxToRate(SQLiteDatabase db) {
        boolean isRemind = false;
        Cursor cursor = db.rawQuery("SELECT remindPaxToRate FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isRemind = cursor.getInt(0) > 0;

        cursor.close();
        return isRemind;
    }

    /**
     * Stored as 1/0; isAppVersionOutdated forwards here.
     */
    public final boolean isRemindRateApp(SQLiteDatabase db) {
        boolean isRemind = false;
        Cursor cursor = db.rawQuery("SELECT remindRateApp FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isRemind = cursor.getInt(0) > 0;

        cursor.close();
        return isRemind;
    }

    /**
     * The result is inverted: true when requiredDestination is 0 or negative. With no row it
     * returns false, the same answer as when a destination is required.
     */
    public final boolean isRequiredDestinationOff(SQLiteDatabase db) {
        boolean isRequiredOff = false;
        Cursor cursor = db.rawQuery("SELECT requiredDestination FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isRequiredOff = cursor.getInt(0) <= 0;

        cursor.close();
        return isRequiredOff;
    }

    /**
     * Stored as 1/0; no row gives false.
     */
    public final boolean isAllowCreateBookingEstimateGtBalance(SQLiteDatabase db) {
        boolean isAllow = false;
        Cursor cursor = db.rawQuery("SELECT allowCreateBookingEstimateGtBalance FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isAllow = cursor.getInt(0) > 0;

        cursor.close();
        return isAllow;
    }

    /**
     * Starts true, but it stays true in one case only: referralModel parses to an active object
     * and no referralInfoModel is stored. For example, no row leaves referralModel null and gives
     * false. isReferralEnabled forwards here.
     */
    public final boolean isReferralEligible(SQLiteDatabase db){
        boolean isGranted= true;
        Referral referralInfoModel=null;
        Referral referralModel=null;
        Cursor cursor=db.rawQuery("SELECT referralModel, referralInfoModel FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value))
                referralModel=(new Gson()).fromJson(value,Referral.class);
            String value2= cursor.getString(1);
            if(!TextUtils.isEmpty(value2))
                referralInfoModel=(new Gson()).fromJson(value2,Referral.class);
        }
        cursor.close();

        // A stored referralInfoModel blocks eligibility even when referralModel is active; this
        // check runs before the active check.
        if(referralInfoModel!=null||referralModel==null)
            isGranted= false;
        else if(!referralModel.isActive())
            isGranted= false;
        return isGranted;
    }

    /**
     * False unless generalSetting parses; isFareTrackingEnabled forwards here.
     */
    public final boolean isAdvanceInfoCorp(SQLiteDatabase db){
        boolean isAdvance= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isAdvance=generalSetting.getAdvanceInfoCorp();

        }
        cursor.close();
        return isAdvance;
    }

    /**
     * Returns null when there is no row, no JSON, or the field is unset, so callers must handle
     * null; getAverageRating forwards here.
     */
    public final Double getIntercityTripTimeRange(SQLiteDatabase db){
        Double time=null;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        AppConfig.GeneralSetting generalSetting = null;
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
        }
        cursor.close();

        if(generalSetting != null){
            time = generalSetting.getIntercityTripTimeRange();
        }
        return time;
    }

    /**
     * Always returns a Pair: both sides are null when generalSetting is missing, and each side is
     * null when its own field is unset. getFleetHeaders forwards here.
     */
    public final Pair<String,String> getWorkingTimeRange(SQLiteDatabase db){
        AppConfig.GeneralSetting generalSetting=null;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
        }
        cursor.close();

        String timeFrom= generalSetting==null?null:generalSetting.getWorkingTimeFrom();
        String timeTo= generalSetting==null?null:generalSetting.getWorkingTimeTo();
        return new Pair<>(timeFrom,timeTo);
    }

    /**
     * Returns null when the setting or the field is absent; getMinCharge forwards here.
     */
    public final Integer getDriverStartTripBeforeSetTime(SQLiteDatabase db){
        Integer time=null;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        AppConfig.GeneralSetting generalSetting = null;
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
        }
        cursor.close();

        if(generalSetting != null){
            time = generalSetting.getDriverStartTripBeforeSetTime();
        }
        return time;
    }

    /**
     * False unless generalSetting parses; isVerificationRequired forwards here.
     */
    public final boolean isCompulsoryIdNationalIcInPaxApp(SQLiteDatabase db){
        boolean isCompulsory= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isCompulsory=generalSetting.getCompulsoryIdNationalIcInPaxApp();

        }
        cursor.close();
        return isCompulsory;
    }

    /**
     * False unless generalSetting parses; isTermsRequired forwards here.
     */
    public final boolean isCompulsoryNationalIcDocumentInPaxApp(SQLiteDatabase db){
        boolean isCompulsory= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isCompulsory=generalSetting.getCompulsoryNationalIcDocumentInPaxApp();

        }
        cursor.close();
        return isCompulsory;
    }

    /**
     * False unless generalSetting parses; isCorporateEnabled forwards here.
     */
    public final boolean isRegAsCorpTraveler(SQLiteDatabase db){
        boolean isRegAsCorpTraveler= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isRegAsCorpTraveler=generalSetting.getRegAsCorpTraveler();

        }
        cursor.close();
        return isRegAsCorpTraveler;
    }

    /**
     * SOSDefault is always written by saveFleetInfo, so a missing SOS setting is stored as the
     * text null, which parses to null and gives false. isCreditCardEnabled forwards here.
     */
    public final boolean isSosPassengerEnabled(SQLiteDatabase db){
        boolean isEnabled= false;
        Cursor cursor=db.rawQuery("SELECT SOSDefault FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.SosSetting sosSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.SosSetting.class);
            if(sosSetting!=null)
                isEnabled=sosSetting.getPassenger();

        }
        cursor.close();
        return isEnabled;
    }

    /**
     * The default phone is returned only while the passenger flag is on; with the flag off or no
     * phone set the result is "". getFleetContact and getSosNumbers forward here.
     */
    public final String getSosPhoneDefault(SQLiteDatabase db){
        String phoneDefault= "";
        Cursor cursor=db.rawQuery("SELECT SOSDefault FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                AppConfig.SosSetting sosSetting=(new Gson()).fromJson(value,AppConfig.SosSetting.class);
                // Literal "null" text parses to a null sosSetting, which leaves the result "".
                if(sosSetting!=null && sosSetting.getPassenger()){
                    String phone=sosSetting.getPhoneDefault();
                    if(phone!=null)
                        phoneDefault=phone;
                }
            }
        }
        cursor.close();
        return phoneDefault;
    }

    /**
     * False unless generalSetting parses; isPromoEnabled and isVoucherEnabled both forward here.
     */
    public final boolean isPromoForVerifiedPax(SQLiteDatabase db){
        boolean promo= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                promo=generalSetting.getPromoForVerifiedPax();

        }
        cursor.close();
        return promo;
    }

    /**
     * Stored as 1/0; isTipEnabled forwards here.
     */
    public final boolean isTipActive(SQLiteDatabase db){
        boolean isTip= false;
        Cursor cursor=db.rawQuery("SELECT tipActive FROM FleetInfo", null);
        if(cursor.moveToFirst())
            isTip= (cursor.getInt(0)>0);

        cursor.close();
        return isTip;
    }

    /**
     * Returns the stored integer, 0 when there is no row; getDisplayMode and getMaxStops forward
     * here.
     */
    public final int getGoogleAddress(SQLiteDatabase db){
        int googleAddress=0;
        Cursor cursor=db.rawQuery("SELECT googleAddress FROM FleetInfo", null);
        if(cursor.moveToFirst())
            googleAddress=(cursor.getInt(0));

        cursor.close();
        return googleAddress;
    }


    /**
     * Returns an empty list when there is no row or the column is empty, and otherwise the list
     * Gson builds from the JSON array. getFleetTags forwards here.
     */
    public final ArrayList<String> getMaskedPhoneNumbers(SQLiteDatabase db){
        ArrayList<String> maskedNumbers=new ArrayList<>();

        Cursor cursor=db.rawQuery("SELECT maskedPhoneNumber FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String masked= cursor.getString(0);

            if(!(masked==null||masked.length()==0)){
                Object fromJson = new Gson().fromJson(masked, new MaskedPhoneListType().getType());
                // The raw cast holds because MaskedPhoneListType asks Gson for an ArrayList of
                // strings.
                maskedNumbers = (ArrayList) fromJson;
            }

        }

        cursor.close();
        return maskedNumbers;
    }

    /**
     * Null when the column is empty or there is no row; getFeatureSetting forwards here.
     */
    public final FleetConfig.MenuApi getMenuId(SQLiteDatabase db){
        FleetConfig.MenuApi menu=null;
        Cursor cursor=db.rawQuery("SELECT menuId FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String masked= cursor.getString(0);
            if(!(masked==null||masked.length()==0))
                menu = new Gson().fromJson(masked, FleetConfig.MenuApi.class);
        }
        cursor.close();
        return menu;
    }

    /**
     * Only updateCountryAndBrand writes this column; null without a row. getFleetZones forwards
     * here.
     */
    public final String getGlobalZoneDisplayName(SQLiteDatabase db){
        String cur=null;
        Cursor cursor=db.rawQuery("SELECT globalZoneDisplayName FROM FleetInfo", null);
        if(cursor.moveToFirst())
            cur= (cursor.getString(0));

        cursor.close();
        return cur;
    }

    /**
     * The query has no ORDER BY, so with several currencies it returns whichever row SQLite yields
     * first; null when the table is empty. getCurrency forwards here.
     */
    public final String getCurrencyIso(SQLiteDatabase db){
        String cur=null;
        Cursor cursor=db.rawQuery("SELECT C_iso FROM Currency", null);
        if(cursor.moveToFirst())
            cur= (cursor.getString(0));

        cursor.close();
        return cur;
    }

    /**
     * Walks every Currency row; an empty table gives an empty list, never null.
     */
    public final List<CurrencyItem> getCurrencies(SQLiteDatabase db){
        Cursor cursor=db.rawQuery("SELECT * FROM Currency", null);
        ArrayList<CurrencyItem> l=new ArrayList<>();
        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                l.add(readCurrency(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return l;
    }

    /**
     * Reads by column name, so the cursor must include C_iso and C_symbol, as the SELECT * on
     * Currency does.
     */
    public final CurrencyItem readCurrency(Cursor cursor){
        CurrencyItem item=new CurrencyItem();
        item.setIso( cursor.getString(cursor.getColumnIndex("C_iso")));
        item.setSymbol( cursor.getString(cursor.getColumnIndex("C_symbol")));
        return item;
    }

    /**
     * Includes only rows saved with P_isActive = 1; gives an empty list when there are none.
     * getPaymentMethods forwards here.
     */
    public final List<PaymentMethod> getActivePaymentMethods(SQLiteDatabase db){
        Cursor cursor=db.rawQuery("SELECT * FROM PaymentMethod WHERE P_isActive =?", new String[]{"1"});
        ArrayList<PaymentMethod> l=new ArrayList<>();
        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                l.add(readPaymentMethod(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return l;
    }

    /**
     * Returns the first active method of the given type, or null; the type is bound as a
     * parameter. getPaymentMethod forwards here.
     */
    public final PaymentMethod getPaymentMethodByType(SQLiteDatabase db, String p_TYPE){
        String sql="SELECT * FROM PaymentMethod WHERE p_type =? and P_isActive = 1";
        Cursor cursor=db.rawQuery(sql, new String[]{p_TYPE});
        PaymentMethod paymentMethod = null;
        if(cursor.moveToFirst()){
            paymentMethod=readPaymentMethod(cursor);
        }
        cursor.close();
        return paymentMethod;
    }

    /**
     * Expects a SELECT * cursor on PaymentMethod positioned on a row; int flags are turned back
     * into booleans with > 0.
     */
    public final PaymentMethod readPaymentMethod(Cursor cursor){
        PaymentMethod paymentMethod=new PaymentMethod();
        paymentMethod.setType( cursor.getString(cursor.getColumnIndex("p_type")));
        paymentMethod.setGateway( cursor.getString(cursor.getColumnIndex("p_gateway")));

        paymentMethod.setChargeExtraAmount(cursor.getDouble(cursor.getColumnIndex("chargeExtraAmount")));
        paymentMethod.setChargeExtraType( cursor.getString(cursor.getColumnIndex("chargeExtraType")));
        paymentMethod.setCorporateName( cursor.getString(cursor.getColumnIndex("corporateName")));
        paymentMethod.setBalance(cursor.getDouble(cursor.getColumnIndex("p_balance")));

        paymentMethod.setRequireEmail(cursor.getInt(cursor.getColumnIndex("p_require_email"))>0);
        paymentMethod.setRequireName(cursor.getInt(cursor.getColumnIndex("p_require_name"))>0);
        paymentMethod.setBankVerification(cursor.getInt(cursor.getColumnIndex("p_bank_verification"))>0);

        // zipCode was stored as 1 only for an enabled zip code, so this rebuilds a ZipCode object
        // carrying only that flag.
        paymentMethod.setZipCode(new PaymentMethod.ZipCode( cursor.getInt(cursor.getColumnIndex("zipCode"))>0 ));

        // active is not read from the row: both queries that call this select only P_isActive = 1,
        // so true matches the stored value.
        paymentMethod.setActive(true);

        // p_support_methods holds the JSON list savePaymentMethods wrote; Gson gives null for a
        // NULL column or the text null.
        String supportMethods=cursor.getString(cursor.getColumnIndex("p_support_methods"));
        Type listType=(new SupportedMethodListType()).getType();
        Gson gson = new Gson();
        ArrayList<SupportedMethod> methods = gson.fromJson(supportMethods, listType);
        paymentMethod.setSupportedMethods( methods);
        return paymentMethod;
    }

    /**
     * False unless generalSetting parses.
     */
    public final boolean isHideFareOnPaxAppForAllCorporateBookings(SQLiteDatabase db){
        boolean isHideFare= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isHideFare=generalSetting.getHideFareOnPaxAppForAllCorporateBookings();

        }
        cursor.close();
        return isHideFare;
    }

    /**
     * A null Boolean leaves the result false; isLoyaltyEnabled forwards here.
     */
    public final boolean isShowFareBreakdown(SQLiteDatabase db){
        boolean isFareBreakdown= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null){
                Boolean showFareBreakdown= generalSetting.getShowFareBreakdown();
                if(showFareBreakdown!=null)
                    isFareBreakdown= showFareBreakdown;
            }

        }
        cursor.close();
        return isFareBreakdown;
    }

    /**
     * Returns the stored phone, "" without a row; getFleetPhone forwards here.
     */
    public final String getPhone(SQLiteDatabase db){
        String phone = "";
        Cursor cursor=db.rawQuery("SELECT phone FROM FleetInfo", null);
        if(cursor.moveToFirst())
            phone=(cursor.getString(0));

        cursor.close();
        return phone;
    }

    /**
     * No empty check here: for a NULL column or the text null Gson returns null, which the method
     * returns. The column is looked up by name, matching the SELECT.
     */
    public final List<AppConfig.TipDefaultValue> getTipDefaultValues(SQLiteDatabase db){
        List<AppConfig.TipDefaultValue> l=null;
        Cursor cursor=db.rawQuery("SELECT tipDefaultValues FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String tipDefaultValue= cursor.getString(cursor.getColumnIndex("tipDefaultValues"));

            Type listType=(new TipDefaultListType()).getType();
            Gson gson = new Gson();
            l=gson.fromJson(tipDefaultValue, listType);
        }
        cursor.close();
        return l;
    }

    /**
     * Same null pass-through as getTipDefaultValues: no row or no JSON gives null.
     */
    public final List<Price> getLimitItemByCurrencies(SQLiteDatabase db){
        List<Price> l=null;
        Cursor cursor=db.rawQuery("SELECT limitItemByCurrencies FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String limitItemByCurrencies= cursor.getString(0);

            Type listType=(new LimitItemCurrencyListType()).getType();
            Gson gson = new Gson();
            l=gson.fromJson(limitItemByCurrencies, listType);
        }
        cursor.close();
        return l;
    }

    /**
     * Null when the column is empty or holds the text null.
     */
    public final PaymentMethods getTipPaymentMethod(SQLiteDatabase db){
        PaymentMethods m=null;
        Cursor cursor=db.rawQuery("SELECT tipPaymentMethod FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String tipPaymentMethod= cursor.getString(0);
            if(!TextUtils.isEmpty(tipPaymentMethod)){
                m= (new Gson()).fromJson(tipPaymentMethod, PaymentMethods.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * No empty check: Gson gives null for a NULL column or the text null. getFleetServices
     * forwards here.
     */
    public final List<AppShortcut> getAppShortcuts(SQLiteDatabase db){
        List<AppShortcut> l=null;
        Cursor cursor=db.rawQuery("SELECT appShortcuts FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String appShortcuts= cursor.getString(0);

            Type listType=(new AppShortcutListType()).getType();
            Gson gson = new Gson();
            l=gson.fromJson(appShortcuts, listType);
        }
        cursor.close();
        return l;
    }

    /**
     * Reads both columns in one query; the email is attached only when the social JSON parsed to
     * an object, so with no social setting null is returned and the email is dropped.
     */
    public final AppConfig.SupportSocial getSupportSocial(SQLiteDatabase db){
        AppConfig.SupportSocial m=null;
        Cursor cursor=db.rawQuery("SELECT fleet_support_social, fleet_email_support FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String social= cursor.getString(0);
            if(!TextUtils.isEmpty(social)){
                m= new Gson().fromJson(social, AppConfig.SupportSocial.class);
            }

            String email= cursor.getString(1);
            if(!TextUtils.isEmpty(email))
                if(m != null){
                    m.setEmail(email);
                }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when aboutSetting is empty, holds the text null, or there is no row.
     */
    public final AppConfig.About getAboutSetting(SQLiteDatabase db){
        AppConfig.About m=null;
        Cursor cursor=db.rawQuery("SELECT aboutSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String aboutSetting= cursor.getString(0);
            if(!TextUtils.isEmpty(aboutSetting)){
                m = new Gson().fromJson(aboutSetting, AppConfig.About.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Update only: with no FleetInfo row nothing is written, and null input is ignored entirely.
     * savePayment forwards here.
     */
    public final void saveAboutSetting(SQLiteDatabase db, AppConfig.About aboutSetting){
        if(aboutSetting != null){
            ContentValues values=new ContentValues();
            values.put("aboutSetting", (new Gson()).toJson(aboutSetting));
            db.update("FleetInfo",values, null, null);
        }
    }

    /**
     * Null when the column is empty or the text null.
     */
    public final AppConfig.ReferralSetting getReferralFleet(SQLiteDatabase db){
        AppConfig.ReferralSetting m=null;
        Cursor cursor=db.rawQuery("SELECT referralFleet FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String referralFleet= cursor.getString(0);
            if(!TextUtils.isEmpty(referralFleet)){
                m = new Gson().fromJson(referralFleet, AppConfig.ReferralSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * referralInfoModel is written by saveReferralInfoModel and setReferralInfoModel; getReferral
     * and getReferralResponse forward here.
     */
    public final Referral getReferralInfoModel(SQLiteDatabase db){
        Referral m=null;
        Cursor cursor=db.rawQuery("SELECT  referralInfoModel FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String referralInfoModel= cursor.getString(0);
            if(!TextUtils.isEmpty(referralInfoModel)){
                m = new Gson().fromJson(referralInfoModel, Referral.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Parses the same way as getReferralInfoModel, so the text null written by
     * setReferralInfoModel with a null response counts as absent.
     */
    public final boolean hasReferralInfoModel(SQLiteDatabase db){
        Referral m=null;
        Cursor cursor=db.rawQuery("SELECT  referralInfoModel FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String referralInfoModel= cursor.getString(0);
            if(!TextUtils.isEmpty(referralInfoModel)){
                m = new Gson().fromJson(referralInfoModel, Referral.class);
            }
        }
        cursor.close();
        return m==null?false:true;
    }

    /**
     * PaxReferralType lets Gson build the nested UserProfile.PaxReferral; null when the column is
     * empty or there is no row.
     */
    public final UserProfile.PaxReferral getPaxReferral(SQLiteDatabase db){
        UserProfile.PaxReferral m=null;
        Cursor cursor=db.rawQuery("SELECT paxReferral FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String paxReferral= cursor.getString(0);
            if(!(
                    paxReferral==null
                            ||paxReferral.length()==0
                    ) ){

                m = (new Gson()).fromJson(paxReferral, (new PaxReferralType()).getType());
            }
        }
        cursor.close();
        return m;
    }


    /**
     * martActive uses the same FoodSetting shape as foodActive; getMartSetting forwards here.
     */
    public final AppConfig.FoodSetting getMartActive(SQLiteDatabase db){
        AppConfig.FoodSetting m=null;
        Cursor cursor=db.rawQuery("SELECT martActive FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String martActive= cursor.getString(0);
            if(!TextUtils.isEmpty(martActive)){
                m = new Gson().fromJson(martActive, AppConfig.FoodSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getFoodSetting forwards here.
     */
    public final AppConfig.FoodSetting getFoodActive(SQLiteDatabase db){
        AppConfig.FoodSetting m=null;
        Cursor cursor=db.rawQuery("SELECT foodActive FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String foodActive= cursor.getString(0);
            if(!TextUtils.isEmpty(foodActive)){
                m = new Gson().fromJson(foodActive, AppConfig.FoodSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getIntercitySetting forwards here.
     */
    public final AppConfig.IntercitySetting getIntercityActive(SQLiteDatabase db){
        AppConfig.IntercitySetting m=null;
        Cursor cursor=db.rawQuery("SELECT intercityActive FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String intercityActive= cursor.getString(0);
            if(!TextUtils.isEmpty(intercityActive)){
                m = new Gson().fromJson(intercityActive, AppConfig.IntercitySetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getDeliverySetting and isDeliveryEnabled use it.
     */
    public final AppConfig.DeliverySetting getDeliveryActive(SQLiteDatabase db){
        AppConfig.DeliverySetting m=null;
        Cursor cursor=db.rawQuery("SELECT deliveryActive FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String deliveryActive= cursor.getString(0);
            if(!TextUtils.isEmpty(deliveryActive)){
                m = new Gson().fromJson(deliveryActive, AppConfig.DeliverySetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getTransportSetting forwards here.
     */
    public final AppConfig.TransportSetting getTransportActive(SQLiteDatabase db){
        AppConfig.TransportSetting m=null;
        Cursor cursor=db.rawQuery("SELECT transportActive FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String transportActive= cursor.getString(0);
            if(!TextUtils.isEmpty(transportActive)){
                m = new Gson().fromJson(transportActive, AppConfig.TransportSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getAppConfig copies it.
     */
    public final AppConfig.VoipSetting getVoipSetting(SQLiteDatabase db){
        AppConfig.VoipSetting m=null;
        Cursor cursor=db.rawQuery("SELECT voipSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String voipSetting= cursor.getString(0);
            if(!TextUtils.isEmpty(voipSetting)){
                m = new Gson().fromJson(voipSetting, AppConfig.VoipSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Returns the entry whose currency ISO equals currencyIso, or null when rounding is missing,
     * disabled or has no match. For example, with rounding enabled, two entries and currencyIso
     * equal to the second one's ISO, the second entry is returned; the loop stops at the first
     * match.
     */
    public final AppConfig.RoundingCurrency getRoundingByCurrency(SQLiteDatabase db, String currencyIso){
        AppConfig.RoundingCurrency roundingByCurrency=null;
        Cursor cursor=db.rawQuery("SELECT rounding FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String rounding= cursor.getString(0);
            if(!TextUtils.isEmpty(rounding)){

                AppConfig.RoundingSetting roundingSetting = new Gson().fromJson(rounding, AppConfig.RoundingSetting.class);
                if(roundingSetting.getEnable()){
                    Iterable roundingByCurrencies=roundingSetting.getRoundingByCurrencies();
                    if(roundingByCurrencies!=null) {
                        Iterator iterator = roundingByCurrencies.iterator();

                        Object element;
                        while (iterator.hasNext()) {
                            element = iterator.next();
                            // Objects.equals also lets a null currencyIso match an entry whose ISO
                            // is null.
                            if (Objects.equals(((AppConfig.RoundingCurrency) element).getCurrencyISO(), currencyIso)) {
                                roundingByCurrency = (AppConfig.RoundingCurrency) element;
                                break;
                            }
                        }
                    }
                }
            }
        }
        cursor.close();
        return roundingByCurrency;
    }

    /**
     * Replaces the whole Currency table: a delete with where "1" removes every row, then each item
     * is inserted. The same ContentValues is reused, but each pass overwrites both keys, so no
     * value carries over between rows.
     */
    public final void saveCurrencies(SQLiteDatabase db, List<CurrencyItem> currencies){

        db.delete("Currency","1",null);
        ContentValues values=new ContentValues();
        for (CurrencyItem currency:currencies) {
            values.put("C_iso", currency.getIso());
            values.put("C_symbol", currency.getSymbol());
            db.insert("Currency",null,values);
        }
    }
    /**
     * Replaces the whole PaymentMethod table; each pass puts every key again, so reusing one
     * ContentValues carries nothing over from the previous method.
     */
    public final void savePaymentMethods(SQLiteDatabase db, List<PaymentMethod> methods){
        db.delete("PaymentMethod","1",null);
        ContentValues values=new ContentValues();
        for (PaymentMethod paymentMethod:methods) {
            values.put("p_type", paymentMethod.getType());
            values.put("P_isActive", (paymentMethod.isActive()?1:0));

            // zipCode is 1 only when a ZipCode object exists and its enable equals true; a missing
            // object or a null enable stores 0.
            values.put("zipCode", Objects.equals(paymentMethod.getZipCode()!=null?paymentMethod.getZipCode().getEnable():null,true)?1:0);
            values.put("p_require_email",(paymentMethod.getRequireEmail()?1:0));
            values.put("p_require_name",(paymentMethod.getRequireName()?1:0));
            values.put("p_bank_verification",(paymentMethod.getBankVerification()?1:0));

            values.put("p_gateway", paymentMethod.getGateway());

            values.put("chargeExtraType", paymentMethod.getChargeExtraType());
            values.put("chargeExtraAmount", paymentMethod.getChargeExtraAmount());
            values.put("corporateName", paymentMethod.getCorporateName());

            values.put("p_balance", paymentMethod.getBalance());
            // Supported methods are stored as JSON, which readPaymentMethod parses back with
            // SupportedMethodListType.
            values.put("p_support_methods",(new Gson()).toJson(paymentMethod.getSupportedMethods()));
            db.insert("PaymentMethod",null,values);
        }

    }

    /**
     * Upsert; a null referral stores SQL NULL, which the readers treat as absent. saveReferral and
     * saveReferralCode forward here.
     */
    public final void saveReferralInfoModel(SQLiteDatabase db, Referral referral) {
        ContentValues values=new ContentValues();
        values.put("referralInfoModel", referral==null?null:(new Gson()).toJson(referral));

        int update = db.update("FleetInfo",values, null, null);
        if(update==0)
            db.insert("FleetInfo",null,values);

    }

    /**
     * Update only, with no insert; a null response is stored as the text null rather than SQL
     * NULL. saveResponseData forwards here.
     */
    public final void setReferralInfoModel(SQLiteDatabase db, Referral response){
        ContentValues values=new ContentValues();
        values.put("referralInfoModel", (new Gson()).toJson(response));

        db.update("FleetInfo",values, null, null);
    }

    /**
     * Null when empty or the text null; getReferralCode forwards here.
     */
    public final ReferralCode getUserReferralModel(SQLiteDatabase db){
        ReferralCode m=null;
        Cursor cursor=db.rawQuery("SELECT userReferralModel FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String referralCode= cursor.getString(0);
            if(!TextUtils.isEmpty(referralCode)){
                m = (new Gson()).fromJson(referralCode, ReferralCode.class);
            }
        }
        cursor.close();
        return m;
    }
    /**
     * Upsert; unlike saveReferralModel, a null model is written as the text null. saveReferralInfo
     * forwards here.
     */
    public final void saveUserReferralModel(SQLiteDatabase db, ReferralCode model){
        ContentValues values=new ContentValues();
        values.put("userReferralModel", (new Gson()).toJson(model));

        int update = db.update("FleetInfo",values, null, null);
        if(update==0)
            db.insert("FleetInfo",null,values);
    }
    /**
     * Update only, so nothing is stored when FleetInfo has no row; saveReferralDetail forwards
     * here.
     */
    public final void setUserReferralModel(SQLiteDatabase db, ReferralCode response){
        ContentValues values=new ContentValues();
        values.put("userReferralModel", (new Gson()).toJson(response));

        db.update("FleetInfo",values, null, null);
    }

    /**
     * isReferralEligible parses this same column to decide eligibility.
     */
    public final Referral getReferralModel(SQLiteDatabase db){
        Referral m=null;
        Cursor cursor=db.rawQuery("SELECT referralModel FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String referralModel= cursor.getString(0);
            if(!TextUtils.isEmpty(referralModel)){
                m = (new Gson()).fromJson(referralModel, Referral.class);
            }
        }
        cursor.close();
        return m;
    }
    /**
     * Update only, so nothing is stored when FleetInfo has no row; saveResponse forwards here.
     */
    public final void setReferralModel(SQLiteDatabase db, Referral response){
        ContentValues values=new ContentValues();
        values.put("referralModel", (new Gson()).toJson(response));

        db.update("FleetInfo",values, null, null);
    }
    /**
     * Upsert; a null model stores SQL NULL, which makes isReferralEligible return false.
     */
    public final void saveReferralModel(SQLiteDatabase db, Referral referralModel) {
        ContentValues values=new ContentValues();
        values.put("referralModel", referralModel==null?null:(new Gson()).toJson(referralModel));

        int update = db.update("FleetInfo",values, null, null);
        if(update==0)
            db.insert("FleetInfo",null,values);

    }

    /**
     * Returns the stored domain, null without a row.
     */
    public final String getReferralDomain(SQLiteDatabase db){
        String referralDomain=null;
        Cursor cursor=db.rawQuery("SELECT referralDomain FROM FleetInfo", null);
        if(cursor.moveToFirst())
            referralDomain=(cursor.getString(0));

        cursor.close();
        return referralDomain;
    }

    /**
     * Null without a row; saveFleetInfo writes it only when non-empty. getFleetAddress forwards
     * here.
     */
    public final String getBrandName(SQLiteDatabase db){
        String brandName=null;
        Cursor cursor=db.rawQuery("SELECT brandName FROM FleetInfo", null);
        if(cursor.moveToFirst())
            brandName=(cursor.getString(0));

        cursor.close();
        return brandName;
    }

    /**
     * Null when empty or the text null.
     */
    public final AppConfig.AdditionalService getAdditionalService(SQLiteDatabase db){
        AppConfig.AdditionalService m=null;
        Cursor cursor=db.rawQuery("SELECT additionalService FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = new Gson().fromJson(value, AppConfig.AdditionalService.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null input is ignored, and the update result is discarded, so with no FleetInfo row nothing
     * is saved. saveBookingOption forwards here.
     */
    public final void saveAdditionalService(SQLiteDatabase db,
                                            AppConfig.AdditionalService additionalService) {
        if(additionalService != null){
            String value = new Gson().toJson(additionalService);
            updateAdditionalService(db, value);
        }
    }

    /**
     * Stores the given JSON text as it is; returns true when a row was updated and false when
     * FleetInfo is empty, since no insert follows.
     */
    public final boolean updateAdditionalService(SQLiteDatabase db, String
            additionalService) {
        ContentValues values=new ContentValues();
        values.put("additionalService", additionalService);
        int update = db.update("FleetInfo",values, null, null);
        return update!=0;
    }

    /**
     * Null when empty or the text null; getWalletSetting and isWalletEnabled use it.
     */
    public final WalletDetails getWalletSettingModel(SQLiteDatabase db){
        WalletDetails m=null;
        Cursor cursor=db.rawQuery("SELECT walletSettingModel FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = new Gson().fromJson(value, WalletDetails.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getFleetRules forwards here.
     */
    public final OutstandingPayment getOutstandingSetting(SQLiteDatabase db){
        OutstandingPayment m=null;
        Cursor cursor=db.rawQuery("SELECT outstandingSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = (new Gson()).fromJson(value, OutstandingPayment.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty; getFleetPolicy forwards here.
     */
    public final AppConfig.LimitPobDistance getLimitPobDistance(SQLiteDatabase db){
        AppConfig.LimitPobDistance m=null;
        Cursor cursor=db.rawQuery("SELECT limitPOBDistance FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = (new Gson()).fromJson(value, AppConfig.LimitPobDistance.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Returns the whole parsed general setting; the flag readers above each parse the same column
     * again on their own.
     */
    public final AppConfig.GeneralSetting getGeneralSetting(SQLiteDatabase db){
        AppConfig.GeneralSetting m=null;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = (new Gson()).fromJson(value, AppConfig.GeneralSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Returns the setting only when it parsed and is enabled; a stored but disabled setting reads
     * as null, the same as no setting.
     */
    public final AppConfig.PlaybackSetting getPlaybackSetting(SQLiteDatabase db){
        AppConfig.PlaybackSetting m=null;
        Cursor cursor=db.rawQuery("SELECT playbackSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = (new Gson()).fromJson(value, AppConfig.PlaybackSetting.class);
            }
        }
        cursor.close();
        if(m != null && m.getEnable()){
            return m;
        } else{
            return null;
        }
    }

    /**
     * Upsert; null clears the column to SQL NULL, which isSmsMarketingEnabled reads as off.
     * saveNotification forwards here.
     */
    public final void setSmsMarketing(SQLiteDatabase db, SmsSettings response){
        ContentValues values=new ContentValues();
        values.put("SMSMarketing", response == null ? null :(new Gson()).toJson(response));

        int update = db.update("FleetInfo",values, null, null);
        if(update==0)
            db.insert("FleetInfo",null,values);
    }

    /**
     * Null when empty or the text null.
     */
    public final AppConfig.EventSetting getEventSetting(SQLiteDatabase db){
        AppConfig.EventSetting m =null;
        Cursor cursor = db.rawQuery("SELECT eventSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                m = (new Gson()).fromJson(value, AppConfig.EventSetting.class);
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Null when empty or the text null; getSyncPaxProfileSetting forwards here.
     */
    public final AppConfig.SyncPaxProfileSetting getSyncPaxProfile(SQLiteDatabase db){
        AppConfig.SyncPaxProfileSetting syncPaxProfileSetting = null;
        Cursor cursor=db.rawQuery("SELECT SyncPaxProfile FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            if(!TextUtils.isEmpty(value)){
                syncPaxProfileSetting = new Gson().fromJson(value, AppConfig.SyncPaxProfileSetting.class);
            }
        }
        cursor.close();
        return syncPaxProfileSetting;
    }


    /**
     * False unless generalSetting parses.
     */
    public final boolean isGenderRequireInPaxApp(SQLiteDatabase db){
        boolean isCompulsory= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isCompulsory=generalSetting.getGenderRequireInPaxApp();

        }
        cursor.close();
        return isCompulsory;
    }

    /**
     * False unless generalSetting parses.
     */
    public final boolean isAllowPassengerToUploadDocument(SQLiteDatabase db){
        boolean isAllow= false;
        Cursor cursor=db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String value= cursor.getString(0);
            AppConfig.GeneralSetting generalSetting=TextUtils.isEmpty(value)? null:(new Gson()).fromJson(value,AppConfig.GeneralSetting.class);
            if(generalSetting!=null)
                isAllow=generalSetting.getAllowPassengerToUploadDocument();

        }
        cursor.close();
        return isAllow;
    }

    /**
     * Update only; null is written as the text null, which getFaceMaskAuth parses back to null.
     * saveFleetSetting forwards here.
     */
    public final void setFaceMaskAuth(SQLiteDatabase db, AppConfig.FaceMaskAuth faceMaskAuth) {
        ContentValues values=new ContentValues();
        values.put("faceMaskAuth", (new Gson()).toJson(faceMaskAuth));

        db.update("FleetInfo",values, null, null);
    }
    /**
     * Null when the column is empty or there is no row; isFaceMaskRequired builds on this value.
     */
    public final AppConfig.FaceMaskAuth getFaceMaskAuth(SQLiteDatabase db){
        AppConfig.FaceMaskAuth m=null;
        Cursor cursor=db.rawQuery("SELECT faceMaskAuth FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String masked= cursor.getString(0);
            if(!(masked == null || masked.length() == 0))
                m = new Gson().fromJson(masked, AppConfig.FaceMaskAuth.class);
        }
        cursor.close();
        return m;
    }


    /**
     * TranslationSettingType lets Gson build the nested UserProfile.Translation; getFleetProfile
     * forwards here.
     */
    public final UserProfile.Translation getTranslationSetting(SQLiteDatabase db){
        UserProfile.Translation m=null;
        Cursor cursor=db.rawQuery("SELECT translationSetting FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String setting= cursor.getString(0);
            if(!(
                    setting==null||
                            setting.length()==0
                    ) ){
                m = (new Gson()).fromJson(setting, (new TranslationSettingType()).getType());
            }
        }
        cursor.close();
        return m;
    }

    /**
     * Empty list when there is no row or the column is empty; the raw cast holds because
     * ServiceTypeListType asks Gson for an ArrayList.
     */
    public final ArrayList<ServiceSetting> getServiceTypes(SQLiteDatabase db){
        ArrayList<ServiceSetting> services=new ArrayList<>();
        Cursor cursor=db.rawQuery("SELECT serviceTypes FROM FleetInfo", null);
        if(cursor.moveToFirst()){
            String info= cursor.getString(0);
            if(!(
                    info==null||
                            info.length()==0
                    ) ){
                Object fromJson = new Gson().fromJson(info, new ServiceTypeListType().getType());
                services = (ArrayList) fromJson;
            }
        }
        cursor.close();
        return services;
    }

    // ---- Names LocalStore calls; each reads or writes the same column as the member it uses ----

    public final AppConfig.About getAbout(SQLiteDatabase db) {
        // Null when aboutSetting is empty, the text null, or there is no row.
        return getAboutSetting(db);
    }

    public final void savePayment(SQLiteDatabase db, AppConfig.About about) {
        // Writes the aboutSetting column through the update-only path, so null input or an empty
        // table changes nothing.
        saveAboutSetting(db, about);
    }

    public final AppConfig.FoodSetting getFoodSetting(SQLiteDatabase db) {
        // Reads the foodActive JSON; null when absent.
        return getFoodActive(db);
    }

    public final AppConfig.FoodSetting getMartSetting(SQLiteDatabase db) {
        // Reads the martActive JSON, which has the same FoodSetting shape as food.
        return getMartActive(db);
    }

    public final AppConfig.IntercitySetting getIntercitySetting(SQLiteDatabase db) {
        // Reads the intercityActive JSON; null when absent.
        return getIntercityActive(db);
    }

    public final AppConfig.DeliverySetting getDeliverySetting(SQLiteDatabase db) {
        // Reads the deliveryActive JSON; null when absent.
        return getDeliveryActive(db);
    }

    public final AppConfig.TransportSetting getTransportSetting(SQLiteDatabase db) {
        // Reads the transportActive JSON; null when absent.
        return getTransportActive(db);
    }

    public final AppConfig.SyncPaxProfileSetting getSyncPaxProfileSetting(SQLiteDatabase db) {
        // Reads the SyncPaxProfile JSON; null when absent.
        return getSyncPaxProfile(db);
    }

    public final WalletDetails getWalletSetting(SQLiteDatabase db) {
        // Reads the walletSettingModel JSON; null when absent.
        return getWalletSettingModel(db);
    }

    /** Read by DataRepositoryImpl.getLimitPobDistance. */
    public final AppConfig.LimitPobDistance getFleetPolicy(SQLiteDatabase db) {
        // Reads the limitPOBDistance JSON; null when absent.
        return getLimitPobDistance(db);
    }

    public final UserProfile.Translation getFleetProfile(SQLiteDatabase db) {
        // Reads the translationSetting JSON; null when absent.
        return getTranslationSetting(db);
    }

    public final Pair<String, String> getFleetHeaders(SQLiteDatabase db) {
        // A Pair of generalSetting's working-time-from and working-time-to; its sides may be null.
        return getWorkingTimeRange(db);
    }

    public final ArrayList<String> getFleetTags(SQLiteDatabase db) {
        // The masked phone numbers list; empty rather than null when nothing is stored.
        return getMaskedPhoneNumbers(db);
    }

    public final Double getAverageRating(SQLiteDatabase db) {
        // generalSetting's intercity trip time range, or null.
        return getIntercityTripTimeRange(db);
    }

    public final Integer getMinCharge(SQLiteDatabase db) {
        // generalSetting's driver start-trip-before time, or null.
        return getDriverStartTripBeforeSetTime(db);
    }

    public final int getDisplayMode(SQLiteDatabase db) {
        // The googleAddress integer, 0 without a row.
        return getGoogleAddress(db);
    }

    public final String getCurrency(SQLiteDatabase db) {
        // The ISO of the first Currency row, or null for an empty table.
        return getCurrencyIso(db);
    }

    public final String getFleetPhone(SQLiteDatabase db) {
        // The stored phone, "" without a row.
        return getPhone(db);
    }

    public final String getFleetWebsite(SQLiteDatabase db) {
        // Runs the website-and-logo query and keeps slot 0; null without a row.
        return getWebsiteAndLogo(db)[0];
    }

    public final String getFleetLogo(SQLiteDatabase db) {
        // Runs the same query again and keeps slot 1; null without a row.
        return getWebsiteAndLogo(db)[1];
    }

    /** The country name saveFleetInfo and updateCountryAndBrand write; null when there is no row. */
    public final String getFleetCountry(SQLiteDatabase db) {
        return readText(db, "countryName");
    }

    /** The support email saveFleetInfo writes; null when there is no row. */
    public final String getFleetEmail(SQLiteDatabase db) {
        return readText(db, "fleet_email_support");
    }

    /**
     * Shared reader for single text columns. The column name is joined into the SQL text, so it
     * must be a literal FleetInfo column name, as every caller here passes.
     */
    private String readText(SQLiteDatabase db, String column) {
        String text = null;
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM FleetInfo", null);
        if (cursor.moveToFirst())
            text = cursor.getString(0);
        cursor.close();
        return text;
    }

    public final List<PaymentMethod> getPaymentMethods(SQLiteDatabase db) {
        // Active methods only; empty list when none are active.
        return getActivePaymentMethods(db);
    }

    public final PaymentMethod getPaymentMethod(SQLiteDatabase db, String pType) {
        // First active method of that type, or null.
        return getPaymentMethodByType(db, pType);
    }

    public final void saveBookingOption(SQLiteDatabase db, AppConfig.AdditionalService option) {
        // Null input is ignored; nothing is stored without a FleetInfo row.
        saveAdditionalService(db, option);
    }

    public final void saveFleetSetting(SQLiteDatabase db, AppConfig.FaceMaskAuth setting) {
        // Update only; null becomes the text null.
        setFaceMaskAuth(db, setting);
    }

    public final void saveNotification(SQLiteDatabase db, SmsSettings notify) {
        // Upsert; null clears the SMSMarketing column.
        setSmsMarketing(db, notify);
    }

    public final Referral getReferral(SQLiteDatabase db) {
        // Reads referralInfoModel, not referralModel.
        return getReferralInfoModel(db);
    }

    public final void saveReferral(SQLiteDatabase db, Referral referral) {
        // Upsert of referralInfoModel; null stores SQL NULL.
        saveReferralInfoModel(db, referral);
    }

    public final void saveResponse(SQLiteDatabase db, Referral response) {
        // Writes referralModel, update only.
        setReferralModel(db, response);
    }

    public final Referral getReferralResponse(SQLiteDatabase db) {
        // Reads referralInfoModel, the same column as getReferral.
        return getReferralInfoModel(db);
    }

    public final void saveReferralCode(SQLiteDatabase db, Referral referral) {
        // Upsert of referralInfoModel, the same write as saveReferral.
        saveReferralInfoModel(db, referral);
    }

    public final void saveResponseData(SQLiteDatabase db, Referral response) {
        // Update only of referralInfoModel; null becomes the text null.
        setReferralInfoModel(db, response);
    }

    public final ReferralCode getReferralCode(SQLiteDatabase db) {
        // Reads the userReferralModel JSON; null when absent.
        return getUserReferralModel(db);
    }

    public final void saveReferralInfo(SQLiteDatabase db, ReferralCode model) {
        // Upsert of userReferralModel.
        saveUserReferralModel(db, model);
    }

    public final void saveReferralDetail(SQLiteDatabase db, ReferralCode referral) {
        // Update only of userReferralModel.
        setUserReferralModel(db, referral);
    }

    /** Gates the SOS button (PaymentCompletedFragment imvSOS). */
    public final boolean isCreditCardEnabled(SQLiteDatabase db) {
        // Reads SOSDefault's passenger flag; false when the SOS JSON is missing or the text null.
        return isSosPassengerEnabled(db);
    }

    /** Gates vehicle rating on the receipt (ReceiptFragment rateVehicle). */
    public final boolean isSupportEnabled(SQLiteDatabase db) {
        // carRating as 1/0; no row gives false.
        return isCarRating(db);
    }

    /** Gates the advance-info block of CorporateInfoFragment. */
    public final boolean isFareTrackingEnabled(SQLiteDatabase db) {
        // generalSetting's advance-info-corp flag.
        return isAdvanceInfoCorp(db);
    }

    /** Gates the sub-total detail dialog on receipts. */
    public final boolean isLoyaltyEnabled(SQLiteDatabase db) {
        // generalSetting's fare-breakdown flag, with null treated as false.
        return isShowFareBreakdown(db);
    }

    public final boolean isTipEnabled(SQLiteDatabase db) {
        // tipActive as 1/0.
        return isTipActive(db);
    }

    public final boolean isReferralEnabled(SQLiteDatabase db) {
        // True only for an active referralModel with no referralInfoModel stored.
        return isReferralEligible(db);
    }

    public final boolean isTripSharingEnabled(SQLiteDatabase db) {
        // showTrackLink as 1/0.
        return isShowTrackLink(db);
    }

    public final boolean isRatingEnabled(SQLiteDatabase db) {
        // remindPaxToRate as 1/0.
        return isRemindPaxToRate(db);
    }

    public final boolean isDeliveryEnabled(SQLiteDatabase db) {
        AppConfig.DeliverySetting delivery = getDeliveryActive(db);
        // False when the delivery JSON is missing or the text null; otherwise its enable flag
        // decides.
        return delivery != null && delivery.getEnable();
    }

    /** The cashExcessFlow flag saveFleetInfo writes as 1 or 0. */
    public final boolean isCashEnabled(SQLiteDatabase db) {
        // No row gives false; any positive stored value gives true.
        boolean isCash = false;
        Cursor cursor = db.rawQuery("SELECT cashExcessFlow FROM FleetInfo", null);
        if (cursor.moveToFirst())
            isCash = cursor.getInt(0) > 0;

        cursor.close();
        return isCash;
    }

    /** True when the stored face-mask setting is enabled and forced. */
    public final boolean isFaceMaskRequired(SQLiteDatabase db) {
        AppConfig.FaceMaskAuth faceMaskAuth = getFaceMaskAuth(db);
        // A null setting gives false before either flag is read; both flags must be on.
        return faceMaskAuth != null && faceMaskAuth.getEnable() && faceMaskAuth.isForce();
    }
    // ---- More names LocalStore calls. Where the value has a screen, the comment names it; the
    // others are joined by the setting their name describes. ----

    /** Registering as a corporate traveller (generalSetting.regAsCorpTraveler). */
    public final boolean isCorporateEnabled(SQLiteDatabase db) {
        // generalSetting's corporate-traveller flag; false when the JSON is missing.
        return isRegAsCorpTraveler(db);
    }

    /** The pax credit wallet (walletSettingModel.enable); PaymentCompletedViewModel calls it isWalletEnabled. */
    public final boolean isWalletEnabled(SQLiteDatabase db) {
        WalletDetails wallet = getWalletSettingModel(db);
        // Boolean.TRUE.equals treats a null enable as false, so a wallet setting without the flag
        // counts as off.
        return wallet != null && Boolean.TRUE.equals(wallet.getEnable());
    }

    public final boolean isBroadcastEnabled(SQLiteDatabase db) {
        // The same wallet check as isWalletEnabled.
        return isWalletEnabled(db);
    }

    /** An active credit-card gateway. */
    public final boolean isPaymentEnabled(SQLiteDatabase db) {
        // At least one active credit PaymentMethod row.
        return hasActiveCreditPayment(db);
    }

    public final boolean isCardRequired(SQLiteDatabase db) {
        // The same credit-row check as isPaymentEnabled.
        return hasActiveCreditPayment(db);
    }

    /** The national ID is compulsory in the pax app. */
    public final boolean isVerificationRequired(SQLiteDatabase db) {
        // generalSetting's compulsory national ID flag.
        return isCompulsoryIdNationalIcInPaxApp(db);
    }

    public final boolean isTermsRequired(SQLiteDatabase db) {
        // generalSetting's compulsory national IC document flag.
        return isCompulsoryNationalIcDocumentInPaxApp(db);
    }

    public final boolean isPromoEnabled(SQLiteDatabase db) {
        // generalSetting's promo-for-verified-pax flag.
        return isPromoForVerifiedPax(db);
    }

    public final boolean isVoucherEnabled(SQLiteDatabase db) {
        // The same flag as isPromoEnabled.
        return isPromoForVerifiedPax(db);
    }

    /** generalSetting.showPromo. */
    public final boolean isPromoCodeEnabled(SQLiteDatabase db) {
        // Parses generalSetting on every call; no row, an empty column or the text null give
        // false.
        boolean showPromo = false;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String value = cursor.getString(0);
            AppConfig.GeneralSetting generalSetting = TextUtils.isEmpty(value) ? null : (new Gson()).fromJson(value, AppConfig.GeneralSetting.class);
            if (generalSetting != null)
                showPromo = generalSetting.getShowPromo();
        }
        cursor.close();
        return showPromo;
    }

    public final boolean isFavoritesEnabled(SQLiteDatabase db) {
        // showCompany as 1/0.
        return isShowCompany(db);
    }

    public final boolean isBookingEnabled(SQLiteDatabase db) {
        // oneActiveOnDemandBooking as 1/0.
        return isOneActiveOnDemandBooking(db);
    }

    /** Picks the map by region (QUpMap.initialize checkRegion, LocationActivity). */
    public final boolean isCheckEnabled(SQLiteDatabase db) {
        // generalSetting's switch-map-provider flag.
        return isSwitchMapProvider(db);
    }

    public final boolean isMapEnabled(SQLiteDatabase db) {
        // The same flag as isCheckEnabled.
        return isSwitchMapProvider(db);
    }

    /** The pickup/drop-off text search over the fleet's party locations (LocationViewModel). */
    public final boolean isThirdPartySearchEnabled(SQLiteDatabase db) {
        // The isPartyLoc text compared with "true".
        return isPartyLoc(db);
    }

    public final boolean isGeofenceEnabled(SQLiteDatabase db) {
        // generalSetting's force-live-location flag, with null treated as false.
        return isForceCustomerToUseLiveLocation(db);
    }

    public final boolean isCarpoolEnabled(SQLiteDatabase db) {
        // The dispatch3rd text compared with "true".
        return isDispatch3rd(db);
    }

    public final boolean isAutoRenewEnabled(SQLiteDatabase db) {
        // The multiGateway text compared with "true".
        return isMultiGateway(db);
    }

    public final boolean isBiometricEnabled(SQLiteDatabase db) {
        // superApp as 1/0.
        return isSuperApp(db);
    }

    public final boolean isChatEnabled(SQLiteDatabase db) {
        // generalSetting's auto-translation flag, with null treated as false.
        return isAutoTranslation(db);
    }

    /** The intercity request tab (IntercityViewModel.isPaxAppEnabled). */
    public final boolean isPaxAppEnabled(SQLiteDatabase db) {
        // generalSetting's intercity request-tab flag, with null treated as false.
        return isIntercityShowRequestTabOnDriverApp(db);
    }

    /** The item-value limit of delivery orders (DeliveryViewModel.isRecentOrder). */
    public final boolean isRecentOrder(SQLiteDatabase db) {
        // The limitItemValue text compared with "true".
        return isLimitItemValue(db);
    }

    public final boolean isAppVersionOutdated(SQLiteDatabase db) {
        // remindRateApp as 1/0.
        return isRemindRateApp(db);
    }

    /** Booking ahead is possible when the fleet allows a book-ahead window. */
    public final boolean isPrebookEnabled(SQLiteDatabase db) {
        // For example, a stored maximumBookAhead of 0, or no row at all, gives false; any positive
        // value gives true.
        return getMaximumBookAhead(db) > 0;
    }

    /** A fleet configuration has been saved. */
    public final boolean isFleetRegistered(SQLiteDatabase db) {
        // Any FleetInfo row counts, including one that updateCountryAndBrand or a referral upsert
        // inserted before saveFleetInfo ever ran.
        Cursor cursor = db.rawQuery("SELECT name FROM FleetInfo", null);
        boolean saved = cursor.moveToFirst();
        cursor.close();
        return saved;
    }

    /** The SMS marketing settings setSmsMarketing stores. */
    public final boolean isSmsMarketingEnabled(SQLiteDatabase db) {
        // True for any non-empty stored JSON, whatever the settings inside it say; SQL NULL from
        // setSmsMarketing with null gives false.
        return !TextUtils.isEmpty(readText(db, "SMSMarketing"));
    }

    /** The address mode BookingLocation.shortAddress takes (googleAddress). */
    public final int getMaxStops(SQLiteDatabase db) {
        // The googleAddress integer, 0 without a row.
        return getGoogleAddress(db);
    }

    /** The label shown while a booking waits for processing. */
    public final String getManualDispatchState(SQLiteDatabase db) {
        // The stored waiting-for-process label, "" without a row.
        return getWaitingForProcessLabel(db);
    }

    public final String getFleetNotices(SQLiteDatabase db) {
        // The same label as getManualDispatchState.
        return getWaitingForProcessLabel(db);
    }

    public final String getDirectionModeName(SQLiteDatabase db) {
        // The stored unitDistance text, "" without a row.
        return getUnitDistance(db);
    }

    public final String getZoneSetting(SQLiteDatabase db) {
        // The same unitDistance text as getDirectionModeName.
        return getUnitDistance(db);
    }

    public final String getFleetZones(SQLiteDatabase db) {
        // The zone display name updateCountryAndBrand writes, or null.
        return getGlobalZoneDisplayName(db);
    }

    public final String getFleetAddress(SQLiteDatabase db) {
        // The stored brand name, or null without a row.
        return getBrandName(db);
    }

    public final String getFleetContact(SQLiteDatabase db) {
        // Empty unless the SOS passenger flag is on and a default phone is set.
        return getSosPhoneDefault(db);
    }

    public final String getSosNumbers(SQLiteDatabase db) {
        // The same SOS default phone as getFleetContact.
        return getSosPhoneDefault(db);
    }

    public final List<AppShortcut> getFleetServices(SQLiteDatabase db) {
        // The parsed app shortcuts list; null when nothing is stored.
        return getAppShortcuts(db);
    }

    public final OutstandingPayment getFleetRules(SQLiteDatabase db) {
        // The parsed outstanding-payment setting, or null.
        return getOutstandingSetting(db);
    }

    public final FleetConfig.MenuApi getFeatureSetting(SQLiteDatabase db) {
        // The parsed menuId JSON, or null.
        return getMenuId(db);
    }

    /** The fleet settings saveFleetInfo stores, read back into one AppConfig. */
    public final AppConfig getAppConfig(SQLiteDatabase db) {
        // Fills only these fields; every other AppConfig field keeps the value its constructor
        // gives. Each getter runs its own query, so the config comes from fifteen separate reads
        // of the database.
        AppConfig config = new AppConfig();
        config.setName(getFleetName(db));
        config.setTimezone(getTimezone(db));
        config.setGeneralSetting(getGeneralSetting(db));
        config.setVoip(getVoipSetting(db));
        config.setAbout(getAboutSetting(db));
        config.setPaxCreditWallet(getWalletSettingModel(db));
        config.setOutstandingPayment(getOutstandingSetting(db));
        config.setFaceMaskAuth(getFaceMaskAuth(db));
        // A stored but disabled playback setting comes back null here, unlike the other settings.
        config.setPlaybackSetting(getPlaybackSetting(db));
        config.setEvent(getEventSetting(db));
        config.setSupportSocial(getSupportSocial(db));
        config.setAdditionalService(getAdditionalService(db));
        config.setMenuAPI(getMenuId(db));
        // Gson builds an ArrayList for the List type, so the cast holds, and a null list passes
        // through unchanged.
        config.setTipDefaultValues((ArrayList<AppConfig.TipDefaultValue>) getTipDefaultValues(db));
        config.setTipPaymentMethod(getTipPaymentMethod(db));
        return config;
    }
}
