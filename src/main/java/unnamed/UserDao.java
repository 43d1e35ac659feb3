/*
 * Reads and writes the signed-in user's local data: a User table used as a single row, a Card
 * table of payment entries, and token entries in SharedPreferences tied to the current user id.
 * Every User write calls update with no where clause, so it touches every row, and only some
 * writes fall back to insert when nothing was updated. saveUser writes the profile row first, then
 * rebuilds the Card table. The rebuild wipes the table, builds synthetic entries from the fleet's
 * active payment methods, merges in the user's credit cards in a fixed order, and inserts them
 * through resolveDefaultCardId, which also picks the local and cross defaults. Stored tokens count
 * only while the userId saved beside them matches the User row, so clearing or switching the user
 * hides them. Each query closes its cursor before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import net.sqlcipher.database.SQLiteDatabase;
import kotlin.collections.CollectionsKt;

/**
 * Holds no state of its own: every method takes the database, and the preferences where needed,
 * from the caller, so all data lives in the User and Card tables and the preferences.
 */
public final class UserDao {
   /**
    * The synchronized methods lock on this single instance, so they exclude one another but not
    * the unsynchronized methods that read or write the same tables.
    */
   public static final UserDao INSTANCE = new UserDao();
    /** The name LocalStore calls it by. */
    public static final UserDao Companion = INSTANCE;

   /**
    * Parses the pointConfig JSON of the first User row. Returns null when there is no row or the
    * column is null or empty, which is what saveUser stores when the profile has no point config.
    */
   public final UserProfile.PointConfig getPointConfig(SQLiteDatabase db) {
      UserProfile.PointConfig pointConfig = null;
      Cursor cursor = db.rawQuery("SELECT pointConfig FROM User", null);
      if (cursor.moveToFirst()) {
         String string = cursor.getString(0);
         if (!(string == null || string.length() == 0)) {
            pointConfig = new Gson().fromJson(string, UserProfile.PointConfig.class);
         }
      }

      cursor.close();
      return pointConfig;
   }

