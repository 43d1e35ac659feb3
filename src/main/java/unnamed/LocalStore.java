/*
 * Serves as the app's local data layer. User, fleet, server, booking, chat, receipt and card data
 * are read and written through companion helpers (UserDao, DeviceDao, FleetInfoDao, BookDao,
 * ReceiptDao, AddressStore, RideSettingsStore) against one SQLCipher database handed out by
 * DatabaseProvider. A private SharedPreferences file keeps a few one-shot flags and is also passed
 * into some UserDao writes. Construction opens both stores, moves a user from a legacy QUp.db and
 * a fleet code from a legacy device.db into them, and then deletes those files. Later blocks
 * implement AppDataSource and add alternate names that forward to the primary methods.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as an injection singleton, so the users in that scope share one instance and therefore
 * one DatabaseProvider, and the legacy migration in the constructor runs when that instance is
 * built.
 */
@Singleton
public final class LocalStore implements AppDataSource {

    /**
     * Holds the SQLCipher database that every DAO call uses. getDatabase asks it for the database
     * on each call instead of caching a handle, and logout closes it.
     */
    public final DatabaseProvider databaseProvider;
    /**
     * Private preference file named QUp. It holds the tooltip owner and state, remindNewFleet,
     * updateDeclined, newInbox and the per-book firstFaceMaskWarning keys, and it is passed to the
     * UserDao methods that take a preferences argument.
     */
    public final SharedPreferences prefs;

    @Inject
    public LocalStore(Context context) {
        // A null context fails here with a NullPointerException carrying this message, before any
        // provider, preference file or migration is touched.
        Preconditions.checkNotNull(context, "mContext cannot be null");

        // The provider has to exist before the migration blocks below, because both of them write
        // through getDatabase.
        databaseProvider = new DatabaseProvider(context);

        // Assigned before the legacy user migration, because UserDao.saveUser receives prefs as an
        // argument.
        prefs = context.getSharedPreferences("QUp", Context.MODE_PRIVATE);
        // Move the user stored in the legacy database over, then drop that database
        File file = context.getDatabasePath("QUp.db");
        // Runs only when the legacy file is still on disk. After the first successful construction
        // the file has been deleted, so later constructions skip this block.
        if (file.exists()) {
            // The legacy helper is built only to read the old user row. Its database is opened
            // writable, and the whole file is dropped a few lines later.
            CurrentLegacyDbHelper helper = new CurrentLegacyDbHelper(context);
            UserProfile userProfile = UserDao.Companion.getUserRecord(helper.getWritableDatabase());
            // A legacy database with no user record copies nothing, but the file is still deleted
            // below, so an empty legacy store is simply discarded.
            if (userProfile != null) {
                UserDao.Companion.saveUser(getDatabase(), prefs, userProfile);
            }
            // The deletion is unconditional inside this block, so the copy is attempted only once;
            // a second construction finds no file and does not repeat it.
            context.deleteDatabase("QUp.db");
        }

        // Move the fleet code stored in the legacy device database over, then drop that database
        file = context.getDatabasePath("device.db");
        if (file.exists()) {
            SQLiteOpenHelper mOldDeviceDB = new LegacyDeviceDbHelper(context);
            // The fleet code comes from the legacy database opened read-only and is passed on
            // unchanged. No null or empty check is made before it is written.
            String activeFleet = LegacyDeviceDbHelper.Companion.getFleetCode(mOldDeviceDB.getReadableDatabase());
            // The code is written into the new device data even when the legacy read returned
            // nothing, so the stored fleet code takes whatever value was read.
            DeviceDao.Companion.setFleetCode(getDatabase(), activeFleet);
            // Dropping device.db after the copy means this migration also happens at most once per
            // install.
            context.deleteDatabase("device.db");
        }
    }

    public void storeModel(CardListResponse model) {
        // Stores the card list reply as a whole; getModel reads the same data back from UserDao.
        UserDao.Companion.storeModel(getDatabase(), model);
    }

    public String getFleetName() {
        return FleetInfoDao.Companion.getFleetName(getDatabase());
    }

    public boolean hasSignedInUser() {
        // True when UserDao finds a user id in the database. Other code uses this as the signed-in
        // test, and clearSession and clearUserData change what it sees.
        return UserDao.Companion.hasUserId(getDatabase());
    }

    public boolean isFaceMaskRequired() {
        return FleetInfoDao.Companion.isFaceMaskRequired(getDatabase());
    }

    public void setTokenMapProvider(String tokenMapProvider) {
        // Written into the device data; getTokenMapProvider and saveTokenMapProvider reach the
        // same value.
        DeviceDao.Companion.setTokenMapProvider(getDatabase(), tokenMapProvider);
    }

    public String getFleetPhone() {
        return FleetInfoDao.Companion.getFleetPhone(getDatabase());
    }

    public boolean isCorporateEnabled() {
        return FleetInfoDao.Companion.isCorporateEnabled(getDatabase());
    }

    public boolean isCreditCardEnabled() {
        return FleetInfoDao.Companion.isCreditCardEnabled(getDatabase());
    }

    public void storeChatMessage(ChatMessage model, String bookId) {
        // Goes through BookDao.storeChatMessage. This is a different DAO entry point from
        // addChatMessage, which the AppDataSource saveChatMessage override and
        // storeChatMessageForBook use.
        BookDao.Companion.storeChatMessage(getDatabase(), model, bookId);
    }

    public FleetInfo getFleetRecord(String fleetCode, String server) {
        return DeviceDao.Companion.getFleetRecord(getDatabase(), fleetCode, server);
    }

    public boolean isSupportEnabled() {
        return FleetInfoDao.Companion.isSupportEnabled(getDatabase());
    }

    public boolean isWalletEnabled() {
        return FleetInfoDao.Companion.isWalletEnabled(getDatabase());
    }

    public void storeChatMessages(List<ChatMessage> messages) {
        // Stores a batch of messages with no book id. Any link to a book must therefore come from
        // the messages themselves.
        BookDao.Companion.storeChatMessages(getDatabase(), messages);
    }

    public String getFleetEmail() {
        return FleetInfoDao.Companion.getFleetEmail(getDatabase());
    }

    public RvsSetting getRvsSetting() {
        // Ride settings live in RideSettingsStore; clearCachedFleet clears that same store.
        return RideSettingsStore.Companion.getRvsSetting(getDatabase());
    }

    public boolean isPaymentEnabled() {
        return FleetInfoDao.Companion.isPaymentEnabled(getDatabase());
    }

    public void saveDeviceId(String id) {
        // Saved through UserDao, so getDeviceId reads it from the user data rather than from the
        // device data.
        UserDao.Companion.saveDeviceId(getDatabase(), id);
    }

    public String getSosNumbers() {
        return FleetInfoDao.Companion.getSosNumbers(getDatabase());
    }

    public String getCurrency() {
        return FleetInfoDao.Companion.getCurrency(getDatabase());
    }

    /** The fleet's currency, which the wallet top-up sends and matches balances by. */
    public String getFleetRegion() {
        return getCurrency();
    }

    /** Deletes the stored fleet entry with this fleet id. */
    public void removeFleet(String fleetId) {
        // Deletes straight from the FleetInfo table instead of going through FleetInfoDao. The id
        // is bound to the ? placeholder rather than spliced into the SQL. An id that matches no
        // row leaves the table unchanged.
        getDatabase().delete("FleetInfo", "fleetId = ?", new String[]{fleetId});
    }

    public boolean shouldShowToolTip() {
        // Shows the tooltip unless the saved owner matches the current user. Example: after
        // saveToolTipUserId stored "u1" with false, user "u1" gets false and user "u2" gets true.
        // Objects.equals treats two nulls as equal, so with no current user and no saved owner the
        // result falls back to isShowToolTip, which defaults to true.
        return Objects.equals(UserDao.Companion.getUserId(getDatabase()),
                prefs.getString("userId", null)) ?
                prefs.getBoolean("isShowToolTip", true)
                : true;
    }

