/*
 * Opens and manages an app database encrypted with SQLCipher, using a fixed file name and schema
 * version. The first open runs onCreate, which builds thirteen tables; whenever the stored version
 * differs from the constructor's, onUpgrade or onDowngrade drops eleven tables, recreates them
 * through createTables and then passes the User and device column lists to
 * TableHelper.ensureColumns. User and device are never dropped, so their rows outlive version
 * changes, and createTables creates those two only if they are missing. Callers get handles
 * through getEncryptedDatabase or getDatabase, both of which call getWritableDatabase with a fixed
 * passphrase.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class DatabaseProvider extends SQLiteOpenHelper {
  
  
  /**
   * Has no fields or methods beyond its constructors; the second constructor ignores its argument
   * and delegates to the first.
   */
  public static final class Companion {
    public Companion() {}
    
    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
  
  /**
   * On a database that already has any table besides User and device this fails, because only
   * those two use IF NOT EXISTS and every other statement is a plain CREATE TABLE; that is why
   * both version handlers run dropTables first.
   */
  public final void createTables(SQLiteDatabase database){
    database.execSQL("CREATE TABLE IF NOT EXISTS User (userId TEXT,firstName TEXT,lastName TEXT,modelListCard TEXT,phone TEXT,countryPCode TEXT,fullPhone TEXT,dispatchImmediate INTEGER,addBannerAdsPegasus INTEGER,isConfirmShare INTEGER,rank INTEGER,bookingNumber INTEGER,profileModel TEXT,support_id TEXT,email TEXT,provider TEXT,socialUserId TEXT,dataObjEncode TEXT,deviceToken TEXT,language TEXT,ic_image TEXT,corporateName TEXT,fleetId TEXT,SSAID TEXT,voipAccount TEXT,tips INTEGER,editedProfile INTEGER,corporateInfoStatus INTEGER,corporateId TEXT,keyLanguages TEXT,locationMode TEXT,socialPhone TEXT,socialLinked TEXT,pointConfig TEXT)");
    // LONG is not a type name SQLite knows, so by its affinity rules expiredToken, expire and
    // expiredAccessToken get NUMERIC affinity, which still stores whole numbers as integers.
    database.execSQL("CREATE TABLE IF NOT EXISTS device (fleetId TEXT,urlDispatch TEXT,passResponse TEXT, server_name TEXT, server_report TEXT,server_image TEXT,reminded INTEGER, expiredToken LONG, app_rv_rm TEXT,expire LONG, phone_number TEXT, country TEXT, config INTEGER,reset_config INTEGER,isShareLocation INTEGER, RatingID TEXT, DriverStars TEXT,isActive INTEGER,isUnKnowFleet INTEGER, VehicleStars TEXT,RatingComment TEXT, SOSNumber TEXT, referralType TEXT,termsModel TEXT, tokenMapProvider TEXT, server_location TEXT,method_ID TEXT,client_id TEXT,isWLBLUpdate INTEGER,currency_topup TEXT,client_secret TEXT,tokenResponse TEXT, server_menu_api TEXT, expiredAccessToken LONG)");
    database.execSQL("CREATE TABLE Card(c_cardMask TEXT,c_cardHolder TEXT,c_expireddate TEXT,c_cvv TEXT,c_postalcode TEXT,c_qrcodeImageUrl TEXT,c_braintreeId TEXT,c_braintreeCrossToken TEXT,c_localFleetId TEXT,c_braintreeLocalToken TEXT,c_cardType TEXT,c_privateKeys TEXT,searchType INTEGER,gateway TEXT,c_default INTEGER)");
    // DOUBLE columns get REAL affinity; paymentType has no declared type, which SQLite accepts and
    // gives BLOB affinity, so its values keep whatever type they are bound with.
    database.execSQL("CREATE TABLE Book(bookId TEXT,fleetId TEXT,vhcId TEXT,addServices TEXT,p_city TEXT,vehicleType TEXT,stoppedDispatch TEXT,localToken TEXT,crossToken TEXT,gateWay TEXT,dispatchImmediate TEXT,route TEXT,cardType TEXT,vhcPhone TEXT,cardMask TEXT,pickUpTime TEXT,vehicleAvatar TEXT,vehicleModel TEXT,vehicleMake TEXT,vehicleTypeRequest TEXT,note TEXT,crossZone TEXT,sameZone TEXT,timePickUp TEXT,createdTime TEXT,offeredTime TEXT,otwMerchantTime TEXT,arrivedRecipient1Time TEXT,arrivedRecipient2Time TEXT,arrivedMerchantTime TEXT,bookedRecipientTime TEXT,engagedTime TEXT,meetDriverFee DOUBLE,bookFrom TEXT,token TEXT,p_address TEXT,p_lat DOUBLE,p_lng DOUBLE,liked TEXT,paymentType,travelerType INTEGER,policies TEXT,currencySymbol TEXT,status INTEGER,pricingType INTEGER,p_zip_code TEXT,p_address_detail TEXT,d_address_detail TEXT,p_country TEXT,d_country TEXT,reservation TEXT,driverVoip TEXT,exDes TEXT,etaTypeRate INTEGER,p_timezone TEXT,driverAvatar TEXT,instructionLink TEXT,driverFirstName TEXT,rideSharing TEXT,vehicleColor TEXT,packageRateId TEXT,packageRateName TEXT,type INTEGER,typeRate INTEGER,driverLastName TEXT,driverPhone TEXT,driverUserId TEXT,driverLat DOUBLE,remainingAmount DOUBLE,driverLon DOUBLE,plateNumber TEXT,travelMode TEXT,currencyISO TEXT,pob_destinations TEXT,tripType TEXT,pickUpTimeFrom TEXT,instruction TEXT,intercityInfo TEXT,deliveryInfo_new TEXT,d_address TEXT,d_lat DOUBLE,d_lng DOUBLE,d_zip_code TEXT,dispatch3rd TEXT,mode INTEGER,timeout TEXT,chargeStatus INTEGER,isShareLocationByBook TEXT,rating TEXT,dispatchRideSharing TEXT,caseNumber TEXT,companyName TEXT,promoCustomerType TEXT,vehicleImageRequest TEXT,airline TEXT,flightNumber TEXT,zoneId TEXT,paxNumber TEXT,luggageNumber TEXT,driverEVPNumber TEXT,driverEVPExpDate TEXT,recipients_fare TEXT,promo_info TEXT,super_helper TEXT,book_eta TEXT,tip INTEGER,promoValue TEXT,marketplace TEXT, offeredInfo TEXT,estimateValue LONG, jobType TEXT)");
    database.execSQL("CREATE TABLE Message(bookId TEXT,messageID TEXT,translated INTEGER,translatedMessage TEXT,message TEXT,isSender INTEGER,m_status INTEGER,time TEXT)");
    database.execSQL("CREATE TABLE UserSetting(userInfo INTEGER,operation INTEGER,maskedPhoneNumber INTEGER,version TEXT,inbox INTEGER,inboxExpire LONG)");
    database.execSQL("CREATE TABLE FleetSetting(fleetId TEXT,vehicleType INTEGER,fareFlat INTEGER,fleetFare INTEGER,fleetInfo INTEGER,fareLocation INTEGER,fareNormal INTEGER)");
    database.execSQL("CREATE TABLE FleetInfo(tipDefaultValues TEXT,tipPaymentMethod TEXT,walletSettingModel TEXT,outstandingSetting TEXT,fleetId TEXT,name TEXT,phone TEXT,unitDistance INTEGER,format24Hour TEXT,maximumBookAhead INTEGER,requiredDestination INTEGER,contactLessChange INTEGER,allowCreateBookingEstimateGtBalance INTEGER,additionalService TEXT,googleKey TEXT,clientId TEXT,secretKey TEXT,oneActiveOnDemandBooking INTEGER,generalSetting TEXT,tipActive INTEGER,homeHeading TEXT,googleAddress INTEGER,superApp INTEGER,capitalLetter INTEGER,showTrackLink INTEGER,cashExcessFlow INTEGER,wrongPsg INTEGER,isPartyLoc TEXT,remindPaxToRate INTEGER,countryName TEXT,brandName TEXT,dispatch3rd TEXT,bookNowLabel TEXT,voipSetting TEXT,menuId TEXT,bookLaterLabel TEXT,multiGateway TEXT,timezone TEXT,drvRating INTEGER,carRating INTEGER,aboutSetting TEXT,rounding TEXT,showCompany INTEGER,showEstimatedFare INTEGER,pGoogleKey TEXT,deliveryActive TEXT,paxReferral TEXT,transportActive TEXT,pClientId TEXT,pSecretKey TEXT,referralModel TEXT,limitPOBDistance TEXT,maskedPhoneNumber TEXT,faceMaskAuth TEXT,playbackSetting TEXT,referralInfoModel TEXT,referralFleet TEXT,website TEXT,logo TEXT,founderFundSetting TEXT,referralDomain TEXT,SMSMarketing TEXT,userReferralModel TEXT,intercityActive TEXT,SyncPaxProfile TEXT,SOSDefault TEXT,getCountryCode TEXT,carTypeInfo INTEGER,waitingForProcessLabel TEXT,remindRateApp INTEGER, eventSetting TEXT, translationSetting TEXT, appShortcuts TEXT, serviceTypes TEXT, martActive TEXT, foodActive TEXT,  limitItemValue TEXT,  limitItemByCurrencies TEXT, globalZoneDisplayName TEXT, fleet_email_support TEXT, fleet_support_social TEXT)");
    database.execSQL("CREATE TABLE PaymentMethod(p_type TEXT,p_gateway TEXT,p_support_methods TEXT,chargeExtraType TEXT,chargeExtraAmount DOUBLE,zipCode INTEGER,p_bank_verification INTEGER,p_require_email INTEGER,p_require_name INTEGER,corporateName TEXT,p_balance DOUBLE,P_isActive INTEGER)");
    database.execSQL("CREATE TABLE Currency(C_iso TEXT,C_symbol TEXT)");
    database.execSQL("CREATE TABLE Banner(applyTo TEXT,banners TEXT)");
    database.execSQL("CREATE TABLE Receipt(symbol TEXT,total DOUBLE,paidBy TEXT,avatar TEXT,driverName TEXT,driverFirstName TEXT,driverLastName TEXT,canceller TEXT,tip DOUBLE,promo DOUBLE,fare DOUBLE,subTotal DOUBLE,bookId TEXT,bookingFeeActive INTEGER,tollFee DOUBLE,paymentType INTEGER,transactionStatus TEXT,currencyISOCharged TEXT,totalCharged DOUBLE,techFee DOUBLE,remainingAmount DOUBLE,tax DOUBLE,rating INTEGER,additionalServices TEXT,creditInfo TEXT,routeFromZoneId TEXT,routeFromZone TEXT,routeToZoneId TEXT,routeToZone TEXT,packageRateName TEXT,vehicleImageRequest TEXT,carTypeService TEXT,routeName TEXT,minimum INTEGER,partnerCommission DOUBLE,bookFrom TEXT,tipActive INTEGER,taxActive INTEGER,heavyTrafficActive INTEGER,surchargeParameter DOUBLE,meetDriverFee DOUBLE,airportValue DOUBLE,minimumValue DOUBLE,techFeeValue DOUBLE,heavyTraffic DOUBLE,serviceActive INTEGER,serviceFee DOUBLE,addOnPrice DOUBLE,otherFeeActive INTEGER,otherFees DOUBLE,paymentStatus TEXT,isPending INTEGER,airportActive INTEGER,tollFeeActive INTEGER,meetDriverActive INTEGER,rushHourActive INTEGER,rushHour DOUBLE,addNote INTEGER,otherFeesDetails TEXT,techFeeActive INTEGER, bookingNotes TEXT, itemValue DOUBLE, totalOrder DOUBLE)");
    // The only table with a key: AUTOINCREMENT makes SQLite give each new row an id above any used
    // before, so ids freed by clearAllTables are not reused until the table is dropped on a
    // version change.
    database.execSQL("create table RecentLocation(id INTEGER PRIMARY KEY AUTOINCREMENT,address TEXT,addressDetails TEXT,zipCode TEXT,country TEXT, type_from TEXT, instructionLink TEXT, lat DOUBLE, lng DOUBLE, city TEXT, searchType INTEGER)");
  }
  
  /**
   * User and device are absent here, so their tables and rows survive onUpgrade and onDowngrade;
   * IF EXISTS keeps each statement from failing on a database that lacks that table.
   */
  public final void dropTables(SQLiteDatabase database){
    database.execSQL("DROP TABLE IF EXISTS Card");
    database.execSQL("DROP TABLE IF EXISTS Book");
    database.execSQL("DROP TABLE IF EXISTS Message");
    database.execSQL("DROP TABLE IF EXISTS UserSetting");
    database.execSQL("DROP TABLE IF EXISTS FleetSetting");
    database.execSQL("DROP TABLE IF EXISTS FleetInfo");
    database.execSQL("DROP TABLE IF EXISTS PaymentMethod");
    database.execSQL("DROP TABLE IF EXISTS Currency");
    database.execSQL("DROP TABLE IF EXISTS Banner");
    database.execSQL("DROP TABLE IF EXISTS Receipt");
    database.execSQL("DROP TABLE IF EXISTS RecentLocation");
  }

  /**
   * Opens a writable handle on each call and deletes the rows of twelve tables while keeping the
   * tables themselves; device is not listed, so its rows remain.
   */
  public final void clearAllTables(){
    SQLiteDatabase database = getEncryptedDatabase();
    // A where clause of "1" matches every row
    database.delete("User","1",null);
    database.delete("Card","1",null);
    database.delete("Book","1",null);
    database.delete("Message","1",null);
    database.delete("UserSetting","1",null);
    database.delete("FleetSetting","1",null);
    database.delete("FleetInfo","1",null);
    database.delete("PaymentMethod","1",null);
    database.delete("Currency","1",null);
    database.delete("Banner","1",null);
    database.delete("Receipt","1",null);
    database.delete("RecentLocation","1",null);
  }

  /**
   * Runs after createTables in both version handlers, when User and device may be tables kept from
   * the previous version; it gives TableHelper the same column definitions createTables uses for
   * them, without the CREATE wrapper.
   */
  public final void
  createLegacyTables(SQLiteDatabase database){
    TableHelper.ensureColumns(database, "User", "userId TEXT,firstName TEXT,lastName TEXT,modelListCard TEXT,phone TEXT,countryPCode TEXT,fullPhone TEXT,dispatchImmediate INTEGER,addBannerAdsPegasus INTEGER,isConfirmShare INTEGER,rank INTEGER,bookingNumber INTEGER,profileModel TEXT,support_id TEXT,email TEXT,provider TEXT,socialUserId TEXT,dataObjEncode TEXT,deviceToken TEXT,language TEXT,ic_image TEXT,corporateName TEXT,fleetId TEXT,SSAID TEXT,voipAccount TEXT,tips INTEGER,editedProfile INTEGER,corporateInfoStatus INTEGER,corporateId TEXT,keyLanguages TEXT,locationMode TEXT,socialPhone TEXT,socialLinked TEXT,pointConfig TEXT");
    TableHelper.ensureColumns(database, "device", "fleetId TEXT,urlDispatch TEXT,passResponse TEXT, server_name TEXT, server_report TEXT,server_image TEXT,reminded INTEGER, expiredToken LONG, app_rv_rm TEXT,expire LONG, phone_number TEXT, country TEXT, config INTEGER,reset_config INTEGER,isShareLocation INTEGER, RatingID TEXT, DriverStars TEXT,isActive INTEGER,isUnKnowFleet INTEGER, VehicleStars TEXT,RatingComment TEXT, SOSNumber TEXT, referralType TEXT,termsModel TEXT, tokenMapProvider TEXT, server_location TEXT,method_ID TEXT,client_id TEXT,isWLBLUpdate INTEGER,currency_topup TEXT,client_secret TEXT,tokenResponse TEXT, server_menu_api TEXT, expiredAccessToken LONG");
  }

  public final SQLiteDatabase getEncryptedDatabase(){
    // getWritableDatabase opens or creates the file and, on the first open, triggers onCreate,
    // onUpgrade or onDowngrade as needed; the passphrase must match the one the file was first
    // encrypted with, or opening fails.
    SQLiteDatabase database = getWritableDatabase("YOUR_DATABASE_PASSPHRASE");
    return database;
  }

  /**
   * Same handle as getEncryptedDatabase; both names reach one code path.
   */
  public final SQLiteDatabase getDatabase() {
    return getEncryptedDatabase();
  }

  static {
    // Builds a Companion at class load and discards it; nothing keeps the instance.
    new Companion(null);
  }

  public DatabaseProvider(Context context) {
    // Passes the file name, no cursor factory and schema version 465115; opening a file stored
    // with a lower version runs onUpgrade, and a higher one runs onDowngrade.
    super(context, "QUpEncrypt.db", null, 465115);
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs only when the database file is first created, so all tables are new and the plain
    // CREATE TABLE statements cannot clash.
    createTables(db);
  }
  
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Same rebuild as onUpgrade; the version numbers are not consulted, so any downgrade discards
    // all rows in the eleven dropped tables.
    dropTables(db);
    createTables(db);
    createLegacyTables(db);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Order matters: dropTables must precede createTables, whose plain CREATE TABLE statements
    // would fail on existing tables, and createLegacyTables runs last, once User and device exist.
    // oldVersion and newVersion are ignored, so every upgrade loses the rows in the dropped
    // tables.
    dropTables(db);
    createTables(db);
    createLegacyTables(db);
  }
}