   /**
    * Writes the id and status onto every User row without inserting, so it has no effect before
    * saveUser has created the row; isCorporateInfoVerified reads this status back.
    */
   public final void setCorporateInfo(SQLiteDatabase db, String id, int status) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("corporateId", id);
      contentValues.put("corporateInfoStatus", status);
      db.update("User", contentValues, null, null);
   }

   /**
    * Blanks the id and name to empty strings rather than null, matching what saveUser writes when
    * the profile has no corporate object; the status column keeps its value.
    */
   public final void clearCorporateInfo(SQLiteDatabase db) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("corporateId", "");
      contentValues.put("corporateName", "");
      db.update("User", contentValues, null, null);
   }

   /**
    * Only a stored status of exactly 2 counts as verified. saveUser writes 0 when the profile has
    * no corporate info status, and a missing row also gives false.
    */
   public final boolean isCorporateInfoVerified(SQLiteDatabase db) {
      boolean verified = false;
      Cursor cursor = db.rawQuery("SELECT corporateInfoStatus FROM User", null);
      if (cursor.moveToFirst() && cursor.getInt(0) == 2) {
         verified = true;
      }

      cursor.close();
      return verified;
   }

   /**
    * A null mode leaves the stored value untouched rather than clearing it; the write is an update
    * only.
    */
   public final void setLocationMode(SQLiteDatabase db, Integer mode) {
      if (mode == null) {
         return;
      }

      ContentValues contentValues = new ContentValues();
      contentValues.put("locationMode", mode);
      db.update("User", contentValues, null, null);
   }

   /**
    * Returns 13 when there is no row or the column is null or empty. Otherwise the stored text is
    * parsed as an int, so a value saved as 5 reads back as 5.
    */
   public final int getLocationMode(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT locationMode FROM User", null);
      boolean isNumber = true;
      int number = 13;
      if (cursor.moveToFirst()) {
         String string = cursor.getString(0);
         if (!(string == null || string.length() == 0)) {
            isNumber = false;
         }

         if (!isNumber) {
            number = Integer.parseInt(string);
         }
      }

      cursor.close();
      return number;
   }

   /**
    * Returns "" only when there is no User row; a row whose column is NULL yields null. saveUser
    * itself writes "" in place of a missing corporate id.
    */
   public final String getCorporateId(SQLiteDatabase db) {
      String corpId = "";
      Cursor cursor = db.rawQuery("SELECT corporateId FROM User", null);
      if (cursor.moveToFirst()) {
         corpId = cursor.getString(0);
      }

      cursor.close();
      return corpId;
   }

   /**
    * Any positive stored value counts as true; saveUser stores 1 or 0, and a missing row reads as
    * false.
    */
   public final boolean isDispatchImmediate(SQLiteDatabase db) {
      boolean dispatch = false;
      Cursor cursor = db.rawQuery("SELECT dispatchImmediate FROM User", null);
      if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
         dispatch = true;
      }

      cursor.close();
      return dispatch;
   }

   /**
    * Returns 0 when there is no row. saveUser fills this from booking.completed, and
    * resetBookingNumber sets it to 1.
    */
   public final int getBookingNumber(SQLiteDatabase db) {
      int booking = 0;
      Cursor cursor = db.rawQuery("SELECT bookingNumber FROM User", null);
      if (cursor.moveToFirst()) {
         booking = cursor.getInt(0);
      }

      cursor.close();
      return booking;
   }

   /**
    * Sets the counter to 1 on the existing row, or inserts a row holding only this column when the
    * table is empty. That bare row has no userId, so hasUserId stays false for it.
    */
   public final void resetBookingNumber(SQLiteDatabase db) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("bookingNumber", 1);
      if (db.update("User", contentValues, null, null) == 0) {
         db.insert("User", null, contentValues);
      }
   }

   /**
    * saveUser stores this banner-ads flag as 1 or -1, so the > 0 test maps -1 to false; a missing
    * row also reads as false.
    */
   public final boolean isAddBannerAdsPegasus(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT addBannerAdsPegasus FROM User", null);
      boolean addBanner;
      if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
         addBanner = true;
      } else {
         addBanner = false;
      }

      cursor.close();
      return addBanner;
   }

   /**
    * Stored as 1 or 0. Like resetBookingNumber, it inserts a bare row when no User row exists yet.
    */
   public final void setConfirmShare(SQLiteDatabase db, boolean isConfirm) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("isConfirmShare", isConfirm ? 1 : 0);
      if (db.update("User", contentValues, null, null) == 0) {
         db.insert("User", null, contentValues);
      }
   }

   /**
    * Any positive stored value means confirmed, and a missing row gives false. It is synchronized
    * on the singleton, like getUserId and getTips.
    */
   public final synchronized boolean isConfirmShare(SQLiteDatabase db) {
      boolean confirm = false;
      Cursor cursor = db.rawQuery("SELECT isConfirmShare FROM User", null);
      if (cursor.moveToFirst()) {
         confirm = cursor.getInt(0) > 0;
         cursor.close();
      } else {
         cursor.close();
         return false;
      }

      return confirm;
   }

   /**
    * Adds "?&amp;" and the current millis to make every stored URL different. The same image saved
    * twice therefore gets two different values.
    */
   public final void setNationalIcImg(SQLiteDatabase db, String icImage) {
      // Null or empty input leaves the column as it is. The write is an update only, so nothing is
      // stored before the User row exists.
      if (!(icImage == null || icImage.length() == 0)) {
         ContentValues contentValues = new ContentValues();
         contentValues.put("ic_image", icImage + "?&amp;" + System.currentTimeMillis());
         db.update("User", contentValues, null, null);
      }

   }

   /**
    * Never returns null: a missing row and a NULL column both give "". getToken and getCrossToken
    * compare this value against the userId saved in preferences.
    */
   public final synchronized String getUserId(SQLiteDatabase db) {
      String userId = null;
      Cursor cursor = db.rawQuery("SELECT userId FROM User", null);
      if (cursor.moveToFirst()) {
         userId = cursor.getString(0);
      }

      cursor.close();
      return userId == null ? "" : userId;
   }

   /**
    * Decodes the socialLinked JSON array into social accounts. Returns null when there is no row
    * or the column is null or empty; saveUser writes null for an empty list.
    */
   public final ArrayList<UserProfile.SocialAccount> getSocialList(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT socialLinked FROM User", null);
      if (cursor.moveToFirst()) {
         String string = cursor.getString(0);
         if (!(string == null || string.length() == 0)) {
            // This path closes the cursor before parsing because it returns directly from inside
            // the branch.
            cursor.close();
            return (ArrayList)(new Gson()).fromJson(string,
                  (new SocialLinkedListTypeToken()).getType());
         }
      }

      cursor.close();
      return null;
   }

   /**
    * Always returns a map. It is empty when there is no User row; otherwise it holds both keys,
    * and either value may be null.
    */
   public final synchronized HashMap<String, String> getUserAndFleetIds(SQLiteDatabase db) {
      HashMap<String, String> id = new HashMap<>();
      Cursor cursor = db.rawQuery("SELECT userId,fleetId FROM User", null);
      if (cursor.moveToFirst()) {
         String value = cursor.getString(0);
         id.put("userId", value);
         value = cursor.getString(1);
         id.put("fleetId", value);
      }

      cursor.close();
      return id;
   }

   /**
    * True only for a non-empty userId; a bare row inserted by resetBookingNumber, setConfirmShare
    * or setRideCount still reads false.
    */
   public final boolean hasUserId(SQLiteDatabase db) {
      String userId = null;
      Cursor cursor = db.rawQuery("SELECT userId FROM User", null);
      if (cursor.moveToFirst()) {
         userId = cursor.getString(0);
      }

      cursor.close();
      return !(userId == null || userId.length() == 0);
   }

   /**
    * Same query and mapping as getCurrentUser, but it takes the platform SQLiteDatabase type
    * instead of the SQLCipher one. Returns null when the User table is empty.
    */
   public final UserProfile getUserRecord(android.database.sqlite.SQLiteDatabase db) {
      UserProfile user = null;
      Cursor cursor = db.rawQuery("SELECT * FROM User", null);
      if (cursor.moveToFirst()) {
         user = this.cursorToUser(cursor);
      }

      cursor.close();
      return user;
   }

   /**
    * Maps the first User row through cursorToUser; returns null when the table is empty, because
    * moveToFirst fails.
    */
   public final UserProfile getCurrentUser(SQLiteDatabase db) {
      UserProfile user = null;
      Cursor cursor = db.rawQuery("SELECT * FROM User", null);
      if (cursor.moveToFirst()) {
         user = this.cursorToUser(cursor);
      }

      cursor.close();
      return user;
   }

   /**
    * Builds a profile from the current cursor row; the caller positions the cursor and closes it.
    * Columns are found by name, so the mapping works with SELECT * whatever the column order.
    * Corporate, booking and point-config columns are not mapped here; they have their own getters.
    */
   public final UserProfile cursorToUser(Cursor cursor) {
      UserProfile user = new UserProfile();
      String phone = cursor.getString(cursor.getColumnIndex("phone"));
      // The phone object is built only when the bare number is non-empty; the country code and
      // full number are taken as stored, even when null.
      if (!(phone == null || phone.length() == 0)) {
         user.setPhoneFormat(new Phone(cursor.getString(cursor.getColumnIndex("countryPCode")),
               phone, cursor.getString(cursor.getColumnIndex("fullPhone")), null));
      }

      user.setSupportId(cursor.getString(cursor.getColumnIndex("support_id")));
      user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
      user.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
      user.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
      user.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
      // A NULL profileModel gives a null profile, because Gson returns null for null input.
      user.setProfile((new Gson()).fromJson(cursor.getString(cursor.getColumnIndex("profileModel")),
            ProfileDetails.class));
      user.setAvatar(cursor.getString(cursor.getColumnIndex("dataObjEncode")));
      user.setSupportId(cursor.getString(cursor.getColumnIndex("support_id")));
      user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
      user.setDeviceToken(cursor.getString(cursor.getColumnIndex("deviceToken")));
      user.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
      user.setImei(cursor.getString(cursor.getColumnIndex("SSAID")));
      user.setTips(cursor.getInt(cursor.getColumnIndex("tips")));
      user.setNationalIcImg(cursor.getString(cursor.getColumnIndex("ic_image")));
      // saveUser and updateProfile store this flag as 1 or 0; any non-zero value reads as true.
      user.setEditedProfile(cursor.getInt(cursor.getColumnIndex("editedProfile"))
            != 0);
      // The VoIP and social JSON are decoded only when non-empty, so a NULL column leaves those
      // profile fields at their defaults.
      String string = cursor.getString(cursor.getColumnIndex("voipAccount"));
      if (!(string == null || string.length() == 0)) {
         user.setVoipAccount((new Gson()).fromJson(string,
               UserProfile.VoipAccount.class));
      }

      string = cursor.getString(cursor.getColumnIndex("socialLinked"));
      if (!(string == null || string.length() == 0)) {
         user.setSocial((ArrayList)(new Gson()).fromJson(string, (new SocialLinkedTypeToken())
               .getType()));
      }

      // The socialPhone column feeds setPhone, the same value that saveUser writes back from
      // getPhone into socialPhone.
      user.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
      user.setSocialUserId(cursor.getString(cursor.getColumnIndex("socialUserId")));
      user.setPhone(cursor.getString(cursor.getColumnIndex("socialPhone")));
      return user;
   }

   /**
    * Writes the whole profile into the User row, then rebuilds the Card table from the profile's
    * cards and the fleet's active payment methods. The row must be written first, because
    * syncCards reads the default tokens through getToken, and getToken checks them against the
    * userId saved here.
    */
   public final void saveUser(SQLiteDatabase db, SharedPreferences sharedPref, UserProfile info) {
      ContentValues values = new ContentValues();
      Phone phoneFormat = info.getPhoneFormat();
      // The phone columns are written only when a phone object exists, so a profile without one
      // keeps the phone stored earlier.
      if (phoneFormat != null) {
         values.put("phone", phoneFormat.getNumber());
         values.put("countryPCode", phoneFormat.getCountry());
         values.put("fullPhone", phoneFormat.getFull());
      }

      values.put("support_id", info.getSupportId());
      values.put("userId", info.getUserId());
      values.put("lastName", info.getLastName());
      values.put("firstName", info.getFirstName());
      // A null or empty language list is skipped rather than cleared, which leaves any earlier
      // list in the column.
      Collection keyLanguages = info.getKeyLanguages();
      if (!(keyLanguages == null || keyLanguages.isEmpty())) {
         values.put("keyLanguages", (new Gson()).toJson(keyLanguages));
      }

      values.put("rank", info.getRank());
      // Stored as 1 or -1, not 1 or 0; readers must test > 0 rather than != 0.
      values.put("addBannerAdsPegasus", info.getAddBannerAdsPegasus() ? 1 : -1);
      values.put("profileModel", (new Gson()).toJson(info.getProfile()));
      String avatar = info.getAvatar();
      // The avatar goes through appendCacheBuster and is written only when the result is
      // non-empty, so a missing avatar does not erase the stored one.
      String encodedAvatar = avatar == null ? null : UtilsKt.appendCacheBuster(avatar, null);
      if (!(encodedAvatar == null || encodedAvatar.length() == 0)) {
         values.put("dataObjEncode", encodedAvatar);
      }

      // Written only when non-empty, with the same timestamp suffix scheme as setNationalIcImg.
      String nationalIcImg = info.getNationalIcImg();
      if (!(nationalIcImg == null || nationalIcImg.length() == 0)) {
         values.put("ic_image", info.getNationalIcImg() + "?&amp;"
               + System.currentTimeMillis());
      }

      values.put("email", info.getEmail());
      // corporateId, when present, must be a JSON object. Its _id and name fields become the two
      // corporate columns, and a missing object or field stores "" in either column.
      JsonElement corporate = info.getCorporateId();
      JsonObject corporateObject = corporate == null ? null : corporate.getAsJsonObject();
      JsonElement corpId = corporateObject == null ? null : corporateObject.get("_id");
      String s = corpId == null ? null : corpId.getAsString();
      values.put("corporateId", s == null ? "" : s);
      JsonElement corporateForName = info.getCorporateId();
      JsonObject corporateNameObject = corporateForName == null ? null : corporateForName.getAsJsonObject();
      JsonElement corpNameElement = corporateNameObject == null ? null : corporateNameObject.get("name");
      String corpName = "";
      if (corpNameElement != null) {
         String name = corpNameElement.getAsString();
         if (name != null) {
            corpName = name;
         }
      }

      values.put("corporateName", corpName);
      CorporateInfo corporateInfo = info.getCorporateInfo();
      // A profile without corporate info stores status 0, which isCorporateInfoVerified reads as
      // unverified.
      Integer status = corporateInfo == null ? null : corporateInfo.getStatus();
      values.put("corporateInfoStatus", status != null ? status : 0);
      JsonElement booking = info.getBooking();
      // booking, when non-null and not JSON null, must be an object. completed is taken when
      // present, else 0; for example {"completed": 4} stores 4.
      values.put("bookingNumber",
            booking != null && !booking.isJsonNull() && booking.getAsJsonObject().has("completed")
                  ? booking.getAsJsonObject().get("completed").getAsInt() : 0);
      // Unlike the phone and avatar columns, these JSON columns are set to null when absent, so a
      // profile without them clears the stored value.
      values.put("voipAccount", info.getVoipAccount() != null
            ? (new Gson()).toJson(info.getVoipAccount()) : null);
      values.put("deviceToken", info.getDeviceToken());
      values.put("fleetId", info.getFleetId());
      values.put("SSAID", info.getImei());
      values.put("tips", info.getTips());
      values.put("editedProfile", info.getEditedProfile() ? 1 : 0);
      values.put("dispatchImmediate", info.getDispatchImmediate() ? 1 : 0);
      values.put("provider", info.getProvider());
      values.put("socialUserId", info.getSocialUserId());
      values.put("socialPhone", info.getPhone());
      Collection social = info.getSocial();
      // An empty social list is stored as null, which getSocialList and cursorToUser both treat as
      // having no accounts.
      boolean empty = social == null || social.isEmpty();
      values.put("socialLinked", empty ? null : (new Gson()).toJson(info.getSocial()));
      values.put("pointConfig", info.getPointConfig() != null
            ? (new Gson()).toJson(info.getPointConfig()) : null);
      // Updates every existing row, or inserts the first row when the table is empty.
      if (db.update("User", values, null, null) == 0) {
         db.insert("User", null, values);
      }

      ArrayList<CreditCard> cards = info.getCredits();
      // A null card list is replaced by an empty one, so the Card table is still rebuilt from the
      // payment methods.
      this.syncCards(db, sharedPref, cards == null ? new ArrayList<>() : cards);
   }

   /**
    * Updates only the editable profile fields on the existing row and never inserts; as in
    * saveUser, the avatar is skipped when empty.
    */
   public final void updateProfile(SQLiteDatabase db, UserProfile info) {
      ContentValues values = new ContentValues();
      values.put("email", info.getEmail());
      values.put("firstName", info.getFirstName());
      String avatar = info.getAvatar();
      String encodedAvatar = avatar == null ? null : UtilsKt.appendCacheBuster(avatar, null);
      if (!(encodedAvatar == null || encodedAvatar.length() == 0)) {
         values.put("dataObjEncode", encodedAvatar);
      }

      values.put("lastName", info.getLastName());
      values.put("tips", info.getTips());
      values.put("editedProfile", info.getEditedProfile() ? 1 : 0);
      values.put("profileModel", (new Gson()).toJson(info.getProfile()));
      db.update("User", values, null, null);
   }

   /**
    * Stores the token together with the current userId, so getToken can later reject it once a
    * different user is signed in. apply writes to disk asynchronously, but the in-memory value is
    * visible at once.
    */
   public final void saveLocalToken(SQLiteDatabase db, SharedPreferences sharedPref, String localToken) {
      SharedPreferences.Editor editor = sharedPref.edit();
      editor.putString("token", localToken);
      editor.putString("userId", this.getUserId(db));
      editor.apply();
   }

   /**
    * The cross-zone counterpart of saveLocalToken. It uses its own token key but shares the same
    * userId entry, which either save overwrites.
    */
   public final void saveCrossToken(SQLiteDatabase db, SharedPreferences sharedPref, String crossToken) {
      SharedPreferences.Editor editor = sharedPref.edit();
      editor.putString("tokenCross", crossToken);
      editor.putString("userId", this.getUserId(db));
      editor.apply();
   }

   /**
    * Returns the stored token only when the userId saved beside it equals the User row's id.
    * Example: after clearUserData, getUserId gives "" while preferences still hold the old id, so
    * the result is null.
    */
   public final String getToken(SQLiteDatabase db, SharedPreferences sharedPref) {
      return Objects.equals(this.getUserId(db), sharedPref.getString("userId",
            null)) ? sharedPref.getString("token", null)
            : null;
   }

   /**
    * Applies the same user check as getToken, to the cross token.
    */
   public final String getCrossToken(SQLiteDatabase db, SharedPreferences sharedPref) {
      return Objects.equals(this.getUserId(db), sharedPref.getString("userId",
            null)) ? sharedPref.getString("tokenCross", null)
            : null;
   }

   /**
    * The column name is one of two fixed strings, never caller text. A card qualifies when that
    * token column is non-NULL and non-empty.
    */
   public final boolean hasCardWithToken(SQLiteDatabase db, boolean isCrossBooking) {
      String token = isCrossBooking ? "c_braintreeCrossToken"
            : "c_braintreeLocalToken";
      Cursor cursor = db.rawQuery(
            "select * FROM Card where " + token + " IS NOT NULL and " + token
                  + "!=''",
            null);
      if (cursor.moveToFirst()) {
         cursor.close();
         return true;
      }

      cursor.close();
      return false;
   }

   /**
    * Like hasCardWithToken, but counts only rows flagged default.
    */
   public final boolean hasDefaultCardWithToken(SQLiteDatabase db, boolean isCrossBooking) {
      String token = isCrossBooking ? "c_braintreeCrossToken"
            : "c_braintreeLocalToken";
      Cursor cursor = db.rawQuery(
            "select * FROM Card where c_default=1 and " + token + " IS NOT NULL"
                  + " and " + token + "!=''",
            null);
      boolean hasDefault = cursor.moveToFirst();
      cursor.close();
      return hasDefault;
   }

   /**
    * If no default exists yet for the card's zone, the card is marked default and its token saved
    * to preferences; the method returns whether that happened. Existing rows are not touched, so
    * an earlier default keeps its flag.
    */
   public final boolean addCreditCard(SQLiteDatabase db, SharedPreferences sharedPref, CreditCard creditCard) {
      boolean isDefault;
      if (!this.hasDefaultCardWithToken(db, creditCard.isCrossZone())) {
         creditCard.setDefault(true);
         if (creditCard.isCrossZone()) {
            this.saveCrossToken(db, sharedPref, creditCard.getCrossToken());
         } else {
            this.saveLocalToken(db, sharedPref, creditCard.getLocalToken());
         }

         isDefault = true;
      } else {
         isDefault = false;
      }

      // The insert comes after the flag is set, so the row stores c_default = 1.
      db.insert("Card", null, this.toContentValues(creditCard));
      return isDefault;
   }

   /**
    * Column mapping for a card; cursorToCard reads the same columns back, with the card's type
    * stored as searchType.
    */
   public final ContentValues toContentValues(CreditCard creditCard) {
      ContentValues values = new ContentValues();
      values.put("c_cardMask", creditCard.getCardMask());
      values.put("c_cardHolder", creditCard.getCardHolder());
      values.put("c_expireddate", creditCard.getExpiredDate());
      values.put("c_cvv", creditCard.getCvv());
      values.put("c_postalcode", creditCard.getPostalCode());
      values.put("c_qrcodeImageUrl", creditCard.getQrcodeImageUrl());
      values.put("c_braintreeId", creditCard.getId());
      values.put("c_braintreeCrossToken", creditCard.getCrossToken());
      values.put("c_localFleetId", creditCard.getLocalFleetId());
      values.put("c_braintreeLocalToken", creditCard.getLocalToken());
      values.put("c_cardType", creditCard.getCardType());
      values.put("c_privateKeys", creditCard.getPrivateKeys());
      values.put("c_default", creditCard.isDefault() ? 1 : 0);
      values.put("gateway", creditCard.getGateway());
      values.put("searchType", creditCard.getType());
      return values;
   }

   /**
    * Rebuilds the cards using the fleet's active payment methods as currently stored in the
    * database.
    */
   public final String syncCards(SQLiteDatabase db, SharedPreferences sharedPref, ArrayList<CreditCard> creditCards) {
      return this.syncCardsWithWallets(db, sharedPref, creditCards,
            FleetInfoDao.instance.getActivePaymentMethods(db));
   }

   /**
    * Replaces the whole Card table: it deletes every row, builds one synthetic entry per active
    * payment method of a known type, orders the entries and merges the user's credit cards in.
    * resolveDefaultCardId then inserts the result and chooses the defaults, and its card id is
    * returned.
    */
   public final String syncCardsWithWallets(SQLiteDatabase db, SharedPreferences sharedPref, List<CreditCard> creditCards, List<PaymentMethod> paymentMethods) {
      List<CreditCard> paymentCards = new ArrayList<>();
      // The where clause "1" matches every row, so the table stays empty until
      // resolveDefaultCardId inserts the merged list again.
      db.delete("Card", "1", null);
      // With no payment methods, no synthetic entries are built, savePaymentMethods is not called
      // and the wallet entry is skipped; only the credit cards are stored.
      if (!(paymentMethods == null || paymentMethods.isEmpty())) {
         FleetInfoDao.instance.savePaymentMethods(db, paymentMethods);
         for (PaymentMethod paymentMethod : paymentMethods) {
            // Inactive methods and unknown types add nothing; a repeated active type adds its
            // entry again.
            if (!paymentMethod.isActive()) {
               continue;
            }

            String type = paymentMethod.getType();
            if (type != null) {
               switch (type) {
                  case "directBilling":
                     paymentCards.add(this.createDirectBillingCard(paymentMethod
                           .getCorporateName()));
                     break;
                  case "prepaid":
                     paymentCards.add(this.createPrepaidCard(db,
                           paymentMethod.getBalance()));
                     break;
                  case "cash":
                     paymentCards.add(this.createCashCard());
                     break;
                  case "Vipps":
                     paymentCards.add(this.createVippsCard());
                     break;
                  case "TnGeWallet":
                     paymentCards.add(this.createTnGeWalletCard());
                     break;
                  case "fleetCard":
                     paymentCards.add(this.createFleetCard());
                     break;
                  default:
                     break;
               }
            }
         }

         // The wallet entry is added only inside this branch, so it also needs at least one
         // payment method to be present.
         WalletDetails walletSettings = FleetInfoDao.instance.getWalletSettingModel(db);
         // A fleet that sends no wallet settings has the wallet off.
         Boolean enable = walletSettings != null && walletSettings.getEnable();
         if (enable) {
            paymentCards.add(this.createPaxWalletCard());
         }
      }

      PaymentMethod.Companion companion = PaymentMethod.Companion;
      // Fixed order for the synthetic entries; any type outside this list sorts last through
      // CardTypeComparator.
      ArrayList cardTypeOrder = CollectionsKt.arrayListOf(new String[]{"Vipps",
            "PaxWallet", "TnGeWallet", "cash",
            "prepaid", "directBilling", "fleetCard"});
      // sortedWith is stable, so entries of the same type keep their input order.
      ArrayList<CreditCard> sortedCards = new ArrayList<>(CollectionsKt.sortedWith(paymentCards,
            new CardTypeComparator<CreditCard>(cardTypeOrder)));

      // Credit cards go right after cash, else after PaxWallet, else after TnGeWallet, else at the end.
      int insertIndex = -1;
      int position = 0;
      // Each search records the index of the first entry of its type; insertIndex stays -1 when
      // that type is absent.
      for (CreditCard card : sortedCards) {
         if (Objects.equals(card.getCardType(), "cash")) {
            insertIndex = position;
            break;
         }
         position++;
      }

      if (insertIndex == -1) {
         position = 0;
         for (CreditCard card : sortedCards) {
            if (Objects.equals(card.getCardType(), "PaxWallet")) {
               insertIndex = position;
               break;
            }
            position++;
         }
      }

      if (insertIndex == -1) {
         position = 0;
         for (CreditCard card : sortedCards) {
            if (Objects.equals(card.getCardType(), "TnGeWallet")) {
               insertIndex = position;
               break;
            }
            position++;
         }
      }

      // Example: active directBilling, cash and prepaid sort to [cash, prepaid, directBilling].
      // cash sits at 0, so cards A and B go in at 1, giving [cash, A, B, prepaid, directBilling].
      // With no anchor type present, the cards are appended in their own order.
      if (insertIndex != -1) {
         sortedCards.addAll(insertIndex + 1, creditCards);
      } else {
         sortedCards.addAll(creditCards);
      }

      // The rows are inserted inside resolveDefaultCardId, in this merged order.
      return this.resolveDefaultCardId(db, sharedPref, sortedCards);
   }

   /**
    * Deletes every row with the card's local token. If the passed card is flagged default, the row
    * holding localToken becomes default and that token is saved. The check uses the caller's
    * object, not the deleted row.
    */
   public final void deleteCard(SQLiteDatabase db, SharedPreferences sharedPref, CreditCard creditCard, String localToken) {
      db.delete("Card", "c_braintreeLocalToken=?",
            new String[]{creditCard.getLocalToken()});
      if (creditCard.isDefault()) {
         ContentValues contentValues = new ContentValues();
         contentValues.put("c_default", 1);
         db.update("Card", contentValues, "c_braintreeLocalToken=?",
               new String[]{localToken});
         this.saveLocalToken(db, sharedPref, localToken);
      }

   }

   /**
    * Returns null when there is no row or the column is NULL; isPhoneVerified treats both as not
    * verified.
    */
   public final String getFullPhone(SQLiteDatabase db) {
      String fullPhone = null;
      Cursor cursor = db.rawQuery("SELECT fullPhone FROM User", null);
      if (cursor.moveToFirst()) {
         fullPhone = cursor.getString(0);
      }

      cursor.close();
      return fullPhone;
   }

   /**
    * Returns 0 when no row exists; synchronized like getUserId.
    */
   public final synchronized int getTips(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT tips FROM User", null);
      if (cursor.moveToFirst()) {
         int tips = cursor.getInt(0);
         cursor.close();
         return tips;
      }

      cursor.close();
      return 0;
   }

   /**
    * An update only, so the value is dropped before the User row exists.
    */
   public final void setTips(SQLiteDatabase db, int tips) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("tips", tips);
      db.update("User", contentValues, null, null);
   }

   /**
    * Returns null both when there is no row and when the column is NULL.
    */
   public final String getLanguage(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT language FROM User", null);
      String language;
      if (cursor.moveToFirst()) {
         language = cursor.getString(0);
         cursor.close();
      } else {
         cursor.close();
         language = null;
      }

      return language;
   }

   public final void setLanguage(SQLiteDatabase db, String language) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("language", language);
      db.update("User", contentValues, null, null);
   }

   /**
    * Reads the column by name from its single-column result; a NULL value makes Gson return null.
    */
   public final CardListResponse getModelListCard(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT modelListCard FROM User", null);
      CardListResponse model = null;
      if (cursor.moveToFirst()) {
         model = (new Gson()).fromJson(cursor.getString(cursor.getColumnIndex("modelListCard")), CardListResponse.class);
      }

      cursor.close();
      return model;
   }

   /**
    * Stores the model as JSON and inserts a row when none exists. A null model becomes the text
    * null, which getModelListCard decodes back to null.
    */
   public final void setModelListCard(SQLiteDatabase db, CardListResponse model) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("modelListCard", (new Gson()).toJson(model));
      if (db.update("User", contentValues, null, null) == 0) {
         db.insert("User", null, contentValues);
      }

   }

   /**
    * Decodes the JSON that saveUser writes only for a non-empty list; returns null when there is
    * no row or the column is NULL.
    */
   public final List<PopupEvent> getKeyLanguages(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT keyLanguages FROM User", null);
      List<PopupEvent> keyLanguages = null;
      if (cursor.moveToFirst()) {
         keyLanguages = (List)(new Gson()).fromJson(cursor.getString(0),
               (new KeyLanguagesTypeToken()).getType());
      }

      cursor.close();
      return keyLanguages;
   }

   /**
    * Returns "" when there is no User row, but null when the row's column is NULL.
    */
   public final String getDeviceToken(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("select deviceToken FROM User", null);
      String deviceToken = "";
      if (cursor.moveToFirst()) {
         deviceToken = cursor.getString(0);
      }

      cursor.close();
      return deviceToken;
   }

   /**
    * Maps the current Card row; the caller positions and closes the cursor. It is the inverse of
    * toContentValues.
    */
   public final CreditCard cursorToCard(Cursor cursorCards) {
      CreditCard creditCard = new CreditCard();
      creditCard.setCardMask(cursorCards.getString(cursorCards.getColumnIndex("c_cardMask")));
      creditCard.setCardHolder(cursorCards.getString(cursorCards.getColumnIndex("c_cardHolder")));
      creditCard.setExpiredDate(cursorCards.getString(cursorCards.getColumnIndex("c_expireddate")));
      creditCard.setCvv(cursorCards.getString(cursorCards.getColumnIndex("c_cvv")));
      creditCard.setPostalCode(cursorCards.getString(cursorCards.getColumnIndex("c_postalcode")));
      creditCard.setQrcodeImageUrl(cursorCards.getString(cursorCards.getColumnIndex("c_qrcodeImageUrl")));
      creditCard.setId(cursorCards.getString(cursorCards.getColumnIndex("c_braintreeId")));
      creditCard.setCrossToken(cursorCards.getString(cursorCards.getColumnIndex("c_braintreeCrossToken")));
      creditCard.setLocalFleetId(cursorCards.getString(cursorCards.getColumnIndex("c_localFleetId")));
      creditCard.setLocalToken(cursorCards.getString(cursorCards.getColumnIndex("c_braintreeLocalToken")));
      creditCard.setCardType(cursorCards.getString(cursorCards.getColumnIndex("c_cardType")));
      creditCard.setPrivateKeys(cursorCards.getString(cursorCards.getColumnIndex("c_privateKeys")));
      creditCard.setDefault(cursorCards.getInt(cursorCards.getColumnIndex("c_default")) != 0);
      creditCard.setType(cursorCards.getInt(cursorCards.getColumnIndex("searchType")));
      creditCard.setGateway(cursorCards.getString(cursorCards.getColumnIndex("gateway")));
      return creditCard;
   }

   /**
    * Each synthetic entry uses its type name as both local token and card type, so the non-empty
    * local-token filters in getCards and the default lookups match it like a card. The numeric
    * type is stored in searchType.
    */
   public final CreditCard createCashCard() {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("cash");
      creditCard.setCardType("cash");
      creditCard.setType(2);
      return creditCard;
   }

   public final CreditCard createVippsCard() {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("Vipps");
      creditCard.setCardType("Vipps");
      creditCard.setType(20);
      return creditCard;
   }

   public final CreditCard createTnGeWalletCard() {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("TnGeWallet");
      creditCard.setCardType("TnGeWallet");
      creditCard.setType(7);
      return creditCard;
   }

   /**
    * syncCardsWithWallets adds this entry only when the fleet's wallet settings are enabled.
    */
   public final CreditCard createPaxWalletCard() {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("PaxWallet");
      creditCard.setCardType("PaxWallet");
      creditCard.setType(6);
      return creditCard;
   }

   public final CreditCard createFleetCard() {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("fleetCard");
      creditCard.setCardType("fleetCard");
      creditCard.setType(4);
      return creditCard;
   }

   /**
    * The corporate name is carried in the card mask field.
    */
   public final CreditCard createDirectBillingCard(String corporateName) {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("directBilling");
      creditCard.setCardType("directBilling");
      creditCard.setType(3);
      creditCard.setCardMask(corporateName);
      return creditCard;
   }

   /**
    * Puts the balance, formatted with the first stored currency's ISO code, into the card mask.
    * Requires a non-empty currency list: null fails requireNonNull and an empty list fails get(0).
    */
   public final CreditCard createPrepaidCard(SQLiteDatabase db, double balance) {
      CreditCard creditCard = new CreditCard();
      creditCard.setLocalToken("prepaid");
      creditCard.setCardType("prepaid");
      creditCard.setType(5);
      FormatUtils formatUtils = FormatUtils.INSTANCE;
      List<CurrencyItem> currencies = FleetInfoDao.instance.getCurrencies(db);
      CurrencyItem currencyInfo = currencies == null ? null : currencies.get(0);
      Objects.requireNonNull(currencyInfo);
      creditCard.setCardMask(formatUtils.formatCurrency(currencyInfo.getIso(), balance));
      return creditCard;
   }

   /**
    * Returns the cards whose token column for the requested zone is non-empty, in query order. The
    * LinkedHashSet drops entries that are equal under CreditCard.equals while keeping that order.
    */
   public final ArrayList<CreditCard> getCards(SQLiteDatabase db, boolean isCrossBooking) {
      String token = isCrossBooking ? "c_braintreeCrossToken"
            : "c_braintreeLocalToken";
      Cursor cursor = db.rawQuery("SELECT * FROM Card where " + token
            + " IS NOT NULL and " + token + "!=''", null);
      LinkedHashSet<CreditCard> creditCards = new LinkedHashSet<>();
      if (cursor.moveToFirst()) {
         while(!cursor.isAfterLast()) {
            creditCards.add(this.cursorToCard(cursor));
            cursor.moveToNext();
         }
      }

      cursor.close();
      ArrayList<CreditCard> items = new ArrayList<>();
      CollectionsKt.toCollection(creditCards, items);
      return items;
   }

   /**
    * A null phone is ignored rather than clearing the column; the write is an update only.
    */
   public final void setSocialPhone(SQLiteDatabase db, String phone) {
      if (phone == null) {
         return;
      }

      ContentValues contentValues = new ContentValues();
      contentValues.put("socialPhone", phone);
      db.update("User", contentValues, null, null);
   }

   /**
    * Takes JSON that is already serialized and stores it unchanged; null is ignored.
    */
   public final void setSocialLinked(SQLiteDatabase db, String socialLinked) {
      if (socialLinked == null) {
         return;
      }

      ContentValues contentValues = new ContentValues();
      contentValues.put("socialLinked", socialLinked);
      db.update("User", contentValues, null, null);
   }

   /**
    * Rewrites every column, including the default flag, on rows matching the card's local token,
    * so the passed card's isDefault decides the stored flag.
    */
   public final void updateCard(SQLiteDatabase db, CreditCard creditCard) {
      db.update("Card", this.toContentValues(creditCard),
            "c_braintreeLocalToken=?",
            new String[]{creditCard.getLocalToken()});
   }

   /**
    * Returns the first row flagged default with a non-empty token in the requested zone, or null
    * when there is none.
    */
   public final CreditCard getDefaultCard(SQLiteDatabase db, boolean isCrossBooking) {
      String token = isCrossBooking ? "c_braintreeCrossToken"
            : "c_braintreeLocalToken";
      Cursor cursor = db.rawQuery("select * FROM Card where c_default=1 and "
            + token + " IS NOT NULL and " + token + "!=''",
            null);
      CreditCard creditCard = null;
      if (cursor.moveToFirst()) {
         creditCard = this.cursorToCard(cursor);
      }

      cursor.close();
      return creditCard;
   }

   /**
    * Inserts each card and settles one default per zone; the caller must have emptied the Card
    * table first. Returns the id of the last default chosen.
    */
   public final String resolveDefaultCardId(SQLiteDatabase db, SharedPreferences sharedPref, List<CreditCard> creditCards) {
      String localToken = this.getToken(db, sharedPref);
      String crossToken = this.getCrossToken(db, sharedPref);
      boolean hasDefaultLocal = false;
      boolean hasDefaultCross = false;
      String defaultCardId = null;

      // Mark the cards matching the stored tokens as default while inserting them.
      for (CreditCard creditCard : creditCards) {
         // Cross-zone cards match on the cross token, other cards on a non-empty local token. Both
         // tokens come from preferences and are null when they were saved for another user.
         if (creditCard.isCrossZone()) {
            if (Objects.equals(creditCard.getCrossToken(), crossToken)) {
               defaultCardId = creditCard.getId();
               creditCard.setDefault(true);
               hasDefaultCross = true;
            }
         } else if (!TextUtils.isEmpty(creditCard.getLocalToken())
               && Objects.equals(creditCard.getLocalToken(), localToken)) {
            defaultCardId = creditCard.getId();
            creditCard.setDefault(true);
            hasDefaultLocal = true;
         }

         // The flag is set before the insert, so the row is stored as default directly.
         db.insert("Card", null, this.toContentValues(creditCard));
      }

      // Without a stored default, the first card of each kind becomes the default.
      if (!hasDefaultLocal) {
         // The fallback runs after all inserts because setDefaultLocalCard updates rows that must
         // already exist.
         for (CreditCard creditCard : creditCards) {
            if (!creditCard.isCrossZone()) {
               defaultCardId = creditCard.getId();
               this.setDefaultLocalCard(db, sharedPref, creditCard.getLocalToken());
               break;
            }
         }
      }

      if (!hasDefaultCross) {
         for (CreditCard creditCard : creditCards) {
            if (creditCard.isCrossZone()) {
               defaultCardId = creditCard.getId();
               this.setDefaultCrossCard(db, sharedPref, creditCard.getCrossToken());
               break;
            }
         }
      }

      return defaultCardId;
   }

   /**
    * Flags the matching row default, then clears the flag on other local-only rows; cross rows
    * keep their flag. Rows with a NULL local token do not satisfy != in SQL, so they are left
    * unchanged too. The ContentValues is reused with its c_default entry overwritten.
    */
   public final void setDefaultLocalCard(SQLiteDatabase db, SharedPreferences sharedPref, String localToken) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("c_default", 1);
      db.update("Card", contentValues, "c_braintreeLocalToken=?",
            new String[]{localToken});
      contentValues.put("c_default", 0);
      db.update("Card", contentValues,
            "c_braintreeLocalToken!=? and (c_braintreeCrossToken IS NULL OR c_braintreeCrossToken='')",
            new String[]{localToken});
      this.saveLocalToken(db, sharedPref, localToken);
   }

   /**
    * The mirror of setDefaultLocalCard for the cross token; local-only rows are not touched.
    */
   public final void setDefaultCrossCard(SQLiteDatabase db, SharedPreferences sharedPref, String crossToken) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("c_default", 1);
      db.update("Card", contentValues, "c_braintreeCrossToken=?",
            new String[]{crossToken});
      contentValues.put("c_default", 0);
      db.update("Card", contentValues,
            "c_braintreeCrossToken!=? and (c_braintreeLocalToken IS NULL OR c_braintreeLocalToken='')",
            new String[]{crossToken});
      this.saveCrossToken(db, sharedPref, crossToken);
   }

   /**
    * Returns "" with no row and null when the column is NULL; isEmailVerified treats both as
    * false.
    */
   public final synchronized String getEmail(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT email FROM User", null);
      String email = "";
      if (cursor.moveToFirst()) {
         email = cursor.getString(0);
      }

      cursor.close();
      return email;
   }

   // Names LocalStore calls; each delegates to the member above doing that job.

   public final String getAccountId(SQLiteDatabase db) {
      return getUserId(db);
   }

   public final UserProfile getUserInfo(SQLiteDatabase db) {
      return getCurrentUser(db);
   }

   public final String getUserEmail(SQLiteDatabase db) {
      return getEmail(db);
   }

   public final void saveLanguage(SQLiteDatabase db, String language) {
      setLanguage(db, language);
   }

   public final CardListResponse getModel(SQLiteDatabase db) {
      return getModelListCard(db);
   }

   public final void storeModel(SQLiteDatabase db, CardListResponse model) {
      setModelListCard(db, model);
   }

   public final ArrayList<CreditCard> getCreditCards(SQLiteDatabase db, boolean isCrossBooking) {
      return getCards(db, isCrossBooking);
   }

   public final CreditCard getDefaultCreditCard(SQLiteDatabase db, boolean isCrossBooking) {
      return getDefaultCard(db, isCrossBooking);
   }

   /**
    * Besides saving the token, this also moves the default flag in the Card table.
    */
   public final void updateLocalToken(SQLiteDatabase db, SharedPreferences sharedPref, String localToken) {
      setDefaultLocalCard(db, sharedPref, localToken);
   }

   /**
    * Rebuilds the whole Card table through syncCardsWithWallets.
    */
   public final String saveCreditCardsAndPayments(SQLiteDatabase db, SharedPreferences sharedPref, ArrayList<CreditCard> creditCards, List<PaymentMethod> paymentMethods) {
      return syncCardsWithWallets(db, sharedPref, creditCards, paymentMethods);
   }

   // The Card table has no email column, so email is not stored.
   public final void saveCreditCard(SQLiteDatabase db, SharedPreferences sharedPref, CreditCard creditCard, String email) {
      addCreditCard(db, sharedPref, creditCard);
   }

   public final int getRideCount(SQLiteDatabase db) {
      return getBookingNumber(db);
   }

   // Same column and update-or-insert as resetBookingNumber
   public final void setRideCount(SQLiteDatabase db, int count) {
      // Inserts a row holding only this column when none exists, so hasUserId stays false for that
      // row.
      ContentValues contentValues = new ContentValues();
      contentValues.put("bookingNumber", count);
      if (db.update("User", contentValues, null, null) == 0) {
         db.insert("User", null, contentValues);
      }
   }

   public final String getPushToken(SQLiteDatabase db) {
      return getDeviceToken(db);
   }

   // The deviceToken column getDeviceToken reads; like the other User updates it never inserts.
   public final void setPushToken(SQLiteDatabase db, String token) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("deviceToken", token);
      db.update("User", contentValues, null, null);
   }

   /**
    * Counts every Card row, including the synthetic payment entries that syncCardsWithWallets
    * inserts; for example, an active cash method alone gives 1.
    */
   public final int getCreditCardCount(SQLiteDatabase db) {
      int count = 0;
      Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Card", null);
      if (cursor.moveToFirst()) {
         count = cursor.getInt(0);
      }

      cursor.close();
      return count;
   }

   /**
    * Also true when only synthetic payment entries are stored.
    */
   public final boolean hasCreditCard(SQLiteDatabase db) {
      return getCreditCardCount(db) > 0;
   }

   // ---- Names LocalStore calls ----

   /** First and last name of the user row, joined by a space; null when there is no user. */
   public final String getUserName(SQLiteDatabase db) {
      String name = null;
      Cursor cursor = db.rawQuery("SELECT firstName, lastName FROM User", null);
      if (cursor.moveToFirst()) {
         String firstName = cursor.getString(0);
         String lastName = cursor.getString(1);
         // Example: first name Ann with a NULL last name gives "Ann ", trimmed to "Ann"; a row
         // with both names NULL gives "".
         name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
      }
      cursor.close();
      return name;
   }

   /** The "memberships" array of the stored profile JSON (profileModel). */
   public final ArrayList<UserProfile.Membership> getMemberships(SQLiteDatabase db) {
      // Never null: an empty list comes back when the row, the column or the key is missing. A
      // memberships key that is present must hold an array, or getAsJsonArray throws.
      ArrayList<UserProfile.Membership> memberships = new ArrayList<>();
      Cursor cursor = db.rawQuery("SELECT profileModel FROM User", null);
      if (cursor.moveToFirst()) {
         String value = cursor.getString(0);
         if (!TextUtils.isEmpty(value)) {
            JsonElement profile = (new Gson()).fromJson(value, JsonElement.class);
            if (profile != null && profile.isJsonObject() && profile.getAsJsonObject().has("memberships")) {
               for (JsonElement item : profile.getAsJsonObject().getAsJsonArray("memberships")) {
                  memberships.add((new Gson()).fromJson(item, UserProfile.Membership.class));
               }
            }
         }
      }
      cursor.close();
      return memberships;
   }

   /** Drops the user row and the user's cards. */
   public final void clearUserData(SQLiteDatabase db) {
      // The preference tokens stay in place, but getToken and getCrossToken stop returning them
      // because getUserId now gives "".
      db.delete("User", null, null);
      db.delete("Card", null, null);
   }

   public final void clearSession(SQLiteDatabase db) {
      clearUserData(db);
   }

   /** The unread inbox count kept in UserSetting. */
   public final int getUnreadCount(SQLiteDatabase db) {
      // Reads the inbox column of the first UserSetting row; returns 0 when that table has no row.
      int count = 0;
      Cursor cursor = db.rawQuery("SELECT inbox FROM UserSetting", null);
      if (cursor.moveToFirst()) {
         count = cursor.getInt(0);
      }
      cursor.close();
      return count;
   }

   public final boolean isEmailVerified(SQLiteDatabase db) {
      // True whenever a non-empty email is stored; no separate verification flag is read.
      return !TextUtils.isEmpty(getEmail(db));
   }

   public final boolean isPhoneVerified(SQLiteDatabase db) {
      // True whenever a non-empty full phone is stored.
      return !TextUtils.isEmpty(getFullPhone(db));
   }

   /** No booking made yet. */
   public final boolean isNewUser(SQLiteDatabase db) {
      // Also true when no User row exists, because getBookingNumber then returns 0.
      return getBookingNumber(db) == 0;
   }

   /** The corporate name of the user row. */
   public final String getCorporate(SQLiteDatabase db) {
      // Returns null when there is no row; saveUser and clearCorporateInfo write "" rather than
      // null.
      String corporateName = null;
      Cursor cursor = db.rawQuery("SELECT corporateName FROM User", null);
      if (cursor.moveToFirst()) {
         corporateName = cursor.getString(0);
      }
      cursor.close();
      return corporateName;
   }

   /** The device token (deviceToken), sent by RemoteDataSource as the session id. */
   public final String getSessionToken(SQLiteDatabase db) {
      return getDeviceToken(db);
   }

   /**
    * Writes deviceToken, the column that getSessionToken and getPushToken both read.
    */
   public final void setSessionToken(SQLiteDatabase db, String token) {
      setPushToken(db, token);
   }

   /** The device id (SSAID, the profile's imei). */
   public final String getDeviceId(SQLiteDatabase db) {
      // Returns null when there is no row or the column is NULL; saveUser fills it from the
      // profile's imei.
      String id = null;
      Cursor cursor = db.rawQuery("SELECT SSAID FROM User", null);
      if (cursor.moveToFirst()) {
         id = cursor.getString(0);
      }
      cursor.close();
      return id;
   }

   /**
    * An update only, so the id is dropped before the User row exists.
    */
   public final void saveDeviceId(SQLiteDatabase db, String id) {
      ContentValues values = new ContentValues();
      values.put("SSAID", id);
      db.update("User", values, null, null);
   }

   /** Deletes the card; false when it was not stored. */
   public final boolean removeCreditCard(SQLiteDatabase db, SharedPreferences sharedPref, CreditCard creditCard) {
      // Existence is checked before deletion, so the result reflects whether a row was there. The
      // replacement default is the first other non-cross card with a non-empty local token, or ""
      // when there is none.
      boolean stored = hasCreditCard(db, creditCard);
      String nextToken = "";
      for (CreditCard card : getCards(db, false)) {
         if (!card.isCrossZone() && !Objects.equals(card.getLocalToken(), creditCard.getLocalToken())) {
            nextToken = card.getLocalToken();
            break;
         }
      }
      // deleteCard promotes nextToken only when the passed card is flagged default.
      deleteCard(db, sharedPref, creditCard, nextToken);
      return stored;
   }

   /**
    * Matches on the local token alone; any row that shares it counts.
    */
   public final boolean hasCreditCard(SQLiteDatabase db, CreditCard creditCard) {
      Cursor cursor = db.rawQuery("SELECT * FROM Card WHERE c_braintreeLocalToken=?",
            new String[]{creditCard.getLocalToken()});
      boolean found = cursor.moveToFirst();
      cursor.close();
      return found;
   }
}