    public void saveUserInfo(UserProfile userInfo) {
        // Shares the UserDao.saveUser path with the constructor's legacy migration and with
        // saveFullUserInfo. This one writes only the user part, without fleet info, referral or
        // addresses.
        UserDao.Companion.saveUser(getDatabase(), prefs, userInfo);
    }

    public AppConfig.FoodSetting getFoodSetting() {
        return FleetInfoDao.Companion.getFoodSetting(getDatabase());
    }

    public String getServerName() {
        return DeviceDao.Companion.getServerName(getDatabase());
    }

    public boolean isVerificationRequired() {
        return FleetInfoDao.Companion.isVerificationRequired(getDatabase());
    }

    public void savePhoneNumber(String phoneNumber, String country) {
        // Phone number and country are stored together; getPhoneNumberAndCountry returns them and
        // clearPhoneNumber clears them.
        DeviceDao.Companion.savePhoneNumber(getDatabase(), phoneNumber, country);
    }

    public boolean isBroadcastEnabled() {
        return FleetInfoDao.Companion.isBroadcastEnabled(getDatabase());
    }

    public String getServerLocation() {
        return DeviceDao.Companion.getServerLocation(getDatabase());
    }

    public boolean isRatingEnabled() {
        return FleetInfoDao.Companion.isRatingEnabled(getDatabase());
    }

    public void saveRating(int rating, int ratingType, String comment, String ratingID) {
        // Stored in the device data; getRatingInfo and getFavoritePlaces read it back, and
        // clearRating removes it.
        DeviceDao.Companion.saveRating(getDatabase(), rating, ratingType, comment, ratingID);
    }

    public String getUserName() {
        return UserDao.Companion.getUserName(getDatabase());
    }

    public String getClientId() {
        return DeviceDao.Companion.getClientId(getDatabase());
    }

    public boolean isPromoEnabled() {
        return FleetInfoDao.Companion.isPromoEnabled(getDatabase());
    }

    public void saveBookAddress(Book book) {
        // Passes the whole book to AddressStore.saveBook, which works from that book's data.
        AddressStore.Companion.saveBook(getDatabase(), book);
    }

    public AppConfig.GeneralSetting getGeneralSetting() {
        return FleetInfoDao.Companion.getGeneralSetting(getDatabase());
    }

    public String[] getServerUrls() {
        // Returns whatever array DeviceDao builds; the count and order of its entries are decided
        // there.
        return DeviceDao.Companion.getServerUrls(getDatabase());
    }

    public String getReportUrl() {
        return DeviceDao.Companion.getReportUrl(getDatabase());
    }

    public boolean isFavoritesEnabled() {
        return FleetInfoDao.Companion.isFavoritesEnabled(getDatabase());
    }

    public void setRemindNewFleet(boolean isRemind) {
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // consumeRemindNewFleet called right after already sees the new value.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("remindNewFleet", isRemind);
        edit.apply();
    }

    public String getMenuUrl() {
        return DeviceDao.Companion.getMenuUrl(getDatabase());
    }

    public boolean isBookingEnabled() {
        return FleetInfoDao.Companion.isBookingEnabled(getDatabase());
    }

    public void saveRvsSetting(RvsSetting rvsSetting) {
        RideSettingsStore.Companion.saveRvsSetting(getDatabase(), rvsSetting);
    }

    public String getFleetId() {
        // Reads DeviceDao.getFleetCode, the same value that getFleetCode returns, even though
        // setFleetId writes through DeviceDao.setFleetId.
        return DeviceDao.Companion.getFleetCode(getDatabase());
    }

    public String getFleetZones() {
        return FleetInfoDao.Companion.getFleetZones(getDatabase());
    }

    public boolean isMapEnabled() {
        return FleetInfoDao.Companion.isMapEnabled(getDatabase());
    }

    public void saveContactNumber(String number) {
        // Stored in the device data through DeviceDao.
        DeviceDao.Companion.saveContactNumber(getDatabase(), number);
    }

    public int getDisplayMode() {
        return FleetInfoDao.Companion.getDisplayMode(getDatabase());
    }

    public boolean isVoucherEnabled() {
        return FleetInfoDao.Companion.isVoucherEnabled(getDatabase());
    }

    public boolean isFleetActive() {
        // Read from the device data, where setFleetActive writes it.
        return DeviceDao.Companion.isFleetActive(getDatabase());
    }

    // The fourth value is not stored
    public void saveFleetDetails(String newServer, String fcmSenderId,
                                 String serverLoc, String newPhone, String newToken) {
        // The four values that are kept reach DeviceDao.saveServerUrls in the order newServer,
        // fcmSenderId, serverLoc, newToken.
        DeviceDao.Companion.saveServerUrls(getDatabase(),
                newServer, fcmSenderId, serverLoc, newToken);
    }

    public String[] getSupportedLanguages() {
        // The language keys the user profile carries (keyLanguages), in their stored order.
        List<PopupEvent> keyLanguages = UserDao.Companion.getKeyLanguages(getDatabase());
        // A missing list gives an empty array rather than null, so callers can loop over the
        // result without a null check.
        if (keyLanguages == null) {
            return new String[0];
        }
        // The array has one slot per list entry. An entry whose key is null produces a null
        // element in the same position.
        String[] keys = new String[keyLanguages.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = keyLanguages.get(i).key;
        }
        return keys;
    }

    public ArrayList<UserProfile.Membership> getMemberships() {
        return UserDao.Companion.getMemberships(getDatabase());
    }

    public boolean isFreeRideEnabled() {
        // Read from the device data, not from the fleet settings that most is...Enabled methods
        // consult.
        return DeviceDao.Companion.isFreeRideEnabled(getDatabase());
    }

    public void saveServerConfig(String newServer, String serverName,
                                 String fleetId, String newServerLocation, String clientID,
                                 String clientSecret, String report, String server_menu) {
        // All eight values are passed through in the same order they are declared.
        DeviceDao.Companion.saveServerConfig(getDatabase(), newServer, serverName, fleetId, newServerLocation, clientID,
                clientSecret, report, server_menu);
    }

    public boolean isLoyaltyEnabled() {
        return FleetInfoDao.Companion.isLoyaltyEnabled(getDatabase());
    }

    public AppConfig.TransportSetting getTransportSetting() {
        return FleetInfoDao.Companion.getTransportSetting(getDatabase());
    }

    public boolean isNewFleet() {
        // Read from the device data through DeviceDao.
        return DeviceDao.Companion.isNewFleet(getDatabase());
    }

    public void saveFullUserInfo(UserProfile userInfo) {
        // getFleetInfo must return a non-null config, because the very next line calls a setter on
        // it and would otherwise throw a NullPointerException.
        AppConfig fleetInfo = userInfo.getFleetInfo();
        // Google keys, pax referral and translation come from the user reply. They are copied into
        // the fleet config first so that FleetInfoDao saves them together with it in one call.
        fleetInfo.setGoogleKeys(userInfo.getGoogleKeys());
        fleetInfo.setPaxReferral(userInfo.getPaxReferral());
        fleetInfo.setTranslation(userInfo.getTranslation());
        FleetInfoDao.Companion.saveFleetInfo(getDatabase(), fleetInfo);
        ReferralCode referralInfo = userInfo.getReferralInfo();
        // The referral write is made only when the reply carries referral info; without it,
        // FleetInfoDao.saveReferralInfo is not called.
        if (referralInfo != null) {
            FleetInfoDao.Companion.saveReferralInfo(getDatabase(), referralInfo);
        }
        // The user is saved after the fleet data. Its home address and frequent addresses are then
        // handed to AddressStore as a separate step.
        UserDao.Companion.saveUser(getDatabase(), prefs, userInfo);
        AddressStore.Companion.saveLocations(getDatabase(), userInfo.getHomeAddressModel(), userInfo.getFrequentAddress());
    }

