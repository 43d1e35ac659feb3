/*
 * Manages a local SQLite file named QUp.db through SQLiteOpenHelper. The file holds twelve tables:
 * User plus eleven tables for cards, bookings, messages, settings, fleet data, payment methods,
 * currencies, banners, receipts and recent locations. On first creation, onCreate builds all
 * twelve tables. Whenever the stored version differs from DATABASE_VERSION, either version handler
 * drops the eleven non-User tables and recreates them empty, then passes User's column list to
 * TableHelper.ensureColumns. dropTables has to run before createTables, because only User's CREATE
 * statement uses IF NOT EXISTS. Both getters fall back to opening the file path directly when the
 * helper returns a closed handle.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CurrentLegacyDbHelper extends SQLiteOpenHelper {
    static {
        new Companion(null);
    }

    /**
     * SQLiteOpenHelper stores this number in the file's user_version. On the next open it calls
     * onUpgrade when the stored number is lower and onDowngrade when it is higher. Both handlers
     * empty every table except User, so changing this value discards local bookings, cards,
     * messages, receipts and settings.
     */
    private static final int DATABASE_VERSION = 465115;

    public CurrentLegacyDbHelper(Context context) {
        // The file name and version are fixed, and the null factory means SQLite's default cursor
        // is used. Opening is lazy: nothing touches the file until one of the getters below is
        // first called.
        super(context, "QUp.db", (SQLiteDatabase.CursorFactory) null, DATABASE_VERSION);
        // super must come first, so this null check runs only after SQLiteOpenHelper has already
        // received the context; a null context still throws here.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Called from onCreate and from both version handlers. Every statement except User's is a
     * plain CREATE TABLE, which fails if the table already exists, so callers other than onCreate
     * must run dropTables first.
     */
    public final void createTables(SQLiteDatabase sQLiteDatabase) {
        // IF NOT EXISTS lets this statement pass when User is still present after dropTables. An
        // existing User table keeps its old columns, which is why createUserTable follows in the
        // version handlers.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS User (userId TEXT,firstName TEXT,lastName TEXT,modelListCard TEXT,phone TEXT,countryPCode TEXT,fullPhone TEXT,dispatchImmediate INTEGER,addBannerAdsPegasus INTEGER,isConfirmShare INTEGER,rank INTEGER,bookingNumber INTEGER,profileModel TEXT,support_id TEXT,email TEXT,provider TEXT,socialUserId TEXT,dataObjEncode TEXT,deviceToken TEXT,language TEXT,ic_image TEXT,corporateName TEXT,fleetId TEXT,SSAID TEXT,voipAccount TEXT,tips INTEGER,editedProfile INTEGER,corporateInfoStatus INTEGER,corporateId TEXT,keyLanguages TEXT,locationMode TEXT,socialPhone TEXT,socialLinked TEXT,pointConfig TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Card(c_cardMask TEXT,c_cardHolder TEXT,c_expireddate TEXT,c_cvv TEXT,c_postalcode TEXT,c_qrcodeImageUrl TEXT,c_braintreeId TEXT,c_braintreeCrossToken TEXT,c_localFleetId TEXT,c_braintreeLocalToken TEXT,c_cardType TEXT,c_privateKeys TEXT,searchType INTEGER,gateway TEXT,c_default INTEGER)");
        // Under SQLite's affinity rules, paymentType has no declared type and so gets BLOB (none)
        // affinity, storing values as given. LONG on estimateValue maps to NUMERIC affinity, and
        // the DOUBLE columns map to REAL.
        sQLiteDatabase.execSQL("CREATE TABLE Book(bookId TEXT,fleetId TEXT,vhcId TEXT,addServices TEXT,p_city TEXT,vehicleType TEXT,stoppedDispatch TEXT,localToken TEXT,crossToken TEXT,gateWay TEXT,dispatchImmediate TEXT,route TEXT,cardType TEXT,vhcPhone TEXT,cardMask TEXT,pickUpTime TEXT,vehicleAvatar TEXT,vehicleModel TEXT,vehicleMake TEXT,vehicleTypeRequest TEXT,note TEXT,crossZone TEXT,sameZone TEXT,timePickUp TEXT,createdTime TEXT,offeredTime TEXT,otwMerchantTime TEXT,arrivedRecipient1Time TEXT,arrivedRecipient2Time TEXT,arrivedMerchantTime TEXT,bookedRecipientTime TEXT,engagedTime TEXT,meetDriverFee DOUBLE,bookFrom TEXT,token TEXT,p_address TEXT,p_lat DOUBLE,p_lng DOUBLE,liked TEXT,paymentType,travelerType INTEGER,policies TEXT,currencySymbol TEXT,status INTEGER,pricingType INTEGER,p_zip_code TEXT,p_address_detail TEXT,d_address_detail TEXT,p_country TEXT,d_country TEXT,reservation TEXT,driverVoip TEXT,exDes TEXT,etaTypeRate INTEGER,p_timezone TEXT,driverAvatar TEXT,instructionLink TEXT,driverFirstName TEXT,rideSharing TEXT,vehicleColor TEXT,packageRateId TEXT,packageRateName TEXT,type INTEGER,typeRate INTEGER,driverLastName TEXT,driverPhone TEXT,driverUserId TEXT,driverLat DOUBLE,remainingAmount DOUBLE,driverLon DOUBLE,plateNumber TEXT,travelMode TEXT,currencyISO TEXT,pob_destinations TEXT,tripType TEXT,pickUpTimeFrom TEXT,instruction TEXT,intercityInfo TEXT,deliveryInfo_new TEXT,d_address TEXT,d_lat DOUBLE,d_lng DOUBLE,d_zip_code TEXT,dispatch3rd TEXT,mode INTEGER,timeout TEXT,chargeStatus INTEGER,isShareLocationByBook TEXT,rating TEXT,dispatchRideSharing TEXT,caseNumber TEXT,companyName TEXT,promoCustomerType TEXT,vehicleImageRequest TEXT,airline TEXT,flightNumber TEXT,zoneId TEXT,paxNumber TEXT,luggageNumber TEXT,driverEVPNumber TEXT,driverEVPExpDate TEXT,recipients_fare TEXT,promo_info TEXT,super_helper TEXT,book_eta TEXT,tip INTEGER,promoValue TEXT,marketplace TEXT, offeredInfo TEXT,estimateValue LONG, jobType TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Message(bookId TEXT,messageID TEXT,translated INTEGER,translatedMessage TEXT,message TEXT,isSender INTEGER,m_status INTEGER,time TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE UserSetting(userInfo INTEGER,operation INTEGER,maskedPhoneNumber INTEGER,version TEXT,inbox INTEGER,inboxExpire LONG)");
        sQLiteDatabase.execSQL("CREATE TABLE FleetSetting(fleetId TEXT,vehicleType INTEGER,fareFlat INTEGER,fleetFare INTEGER,fleetInfo INTEGER,fareLocation INTEGER,fareNormal INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE FleetInfo(tipDefaultValues TEXT,tipPaymentMethod TEXT,walletSettingModel TEXT,outstandingSetting TEXT,fleetId TEXT,name TEXT,phone TEXT,unitDistance INTEGER,format24Hour TEXT,maximumBookAhead INTEGER,requiredDestination INTEGER,contactLessChange INTEGER,allowCreateBookingEstimateGtBalance INTEGER,additionalService TEXT,googleKey TEXT,clientId TEXT,secretKey TEXT,oneActiveOnDemandBooking INTEGER,generalSetting TEXT,tipActive INTEGER,homeHeading TEXT,googleAddress INTEGER,superApp INTEGER,capitalLetter INTEGER,showTrackLink INTEGER,cashExcessFlow INTEGER,wrongPsg INTEGER,isPartyLoc TEXT,remindPaxToRate INTEGER,countryName TEXT,brandName TEXT,dispatch3rd TEXT,bookNowLabel TEXT,voipSetting TEXT,menuId TEXT,bookLaterLabel TEXT,multiGateway TEXT,timezone TEXT,drvRating INTEGER,carRating INTEGER,aboutSetting TEXT,rounding TEXT,showCompany INTEGER,showEstimatedFare INTEGER,pGoogleKey TEXT,deliveryActive TEXT,paxReferral TEXT,transportActive TEXT,pClientId TEXT,pSecretKey TEXT,referralModel TEXT,limitPOBDistance TEXT,maskedPhoneNumber TEXT,faceMaskAuth TEXT,playbackSetting TEXT,referralInfoModel TEXT,referralFleet TEXT,website TEXT,logo TEXT,founderFundSetting TEXT,referralDomain TEXT,SMSMarketing TEXT,userReferralModel TEXT,intercityActive TEXT,SyncPaxProfile TEXT,SOSDefault TEXT,getCountryCode TEXT,carTypeInfo INTEGER,waitingForProcessLabel TEXT,remindRateApp INTEGER, eventSetting TEXT, translationSetting TEXT, appShortcuts TEXT, serviceTypes TEXT, martActive TEXT, foodActive TEXT,  limitItemValue TEXT,  limitItemByCurrencies TEXT, globalZoneDisplayName TEXT, fleet_email_support TEXT, fleet_support_social TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE PaymentMethod(p_type TEXT,p_gateway TEXT,p_support_methods TEXT,chargeExtraType TEXT,chargeExtraAmount DOUBLE,zipCode INTEGER,p_bank_verification INTEGER,p_require_email INTEGER,p_require_name INTEGER,corporateName TEXT,p_balance DOUBLE,P_isActive INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE Currency(C_iso TEXT,C_symbol TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Banner(applyTo TEXT,banners TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Receipt(symbol TEXT,total DOUBLE,paidBy TEXT,avatar TEXT,driverName TEXT,driverFirstName TEXT,driverLastName TEXT,canceller TEXT,tip DOUBLE,promo DOUBLE,fare DOUBLE,subTotal DOUBLE,bookId TEXT,bookingFeeActive INTEGER,tollFee DOUBLE,paymentType INTEGER,transactionStatus TEXT,currencyISOCharged TEXT,totalCharged DOUBLE,techFee DOUBLE,remainingAmount DOUBLE,tax DOUBLE,rating INTEGER,additionalServices TEXT,creditInfo TEXT,routeFromZoneId TEXT,routeFromZone TEXT,routeToZoneId TEXT,routeToZone TEXT,packageRateName TEXT,vehicleImageRequest TEXT,carTypeService TEXT,routeName TEXT,minimum INTEGER,partnerCommission DOUBLE,bookFrom TEXT,tipActive INTEGER,taxActive INTEGER,heavyTrafficActive INTEGER,surchargeParameter DOUBLE,meetDriverFee DOUBLE,airportValue DOUBLE,minimumValue DOUBLE,techFeeValue DOUBLE,heavyTraffic DOUBLE,serviceActive INTEGER,serviceFee DOUBLE,addOnPrice DOUBLE,otherFeeActive INTEGER,otherFees DOUBLE,paymentStatus TEXT,isPending INTEGER,airportActive INTEGER,tollFeeActive INTEGER,meetDriverActive INTEGER,rushHourActive INTEGER,rushHour DOUBLE,addNote INTEGER,otherFeesDetails TEXT,techFeeActive INTEGER, bookingNotes TEXT, itemValue DOUBLE, totalOrder DOUBLE)");
        // This is the only table with a key. AUTOINCREMENT gives each inserted location a rowid
        // larger than any used before, even after rows are deleted.
        sQLiteDatabase.execSQL("create table RecentLocation(id INTEGER PRIMARY KEY AUTOINCREMENT,address TEXT,addressDetails TEXT,zipCode TEXT,country TEXT, type_from TEXT, instructionLink TEXT, lat DOUBLE, lng DOUBLE, city TEXT, searchType INTEGER)");
    }

    // The User table is not dropped, so its rows survive version changes.
    public final void dropTables(SQLiteDatabase sQLiteDatabase) {
        // IF EXISTS turns each drop into a no-op for a table that isn't there, so this method
        // works on a file with any earlier set of tables.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Card");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Book");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Message");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS UserSetting");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS FleetSetting");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS FleetInfo");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS PaymentMethod");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Currency");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Banner");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Receipt");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS RecentLocation");
    }

    /**
     * Not called from onCreate, since the CREATE in createTables already declares these columns.
     * This string repeats the User column list from createTables word for word.
     */
    public final void createUserTable(SQLiteDatabase sQLiteDatabase) {
        TableHelper.INSTANCE.ensureColumns(sQLiteDatabase, "User", "userId TEXT,firstName TEXT,lastName TEXT,modelListCard TEXT,phone TEXT,countryPCode TEXT,fullPhone TEXT,dispatchImmediate INTEGER,addBannerAdsPegasus INTEGER,isConfirmShare INTEGER,rank INTEGER,bookingNumber INTEGER,profileModel TEXT,support_id TEXT,email TEXT,provider TEXT,socialUserId TEXT,dataObjEncode TEXT,deviceToken TEXT,language TEXT,ic_image TEXT,corporateName TEXT,fleetId TEXT,SSAID TEXT,voipAccount TEXT,tips INTEGER,editedProfile INTEGER,corporateInfoStatus INTEGER,corporateId TEXT,keyLanguages TEXT,locationMode TEXT,socialPhone TEXT,socialLinked TEXT,pointConfig TEXT");
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // super.getReadableDatabase may run onCreate, onUpgrade or onDowngrade first. If the
        // handle it returns is closed, a new handle is opened directly on the same path. That new
        // handle skips the helper's version check and is not the one the helper keeps.
        SQLiteDatabase readableDatabase = super.getReadableDatabase();
        if (!readableDatabase.isOpen()) {
            readableDatabase = SQLiteDatabase.openOrCreateDatabase(readableDatabase.getPath(), (SQLiteDatabase.CursorFactory) null);
        }
        // Throws if the handle is null, which keeps the non-null return promised to Kotlin
        // callers.
        Intrinsics.checkNotNullExpressionValue(readableDatabase, "db");
        return readableDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same fallback as getReadableDatabase, for the writable handle: a closed handle from the
        // helper is replaced by a direct open of its path.
        SQLiteDatabase writableDatabase = super.getWritableDatabase();
        if (!writableDatabase.isOpen()) {
            writableDatabase = SQLiteDatabase.openOrCreateDatabase(writableDatabase.getPath(), (SQLiteDatabase.CursorFactory) null);
        }
        Intrinsics.checkNotNullExpressionValue(writableDatabase, "db");
        return writableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // onCreate runs only when the file has no stored version yet, so createTables sees an
        // empty database and its plain CREATE statements cannot collide.
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        createTables(sQLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // The old and new version numbers are ignored, so no step-by-step migration takes place.
        // For example, a file stored at 465116 and opened by this code at 465115 lands here and is
        // rebuilt exactly as an upgrade would be.
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        dropTables(sQLiteDatabase);
        createTables(sQLiteDatabase);
        // Runs after createTables, so User exists by now; it receives the full User column list.
        createUserTable(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Same sequence as onDowngrade. For example, a file stored at 465114 loses every table
        // except User, gets fresh empty tables, and then has User handed to createUserTable.
        // SQLiteOpenHelper runs this inside a transaction, so a failing statement rolls back the
        // whole set.
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        dropTables(sQLiteDatabase);
        createTables(sQLiteDatabase);
        createUserTable(sQLiteDatabase);
    }

    /**
     * Holds no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