    public String getLastMessageId() {
        // Taken from BookDao's stored chat data.
        return BookDao.Companion.getLastMessageId(getDatabase());
    }

    public String getFleetLocation() {
        // Returns the same value as getServerLocation; both read DeviceDao.getServerLocation.
        return DeviceDao.Companion.getServerLocation(getDatabase());
    }

    public void clearUserData() {
        // Clears user data through UserDao only. The device session, fleet selection and
        // preference flags are left as they are.
        UserDao.Companion.clearUserData(getDatabase());
    }

    public void saveReferralInfo(ReferralCode model) {
        FleetInfoDao.Companion.saveReferralInfo(getDatabase(), model);
    }

    public boolean hasUnreadMessages() {
        // Computed by BookDao from the stored chat data, while getUnreadCount reads a number kept
        // by UserDao.
        return BookDao.Companion.hasUnreadMessages(getDatabase());
    }

    public String[] getPhoneNumberAndCountry() {
        return DeviceDao.Companion.getPhoneNumberAndCountry(getDatabase());
    }

    public void resetAllData() {
        // Runs the same three device resets as logout, in the same order. It then also clears
        // cached ride settings, but it leaves the database open and does not touch the voice
        // service or UserSession.
        DeviceDao.Companion.clearUserSession(getDatabase());
        DeviceDao.Companion.clearFleetSelection(getDatabase());
        DeviceDao.Companion.setFleetSelected(getDatabase(), false);
        clearCachedFleet();
    }

    public CreditCard getDefaultCreditCard(boolean isAlipay) {
        // isAlipay is passed on to UserDao to choose which kind of stored card is returned as the
        // default.
        return UserDao.Companion.getDefaultCreditCard(getDatabase(), isAlipay);
    }

    public String getLastBookId() {
        // Despite the name, this returns what BookDao reports as the first active book id.
        return BookDao.Companion.getFirstActiveBookId(getDatabase());
    }

    public String getTimezone() {
        return FleetInfoDao.Companion.getTimezone(getDatabase());
    }

    public AppConfig.RoundingCurrency getFleetSetting(String currency) {
        // Looks up the rounding rule for one currency code. What comes back when the code is
        // unknown is decided by FleetInfoDao.
        return FleetInfoDao.Companion.getRoundingByCurrency(getDatabase(), currency);
    }

    public void clearChatHistory() {
        // clearChatHistory and clearMessages call two different BookDao methods.
        BookDao.Companion.clearChatHistory(getDatabase());
    }

    public boolean isCarpoolEnabled() {
        return FleetInfoDao.Companion.isCarpoolEnabled(getDatabase());
    }

    public Integer getMinCharge() {
        // Boxed Integer, so a null from FleetInfoDao reaches the caller unchanged.
        return FleetInfoDao.Companion.getMinCharge(getDatabase());
    }

    public void saveResponse(Referral response) {
        // saveResponse, saveResponseData, saveReferral and saveReferralCode each take a Referral
        // but go to four different FleetInfoDao methods.
        FleetInfoDao.Companion.saveResponse(getDatabase(), response);
    }

    public void clearMessages() {
        BookDao.Companion.clearMessages(getDatabase());
    }

    public String getBrandName() {
        return DeviceDao.Companion.getBrandName(getDatabase());
    }

    public int getUnreadCount() {
        // This is the count UserDao holds, also returned by getPendingMessageCount.
        return UserDao.Companion.getUnreadCount(getDatabase());
    }

    public void saveReferral(Referral referral) {
        FleetInfoDao.Companion.saveReferral(getDatabase(), referral);
    }

    public void clearPendingBooks() {
        // Clears pending books only, through BookDao.
        BookDao.Companion.clearPendingBooks(getDatabase());
    }

    public AppConfig.IntercitySetting getIntercitySetting() {
        return FleetInfoDao.Companion.getIntercitySetting(getDatabase());
    }

    public AppConfig.LimitPobDistance getFleetPolicy() {
        return FleetInfoDao.Companion.getFleetPolicy(getDatabase());
    }

    public void saveNotification(SmsSettings notify) {
        FleetInfoDao.Companion.saveNotification(getDatabase(), notify);
    }

    public void clearBooks() {
        // clearBookings forwards here.
        BookDao.Companion.clearBooks(getDatabase());
    }

    public List<AppShortcut> getFleetServices() {
        return FleetInfoDao.Companion.getFleetServices(getDatabase());
    }

    public String getTokenMapProvider() {
        // Returns the value written by setTokenMapProvider and saveTokenMapProvider.
        return DeviceDao.Companion.getTokenMapProvider(getDatabase());
    }

    public void saveAddition(String addition) {
        // Stores the raw string as given. getAccessToken later parses it as JSON.
        DeviceDao.Companion.saveAddition(getDatabase(), addition);
    }

    public void logout(Context context) {
        // The three device writes run before databaseProvider.close, so they reach the open
        // database.
        DeviceDao.Companion.clearUserSession(getDatabase());
        DeviceDao.Companion.clearFleetSelection(getDatabase());
        DeviceDao.Companion.setFleetSelected(getDatabase(), false);
        // Closes the provider's database; it is not reopened here.
        databaseProvider.close();

        // The voice service is stopped and the in-memory UserSession cleared only after the stored
        // session is cleared and the database closed.
        VoiceIPService.Companion.stop();
        UserSession.getInstance().logout();
    }

    public AppConfig.PlaybackSetting getPlaybackSetting() {
        return FleetInfoDao.Companion.getPlaybackSetting(getDatabase());
    }

    public UserProfile.PaxReferral getPaxReferral() {
        return FleetInfoDao.Companion.getPaxReferral(getDatabase());
    }

    public void clearRating() {
        // Removes the rating that saveRating stored, so getRatingInfo and getFavoritePlaces no
        // longer return it.
        DeviceDao.Companion.clearRating(getDatabase());
    }

    public void clearCachedFleet() {
        // Clears RideSettingsStore, the store behind getRvsSetting, isRvsEnabled, setRvsEnabled
        // and setRvsMode.
        RideSettingsStore.Companion.clear(getDatabase());
    }

    public CardListResponse getModel() {
        return UserDao.Companion.getModel(getDatabase());
    }

    public WalletDetails getWalletSetting() {
        return FleetInfoDao.Companion.getWalletSetting(getDatabase());
    }

    public void saveBookingOption(AppConfig.AdditionalService option) {
        // Written through FleetInfoDao; getAdditionalService reads the same type from it.
        FleetInfoDao.Companion.saveBookingOption(getDatabase(), option);
    }

    public void saveCreditCard(CreditCard creditCard, String email) {
        // The email travels with the card into UserDao, which also receives prefs.
        UserDao.Companion.saveCreditCard(getDatabase(), prefs, creditCard, email);
    }

    public String getFleetNotices() {
        return FleetInfoDao.Companion.getFleetNotices(getDatabase());
    }

    public String getFleetLogo() {
        return FleetInfoDao.Companion.getFleetLogo(getDatabase());
    }

    public void updateBookEta(String bookId, int minute, BookEta bookETA) {
        // Stores both the minute estimate and the ETA object for the book.
        BookDao.Companion.updateBookEta(getDatabase(), bookId, minute, bookETA);
    }

    public void clearServerCache() {
        DeviceDao.Companion.clearServerCache(getDatabase());
    }

    public List<Book> getBookingHistory(int page, int pageSize) {
        // page and pageSize are passed to BookDao unchanged; how they map to rows is decided
        // there.
        return BookDao.Companion.getBookingHistory(getDatabase(), page, pageSize);
    }

    public HashMap<String, String> getUserSettings() {
        // Despite the name, this returns UserDao's map of user and fleet ids; getSettingsMap
        // forwards here.
        return UserDao.Companion.getUserAndFleetIds(getDatabase());
    }

    public void setTutorialShown(boolean shown) {
        // Stored through UserDao.setConfirmShare.
        UserDao.Companion.setConfirmShare(getDatabase(), shown);
    }

    public void removeReceipt(String bookId) {
        ReceiptDao.Companion.removeReceipt(getDatabase(), bookId);
    }

    public List<BookingLocation> getUserPlaces() {
        // getSavedLocations returns the same AddressStore.getRecentLocations result.
        return AddressStore.Companion.getRecentLocations(getDatabase());
    }

    public String getUserEmail() {
        return UserDao.Companion.getUserEmail(getDatabase());
    }

    public void saveCorporateAccount(String corporateID, int balance) {
        // Saves the corporate id and balance together through UserDao.setCorporateInfo.
        UserDao.Companion.setCorporateInfo(getDatabase(), corporateID, balance);
    }

    public void setRvsEnabled(boolean enabled) {
        RideSettingsStore.Companion.setRvsEnabled(getDatabase(), enabled);
    }

    public void saveHomeAddress(String address) {
        // Wraps the plain address text in a new BookingLocation before AddressStore stores it.
        AddressStore.Companion.saveType3(getDatabase(), new BookingLocation(address));
    }

    public List<Book> getCompletedBooks(int page, int pageSize) {
        return BookDao.Companion.getCompletedBooks(getDatabase(), page, pageSize);
    }

    public ReferralCode getReferralCode() {
        return FleetInfoDao.Companion.getReferralCode(getDatabase());
    }

    public void updateLocalToken(String localToken) {
        UserDao.Companion.updateLocalToken(getDatabase(), prefs, localToken);
    }

    public void removeBook(String bookID) {
        BookDao.Companion.removeBook(getDatabase(), bookID);
        // Removing a book also deletes its face-mask preference key. A later
        // consumeFaceMaskWarning for the same id then returns true again, because the key defaults
        // to true.
        String key = "firstFaceMaskWarning" + bookID;
        prefs.edit().remove(key).apply();
    }

    public void clearPhoneNumber() {
        DeviceDao.Companion.clearPhoneNumber(getDatabase());
    }

    public List<PaymentMethod> getPaymentMethods() {
        return FleetInfoDao.Companion.getPaymentMethods(getDatabase());
    }

    public List<ServiceSetting> getServiceTypes() {
        return FleetInfoDao.Companion.getServiceTypes(getDatabase());
    }

    public void saveLocalToken(String localToken) {
        // saveLocalToken and updateLocalToken go to different UserDao methods, and both pass prefs
        // along.
        UserDao.Companion.saveLocalToken(getDatabase(), prefs, localToken);
    }

    public void updatePrebook(String bookId, boolean isPrebook) {
        BookDao.Companion.updatePrebook(getDatabase(), bookId, isPrebook);
    }

    public boolean addCreditCard(CreditCard creditCard) {
        // The boolean is UserDao's result for the add and is returned unchanged.
        return UserDao.Companion.addCreditCard(getDatabase(), prefs, creditCard);
    }

    public List<Book> getCanceledBooks(int page, int pageSize) {
        return BookDao.Companion.getCanceledBooks(getDatabase(), page, pageSize);
    }

    public AppConfig.ReferralSetting getReferralFleet() {
        return FleetInfoDao.Companion.getReferralFleet(getDatabase());
    }

    /** The fleet offers referral (its referral setting is on); ReferViewModel calls it isReferralAvailable. */
    public boolean isStale() {
        // Reads the referral setting once. A null setting counts as no referral, so the method
        // never dereferences null.
        AppConfig.ReferralSetting setting = getReferralFleet();
        return setting != null && setting.getEnable();
    }

    public List<Price> getLimitItemByCurrencies() {
        return FleetInfoDao.Companion.getLimitItemByCurrencies(getDatabase());
    }

    public boolean isFormat24Hour() {
        return FleetInfoDao.Companion.isFormat24Hour(getDatabase());
    }

    public void deleteCard(String localToken) {
        // Builds a card holding only the local token and hands it to UserDao.removeCreditCard.
        CreditCard card = new CreditCard();
        card.setLocalToken(localToken);
        // The boolean result of the removal is not returned here, unlike removeCreditCard.
        UserDao.Companion.removeCreditCard(getDatabase(), prefs, card);
    }

    public OutstandingPayment getFleetRules() {
        return FleetInfoDao.Companion.getFleetRules(getDatabase());
    }

    public void updateDestination(String bookId, BookingLocation destination) {
        BookDao.Companion.updateDestination(getDatabase(), bookId, destination);
    }

    @Override
    public UserProfile getUserInfo() {
        // Implements the AppDataSource read of the full profile from UserDao.
        return UserDao.Companion.getUserInfo(getDatabase());
    }

    public boolean consumeFaceMaskWarning(String bookId) {
        // The key is the fixed prefix followed by the book id, for example book "B7" gives
        // firstFaceMaskWarningB7. removeBook and removeFaceMaskWarning build the same key.
        String key = "firstFaceMaskWarning" + bookId;
        // Defaults to true, so the first call for a book returns true.
        boolean shouldShow = prefs.getBoolean(key, true);
        // Only a true reading is flipped to false. For book "B7" the first call returns true and
        // stores false, and later calls return false until the key is removed.
        if (shouldShow) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, false);
            edit.apply();
        }
        return shouldShow;
    }

    public int getRideCount() {
        return UserDao.Companion.getRideCount(getDatabase());
    }

    public Pair<String, String> getFleetHeaders() {
        // Returns FleetInfoDao's pair as is; getStoredPair forwards here.
        return FleetInfoDao.Companion.getFleetHeaders(getDatabase());
    }

    public void updateExtraDestinations(String bookId, List<BookingLocation> locations) {
        // Replaces the book's extra stops with the list given; saveBookLocations forwards here.
        BookDao.Companion.updateExtraDestinations(getDatabase(), bookId, locations);
    }

    public void clearSession() {
        // Clears the session through UserDao. The device session that logout and resetAllData
        // clear goes through DeviceDao instead.
        UserDao.Companion.clearSession(getDatabase());
    }

    public AppConfig.About getAbout() {
        // getAboutSetting forwards here.
        return FleetInfoDao.Companion.getAbout(getDatabase());
    }

    public final net.sqlcipher.database.SQLiteDatabase getDatabase() {
        // Every helper call in this class passes this database. It is asked from the provider each
        // time, so no handle is kept between calls.
        return databaseProvider.getDatabase();
    }

    public void saveToolTipUserId() {
        SharedPreferences.Editor edit = prefs.edit();
        // Records both that the tooltip was shown and for which user. shouldShowToolTip compares
        // the saved user with the current one.
        edit.putBoolean("isShowToolTip", false);
        // When UserDao returns null, putString with null removes the userId entry. A later read
        // then sees null, which matches a null current user.
        edit.putString("userId", UserDao.Companion.getUserId(getDatabase()));
        edit.apply();
    }

    public void saveFleetSetting(AppConfig.FaceMaskAuth setting) {
        // Written through FleetInfoDao.saveFleetSetting; getFaceMaskAuth returns the same setting
        // type.
        FleetInfoDao.Companion.saveFleetSetting(getDatabase(), setting);
    }

    public void saveBook(Book book) {
        // This is the BookDao.saveBook path; insertBook, addBook and saveBookDetails reach it,
        // while storeBookInfo uses BookDao.insertBook instead.
        BookDao.Companion.saveBook(getDatabase(), book);
    }

    public String getCountry() {
        return DeviceDao.Companion.getCountry(getDatabase());
    }

    public AppConfig.FoodSetting getMartSetting() {
        return FleetInfoDao.Companion.getMartSetting(getDatabase());
    }

    public boolean isGeofenceEnabled() {
        return FleetInfoDao.Companion.isGeofenceEnabled(getDatabase());
    }

    public void setFleetId(String fleetId) {
        // setActiveFleet forwards here.
        DeviceDao.Companion.setFleetId(getDatabase(), fleetId);
    }

    public boolean isFleetRegistered() {
        return FleetInfoDao.Companion.isFleetRegistered(getDatabase());
    }

    public AppConfig.AdditionalService getAdditionalService() {
        return FleetInfoDao.Companion.getAdditionalService(getDatabase());
    }

    public ArrayList<String> getFleetTags() {
        return FleetInfoDao.Companion.getFleetTags(getDatabase());
    }

    public boolean isBiometricEnabled() {
        return FleetInfoDao.Companion.isBiometricEnabled(getDatabase());
    }

    public void setAccountToken(String token) {
        // setAccountToken and setPushToken both write through UserDao.setPushToken.
        UserDao.Companion.setPushToken(getDatabase(), token);
    }

    public void addChatMessage(ChatMessage model, String bookId) {
        // Used by the AppDataSource saveChatMessage override and by storeChatMessageForBook.
        BookDao.Companion.addChatMessage(getDatabase(), model, bookId);
    }

    public List<Book> getBookingPage(int page, int pageSize) {
        return BookDao.Companion.getBookingPage(getDatabase(), page, pageSize);
    }

    public long getMaximumBookAhead() {
        // getLastSyncTime returns this same value.
        return FleetInfoDao.Companion.getMaximumBookAhead(getDatabase());
    }

    public boolean isFleetSelected() {
        return DeviceDao.Companion.isFleetSelected(getDatabase());
    }

    public void saveLanguage(String language) {
        UserDao.Companion.saveLanguage(getDatabase(), language);
    }

    public void updateShareLocation(String bookId, boolean shareLocation) {
        BookDao.Companion.updateShareLocation(getDatabase(), bookId, shareLocation);
    }

    public boolean isFareTrackingEnabled() {
        return FleetInfoDao.Companion.isFareTrackingEnabled(getDatabase());
    }

    public FleetConfig.MenuApi getFeatureSetting() {
        return FleetInfoDao.Companion.getFeatureSetting(getDatabase());
    }

    public boolean hasCreditCard() {
        return UserDao.Companion.hasCreditCard(getDatabase());
    }

    public void setMaxDistance(Integer distance) {
        // Stores the distance through UserDao.setLocationMode; a null Integer is passed on as
        // null.
        UserDao.Companion.setLocationMode(getDatabase(), distance);
    }

    @Override
    public void updateStatus(String bookId, int newStatus) {
        // Implements the AppDataSource status update; updateBookStatusCode forwards here.
        BookDao.Companion.updateStatus(getDatabase(), bookId, newStatus);
    }

    public boolean isTripSharingEnabled() {
        return FleetInfoDao.Companion.isTripSharingEnabled(getDatabase());
    }

    public ArrayList<ChatMessage> getChatMessages(String bookId) {
        return BookDao.Companion.getChatMessages(getDatabase(), bookId);
    }

    public boolean isOnlineOnly(boolean isPrebook) {
        // Returns UserDao.hasCardWithToken for the given isPrebook value.
        return UserDao.Companion.hasCardWithToken(getDatabase(), isPrebook);
    }

    public void updateMessageStatus(String messagesId, int status) {
        BookDao.Companion.updateMessageStatus(getDatabase(), messagesId, status);
    }

    public Booking getReceipt(String bookId) {
        // Implements the lookup behind getTicket.
        return ReceiptDao.Companion.getReceipt(getDatabase(), bookId);
    }

    public List<CurrencyItem> getCurrencies() {
        return FleetInfoDao.Companion.getCurrencies(getDatabase());
    }

    public AppConfig.VoipSetting getVoipSetting() {
        return FleetInfoDao.Companion.getVoipSetting(getDatabase());
    }

    public boolean isEmailVerified() {
        return UserDao.Companion.isEmailVerified(getDatabase());
    }

    public void saveBookNote(String bookId, String note) {
        // Saves the note for one book through BookDao.
        BookDao.Companion.saveBookNote(getDatabase(), bookId, note);
    }

    public Book findBook(String bookID) {
        // Used by the AppDataSource getBook override.
        return BookDao.Companion.findBook(getDatabase(), bookID);
    }

    public int getCreditCardCount() {
        return UserDao.Companion.getCreditCardCount(getDatabase());
    }

    public String getFleetContact() {
        return FleetInfoDao.Companion.getFleetContact(getDatabase());
    }

    public boolean isPhoneVerified() {
        return UserDao.Companion.isPhoneVerified(getDatabase());
    }

    public void updateUserInfo(UserProfile userInfo) {
        // Goes to UserDao.updateProfile instead of saveUser, so it does not write prefs.
        UserDao.Companion.updateProfile(getDatabase(), userInfo);
    }

    public String getZoneSetting() {
        return FleetInfoDao.Companion.getZoneSetting(getDatabase());
    }

    public String getFleetWebsite() {
        return FleetInfoDao.Companion.getFleetWebsite(getDatabase());
    }

    public UserProfile.Translation getFleetProfile() {
        return FleetInfoDao.Companion.getFleetProfile(getDatabase());
    }

    public boolean isCardRequired() {
        return FleetInfoDao.Companion.isCardRequired(getDatabase());
    }

    public void updateBookDetails(String bookId, int status, String fullName, String code) {
        BookDao.Companion.updateBookDetails(getDatabase(), bookId, status, fullName, code);
    }

    public void saveReceipt(Booking receipt) {
        // updateTicket forwards here.
        ReceiptDao.Companion.saveReceipt(getDatabase(), receipt);
    }

    public boolean isAppVersionOutdated() {
        return FleetInfoDao.Companion.isAppVersionOutdated(getDatabase());
    }

    public AccountSettings getAccountSettings() {
        return DeviceDao.Companion.getAccountSettings(getDatabase());
    }

    public boolean isCorporateUser() {
        // Reads UserDao.isCorporateInfoVerified.
        return UserDao.Companion.isCorporateInfoVerified(getDatabase());
    }

    public void setPushToken(String token) {
        UserDao.Companion.setPushToken(getDatabase(), token);
    }

    public void updateTimeOut(String bookId, boolean isTimeOut) {
        // setTimeoutDispatch forwards here.
        BookDao.Companion.updateTimeOut(getDatabase(), bookId, isTimeOut);
    }

    public String[] getRatingInfo() {
        // getFavoritePlaces copies this array into a list.
        return DeviceDao.Companion.getRatingInfo(getDatabase());
    }

    public PaymentMethod getPaymentMethod(String pType) {
        return FleetInfoDao.Companion.getPaymentMethod(getDatabase(), pType);
    }

    public boolean isRvsEnabled() {
        // Read from RideSettingsStore, which clearCachedFleet clears.
        return RideSettingsStore.Companion.isRvsEnabled(getDatabase());
    }

    public void saveReferralCode(Referral referral) {
        FleetInfoDao.Companion.saveReferralCode(getDatabase(), referral);
    }

    @Override
    public void updateBook(Book book) {
        // Implements the AppDataSource update of a whole book.
        BookDao.Companion.updateBook(getDatabase(), book);
    }

    public String getAccountId() {
        return UserDao.Companion.getAccountId(getDatabase());
    }

    public String[] getServerImageInfo() {
        // Holds what saveFleetImage stores through DeviceDao.saveServerImage.
        return DeviceDao.Companion.getServerImageInfo(getDatabase());
    }

    public boolean isNewUser() {
        return UserDao.Companion.isNewUser(getDatabase());
    }

    public void saveResponseData(Referral response) {
        FleetInfoDao.Companion.saveResponseData(getDatabase(), response);
    }

    public String getFleetCode() {
        // Same DeviceDao read as getFleetId.
        return DeviceDao.Companion.getFleetCode(getDatabase());
    }

    public ArrayList<CreditCard> getCreditCards(boolean isAlipay) {
        // isAlipay is passed to UserDao to choose which kind of stored cards is listed.
        return UserDao.Companion.getCreditCards(getDatabase(), isAlipay);
    }

    public AppConfig.SupportSocial getSupportSocial() {
        return FleetInfoDao.Companion.getSupportSocial(getDatabase());
    }

    public boolean isAutoRenewEnabled() {
        return FleetInfoDao.Companion.isAutoRenewEnabled(getDatabase());
    }

    public void setFleetSelected(boolean selected) {
        // Also written with false by logout and resetAllData.
        DeviceDao.Companion.setFleetSelected(getDatabase(), selected);
    }

    public void setFleetActive(boolean isFleetActive) {
        // Read back by isFleetActive.
        DeviceDao.Companion.setFleetActive(getDatabase(), isFleetActive);
    }

    public String getCountryCode() {
        return DeviceDao.Companion.getCountryCode(getDatabase());
    }

    public String getCorporate() {
        return UserDao.Companion.getCorporate(getDatabase());
    }

    public boolean isPromoCodeEnabled() {
        return FleetInfoDao.Companion.isPromoCodeEnabled(getDatabase());
    }

    public void updateMarketplace(String bookId, boolean isMarketPlace) {
        // setMarketplace forwards here.
        BookDao.Companion.updateMarketplace(getDatabase(), bookId, isMarketPlace);
    }

    public void saveFleetAddress(AppConfig.About about) {
        // Saves the About setting through FleetInfoDao.savePayment; setSetting forwards here.
        FleetInfoDao.Companion.savePayment(getDatabase(), about);
    }

    public AppConfig.DeliverySetting getDeliverySetting() {
        return FleetInfoDao.Companion.getDeliverySetting(getDatabase());
    }

    public List<BookingLocation> getSavedLocations() {
        // Same AddressStore read as getUserPlaces.
        return AddressStore.Companion.getRecentLocations(getDatabase());
    }

    public boolean isCashEnabled() {
        return FleetInfoDao.Companion.isCashEnabled(getDatabase());
    }

    public void setSessionToken(String token) {
        UserDao.Companion.setSessionToken(getDatabase(), token);
    }

    public boolean removeCreditCard(CreditCard creditCard) {
        // Unlike deleteCard, this returns UserDao's boolean result.
        return UserDao.Companion.removeCreditCard(getDatabase(), prefs, creditCard);
    }

    public String getSessionToken() {
        return UserDao.Companion.getSessionToken(getDatabase());
    }

    public String getFleetCountry() {
        return FleetInfoDao.Companion.getFleetCountry(getDatabase());
    }

    public boolean isTipEnabled() {
        return FleetInfoDao.Companion.isTipEnabled(getDatabase());
    }

    public void setBookPickup(String bookId, BookingLocation pickup) {
        BookDao.Companion.setBookPickup(getDatabase(), bookId, pickup);
    }

    public void saveCreditCardsAndPayments(List<CreditCard> creditCards, List<PaymentMethod> paymentMethods) {
        // The list is copied into a new ArrayList to match the DAO's parameter type. A null
        // creditCards list throws a NullPointerException here, before the DAO is called.
        UserDao.Companion.saveCreditCardsAndPayments(getDatabase(), prefs,
                new ArrayList<>(creditCards), paymentMethods);
    }

    public String getPushToken() {
        return UserDao.Companion.getPushToken(getDatabase());
    }

    public AppConfig.SyncPaxProfileSetting getSyncPaxProfileSetting() {
        return FleetInfoDao.Companion.getSyncPaxProfileSetting(getDatabase());
    }

    public boolean isPrebookEnabled() {
        return FleetInfoDao.Companion.isPrebookEnabled(getDatabase());
    }

    public void setRideCount(int count) {
        // setCount forwards here.
        UserDao.Companion.setRideCount(getDatabase(), count);
    }

    public void saveCountryCode(String c) {
        // saveCode forwards here.
        DeviceDao.Companion.saveCountryCode(getDatabase(), c);
    }

    public AppConfig.EventSetting getEventSetting() {
        return FleetInfoDao.Companion.getEventSetting(getDatabase());
    }

    public Referral getReferral() {
        return FleetInfoDao.Companion.getReferral(getDatabase());
    }

    /** The user declined the optional app update offered by the launcher's version check. */
    public boolean isUpdateDeclined() {
        // Defaults to false when declineUpdate has never run. No method in this class sets it back
        // to false.
        return prefs.getBoolean("updateDeclined", false);
    }

    public void declineUpdate() {
        // apply makes isUpdateDeclined return true at once, while the disk write finishes in the
        // background.
        prefs.edit().putBoolean("updateDeclined", true).apply();
    }

    public boolean consumeRemindNewFleet() {
        SharedPreferences sharedPref = prefs;
        // Defaults to false, so the method returns true only after setRemindNewFleet(true).
        boolean rate = sharedPref.getBoolean("remindNewFleet", false);
        // A true reading is cleared. For example, after setRemindNewFleet(true) the first call
        // returns true and the second returns false.
        if (rate) {
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putBoolean("remindNewFleet", false);
            edit.apply();
        }
        return rate;
    }

    public void updateBookCount(String bookId, int count) {
        BookDao.Companion.updateBookCount(getDatabase(), bookId, count);
    }

    /** Stores the reply of /api/fleet/info; read back through findFleetServer. */
    public void saveFleetConfig(String fleetId, String fleetName,
                                String fleetSettings, boolean isFleet, String fleetServer,
                                AccountSettings rules, String branchCode, String token,
                                String currency, boolean ridesharing) {
        // The device-side values go to DeviceDao. fleetName, branchCode, token and currency are
        // written separately to the fleet info just below, after the device write.
        DeviceDao.Companion.saveDevice(getDatabase(),
                fleetId,
                fleetSettings,
                isFleet,
                fleetServer,
                rules,
                ridesharing);
        // Country code, country, brand and zone display name go with the fleet info.
        FleetInfoDao.Companion.updateCountryAndBrand(getDatabase(), fleetName, branchCode, token, currency);
    }

    public AppConfig.FaceMaskAuth getFaceMaskAuth() {
        // getFleetSettings forwards here.
        return FleetInfoDao.Companion.getFaceMaskAuth(getDatabase());
    }

    public Referral getReferralResponse() {
        // getLastResponse forwards here.
        return FleetInfoDao.Companion.getReferralResponse(getDatabase());
    }

    public boolean isChatEnabled() {
        return FleetInfoDao.Companion.isChatEnabled(getDatabase());
    }

    public void updateMessageCount(String messagesId, int count) {
        // setMessagesCount forwards here.
        BookDao.Companion.updateMessageCount(getDatabase(), messagesId, count);
    }

    // The third value is not stored
    public void saveFleetImage(String imageUlr, String imageCode, String serverUrl,
                               String phone) {
        // The kept values reach DeviceDao.saveServerImage in the order imageUlr, imageCode, phone.
        DeviceDao.Companion.saveServerImage(getDatabase(), imageUlr, imageCode, phone);
    }

    public String getCurrentBookId() {
        // getTrackingId reads the same BookDao value.
        return BookDao.Companion.getCurrentBookId(getDatabase());
    }

    public boolean isSmsMarketingEnabled() {
        return FleetInfoDao.Companion.isSmsMarketingEnabled(getDatabase());
    }

    public boolean isReferralEnabled() {
        return FleetInfoDao.Companion.isReferralEnabled(getDatabase());
    }

    public void saveTranslatedMessage(String messagesId, TranslatedMessage translatedMessage) {
        // Attaches the translated message to the stored message with the given id.
        BookDao.Companion.saveTranslatedMessage(getDatabase(), messagesId, translatedMessage);
    }

    public void setRvsMode(int mode) {
        // Stored in RideSettingsStore, which clearCachedFleet clears.
        RideSettingsStore.Companion.setRvsMode(getDatabase(), mode);
    }

    public String getFleetAddress() {
        return FleetInfoDao.Companion.getFleetAddress(getDatabase());
    }

    public boolean isTermsRequired() {
        return FleetInfoDao.Companion.isTermsRequired(getDatabase());
    }

    public boolean isServerChanged() {
        // Read from the device data through DeviceDao.
        return DeviceDao.Companion.isServerChanged(getDatabase());
    }

    public void saveReferralDetail(ReferralCode referral) {
        FleetInfoDao.Companion.saveReferralDetail(getDatabase(), referral);
    }

    public void saveBooks(List<Book> books) {
        // Saves the list in one BookDao call.
        BookDao.Companion.saveBooks(getDatabase(), books);
    }

    public String getDeviceId() {
        // Returns the id saved by saveDeviceId.
        return UserDao.Companion.getDeviceId(getDatabase());
    }

    public Double getAverageRating() {
        // Boxed Double, so a null from FleetInfoDao reaches the caller unchanged.
        return FleetInfoDao.Companion.getAverageRating(getDatabase());
    }

    public boolean isDeliveryEnabled() {
        return FleetInfoDao.Companion.isDeliveryEnabled(getDatabase());
    }

    // AppDataSource

    @Override
    public Book getBook(String bookId) {
        // Each AppDataSource override below forwards to a primary method or a DAO call, so both
        // names read and write the same rows.
        return findBook(bookId);
    }

    @Override
    public void insertBook(Book book) {
        saveBook(book);
    }

    @Override
    public void setMarketplace(String bookId, boolean isMarketplace) {
        updateMarketplace(bookId, isMarketplace);
    }

    @Override
    public void setStoppedDispatch(String bookId, boolean stoppedDispatch) {
        // The only AppDataSource override in this block that calls BookDao directly instead of
        // forwarding to another method here.
        BookDao.Companion.setStoppedDispatch(getDatabase(), bookId, stoppedDispatch);
    }

    @Override
    public void setTimeoutDispatch(String bookId, boolean isTimeout) {
        updateTimeOut(bookId, isTimeout);
    }

    @Override
    public void saveChatMessage(ChatMessage message, String bookId) {
        addChatMessage(message, bookId);
    }

    @Override
    public Booking getTicket(String bookId) {
        // The ticket is the stored receipt for the book.
        return getReceipt(bookId);
    }

    @Override
    public void updateTicket(Booking ticket) {
        saveReceipt(ticket);
    }

    @Override
    public void removeTicket(String bookId) {
        removeReceipt(bookId);
    }

    /** The unread-inbox flag; setSoundEnabled is the repository's name for the same flag. */
    @Override
    public void setNewInbox(boolean hasNewInbox) {
        // apply updates the in-memory flag at once; the disk write happens later.
        prefs.edit().putBoolean("newInbox", hasNewInbox).apply();
    }

    public void setSoundEnabled(boolean hasNewInbox) {
        setNewInbox(hasNewInbox);
    }

    /** The WL/BL update flag that updateFlagWLBL raises, cleared on each completed booking. */
    @Override
    public boolean hasPendingFlag() {
        // Read from the device data, where updateFlagWLBL writes.
        return DeviceDao.Companion.isFlagWLBL(getDatabase());
    }

    @Override
    public void clearPendingFlag() {
        // Clearing writes false through the same path that raises the flag.
        updateFlagWLBL(false);
    }

    @Override
    public void updateFlagWLBL(boolean isUpdated) {
        DeviceDao.Companion.updateFlagWLBL(getDatabase(), isUpdated);
    }

    @Override
    public AppConfig getSettings() {
        // Returns the whole config from FleetInfoDao.
        return getAppConfig();
    }

    @Override
    public String getToken() {
        // Passes through getFleetToken and then getAccessToken, so the result is the access_token
        // parsed from the stored addition.
        return getFleetToken();
    }

    // Server URLs and session

    /** The MAIN server (REST and socket). */
    public String getFleetDisplayName() {
        // Reads the same DeviceDao.getServerUrl value as getServerUrl.
        return DeviceDao.Companion.getServerUrl(getDatabase());
    }

    public String getServerUrl() {
        return DeviceDao.Companion.getServerUrl(getDatabase());
    }

    /** The menu server, used as the secondary base URL. */
    public String getTermsUrl() {
        // Returns exactly what getMenuUrl returns.
        return getMenuUrl();
    }

    public String getSessionId() {
        // Returns the session token from UserDao.
        return getSessionToken();
    }

    /** Client id and client secret, in that order. */
    public String[] getSavedClientCredentials() {
        // The two values come from two separate DeviceDao reads, so the array always has length
        // two even when either value is null.
        return new String[]{DeviceDao.Companion.getClientId(getDatabase()),
                DeviceDao.Companion.getClientSecret(getDatabase())};
    }

    /** access_token of the token reply that saveAddition stores; null when none is stored. */
    public String getAccessToken() {
        String addition = DeviceDao.Companion.getAddition(getDatabase());
        // A missing or empty addition gives null without trying to parse it.
        if (addition == null || addition.isEmpty()) {
            return null;
        }
        try {
            // Parses the stored text as a JSON object and reads access_token, falling back to null
            // when the key is absent. Example: {"access_token":"abc","expires_in":3600} gives
            // "abc".
            return new org.json.JSONObject(addition).optString("access_token", null);
        } catch (org.json.JSONException e) {
            // Text that is not a JSON object, such as an array or broken text, ends here and also
            // gives null, so callers see the same result as when nothing is stored.
            return null;
        }
    }

    public FleetInfo findFleetServer(String fleetId, String server) {
        // Looks up the record stored by saveFleetConfig for this fleet id and server pair.
        return getFleetRecord(fleetId, server);
    }

    public void saveTokenMapProvider(String token) {
        // The same write as setTokenMapProvider.
        setTokenMapProvider(token);
    }

    public void setActiveFleet(String fleetId) {
        setFleetId(fleetId);
    }

    public String getLastUserId() {
        // Returns UserDao's current user id. shouldShowToolTip and saveToolTipUserId use the same
        // read.
        return UserDao.Companion.getUserId(getDatabase());
    }

    public String getCorporateId() {
        return UserDao.Companion.getCorporateId(getDatabase());
    }

    // Tip

    /** The user's default tip (the repository calls it badge count). */
    public void setRetryInterval(int tip) {
        // The tip value is saved through UserDao.setTips and read by getRetryInterval through
        // UserDao.getTips.
        UserDao.Companion.setTips(getDatabase(), tip);
    }

    public int getRetryInterval() {
        return UserDao.Companion.getTips(getDatabase());
    }

    // Books and messages

    public void addBook(Book book) {
        // Goes through insertBook and then saveBook, ending in BookDao.saveBook.
        insertBook(book);
    }

    public void saveBookDetails(Book book) {
        saveBook(book);
    }

    public List<Book> getBookPage(int page, int pageSize) {
        return getBookingPage(page, pageSize);
    }

    public void clearBookings() {
        clearBooks();
    }

    public void removeFaceMaskWarning(String bookId) {
        // Removes the same key that removeBook removes, so the next consumeFaceMaskWarning for
        // this book returns true again.
        prefs.edit().remove("firstFaceMaskWarning" + bookId).apply();
    }

    public void updateBookStatusCode(String bookId, int status) {
        updateStatus(bookId, status);
    }

    public void updateBookingEta(String bookId, int minute, BookEta bookETA) {
        updateBookEta(bookId, minute, bookETA);
    }

    public void saveBookLocations(String bookId, List<BookingLocation> stops) {
        updateExtraDestinations(bookId, stops);
    }

    public void saveBookDestination(String bookId, BookingLocation destination) {
        updateDestination(bookId, destination);
    }

    public void storeChatMessageForBook(ChatMessage model, String bookId) {
        addChatMessage(model, bookId);
    }

    public ArrayList<ChatMessage> getBookMessages(String bookId) {
        return getChatMessages(bookId);
    }

    public void setMessagesCount(String messagesId, int count) {
        updateMessageCount(messagesId, count);
    }

    public int getPendingMessageCount() {
        // Same value as getUnreadCount.
        return getUnreadCount();
    }

    public List<Book> getBooks(int status, int bookingType) {
        // getBooks and getBookingsByStatus take the same arguments but call different BookDao
        // methods.
        return BookDao.Companion.getBooks(getDatabase(), status, bookingType);
    }

    public List<Book> getBookingsByStatus(int status, int bookingType) {
        return BookDao.Companion.getBookingsByStatus(getDatabase(), status, bookingType);
    }

    public void storeBookInfo(Book book) {
        // Calls BookDao.insertBook, unlike the insertBook method here, which ends in
        // BookDao.saveBook.
        BookDao.Companion.insertBook(getDatabase(), book);
    }

    public void setBookingFlag(String bookId, boolean status) {
        // Writes through BookDao.updatePrebook, the same call as updatePrebook.
        BookDao.Companion.updatePrebook(getDatabase(), bookId, status);
    }

    public void setBookState(String bookId, boolean status) {
        // Writes through BookDao.updateTimeOut, the same call as updateTimeOut.
        BookDao.Companion.updateTimeOut(getDatabase(), bookId, status);
    }

    public void setBookCompleted(String bookId, boolean status) {
        // Writes through BookDao.updateMarketplace, the same call as updateMarketplace.
        BookDao.Companion.updateMarketplace(getDatabase(), bookId, status);
    }

    public void setBookSynced(String bookId, boolean synced) {
        // Writes through BookDao.updateShareLocation, the same call as updateShareLocation.
        BookDao.Companion.updateShareLocation(getDatabase(), bookId, synced);
    }

    public boolean isBookDownloaded(String bookId) {
        // Answered by BookDao for the given id.
        return BookDao.Companion.isBookDownloaded(getDatabase(), bookId);
    }

    public String getDriverName() {
        // Read from BookDao without a book id argument.
        return BookDao.Companion.getDriverName(getDatabase());
    }

    public String getTrackingId() {
        // The same BookDao read as getCurrentBookId.
        return BookDao.Companion.getCurrentBookId(getDatabase());
    }

    // Fleet settings under the repository's names

    public AppConfig getAppConfig() {
        // getSettings forwards here.
        return FleetInfoDao.Companion.getAppConfig(getDatabase());
    }

    public AppConfig.IntercitySetting getFleetNotice() {
        // Returns the intercity setting.
        return getIntercitySetting();
    }

    public Referral getLastResponse() {
        return getReferralResponse();
    }

    public List<CurrencyItem> getDiscounts() {
        // Returns the currency list from getCurrencies.
        return getCurrencies();
    }

    public ArrayList<ServiceSetting> getPromotions() {
        // Copies the service types into a new ArrayList. A null list from FleetInfoDao would throw
        // a NullPointerException here.
        return new ArrayList<>(getServiceTypes());
    }

    public AppConfig.EventSetting getFleetBilling() {
        // Returns the event setting.
        return getEventSetting();
    }

    public AppConfig.FaceMaskAuth getFleetSettings() {
        return getFaceMaskAuth();
    }

    public AppConfig.FoodSetting getFleetConfig() {
        // getFleetConfig and getFleetInfo both return the food setting from getFoodSetting.
        return getFoodSetting();
    }

    public AppConfig.FoodSetting getFleetInfo() {
        return getFoodSetting();
    }

    public AppConfig.SyncPaxProfileSetting getPriceInfo() {
        // Returns the sync pax profile setting.
        return getSyncPaxProfileSetting();
    }

    public AppConfig.GeneralSetting getServerSettings() {
        // Returns the general setting.
        return getGeneralSetting();
    }

    public AppConfig.About getAboutSetting() {
        return getAbout();
    }

    public void setSetting(AppConfig.About setting) {
        // Ends in FleetInfoDao.savePayment through saveFleetAddress.
        saveFleetAddress(setting);
    }

    /** The saved rating: driver stars, vehicle stars, comment and rating id. */
    public ArrayList<String> getFavoritePlaces() {
        // Arrays.asList needs a non-null array; the copy gives the caller a list it can resize.
        return new ArrayList<>(java.util.Arrays.asList(getRatingInfo()));
    }

    public long getLastSyncTime() {
        // Returns the maximum book-ahead value from FleetInfoDao.
        return getMaximumBookAhead();
    }

    public Pair<String, String> getStoredPair() {
        // Returns the fleet header pair from getFleetHeaders.
        return getFleetHeaders();
    }

    public void saveCode(String countryCode) {
        saveCountryCode(countryCode);
    }

    public void setCount(int count) {
        setRideCount(count);
    }

    public HashMap<String, String> getSettingsMap() {
        return getUserSettings();
    }

    public boolean hasCreditCard(CreditCard creditCard) {
        // This overload asks UserDao about one given card; the no-argument hasCreditCard asks
        // whether any card is stored.
        return UserDao.Companion.hasCreditCard(getDatabase(), creditCard);
    }

    public String getFleetToken() {
        // Used by getToken; the value comes from the JSON parsing in getAccessToken.
        return getAccessToken();
    }

    public String[] getGoogleKeys() {
        // Google keys reach the fleet info through saveFullUserInfo, which copies them from the
        // user reply before saving.
        return FleetInfoDao.Companion.getGoogleKeys(getDatabase());
    }

    public List<PopupEvent> getPopupEvents() {
        // Reads the same UserDao list that getSupportedLanguages turns into keys; this method
        // returns the list itself, null included.
        return UserDao.Companion.getKeyLanguages(getDatabase());
    }

    public boolean isRecentOrder() {
        return FleetInfoDao.Companion.isRecentOrder(getDatabase());
    }

    public boolean isPaxAppEnabled() {
        return FleetInfoDao.Companion.isPaxAppEnabled(getDatabase());
    }

    public void setTripSharingEnabled(boolean enabled) {
        // Written to the device data through DeviceDao.setShareLocation, while
        // isTripSharingEnabled reads FleetInfoDao.
        DeviceDao.Companion.setShareLocation(getDatabase(), enabled);
    }

    public void setCurrencyISO(String currencyISO) {
        // Stored through DeviceDao.setCurrencyTopup.
        DeviceDao.Companion.setCurrencyTopup(getDatabase(), currencyISO);
    }

    public String getSelectedPaymentType() {
        // Reads DeviceDao.getPaymentMethodId.
        return DeviceDao.Companion.getPaymentMethodId(getDatabase());
    }

    public int getReferralCount() {
        // Reads UserDao.getBookingNumber.
        return UserDao.Companion.getBookingNumber(getDatabase());
    }

    public UserProfile.PointConfig getPointConfig() {
        // Returned from the stored user data through UserDao.
        return UserDao.Companion.getPointConfig(getDatabase());
    }

    public boolean isCheckEnabled() {
        return FleetInfoDao.Companion.isCheckEnabled(getDatabase());
    }

    public boolean isThirdPartySearchEnabled() {
        return FleetInfoDao.Companion.isThirdPartySearchEnabled(getDatabase());
    }

    public String getDirectionModeName() {
        // Returned from FleetInfoDao as a string.
        return FleetInfoDao.Companion.getDirectionModeName(getDatabase());
    }

    public String getManualDispatchState() {
        return FleetInfoDao.Companion.getManualDispatchState(getDatabase());
    }

    public int getMaxStops() {
        // Returned from FleetInfoDao as a plain int.
        return FleetInfoDao.Companion.getMaxStops(getDatabase());
    }
}
