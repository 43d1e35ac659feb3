/*
 * Acts as one facade over two injected collaborators: a LocalStore for values kept on the device
 * and a RemoteDataSource for server calls. Nearly all methods forward a single call with their
 * arguments unchanged, null included, and return its result as is. The exceptions are small
 * helpers near the end that null-check the stored AppConfig, take the first membership, parse a
 * JSON list with Gson, or return a fixed page size. Methods that take a Continuation pass it
 * straight to the remote call and return its Object result, so no coroutine state lives here. Many
 * public names are aliases of other members, so several names reach the same store method, and the
 * only required call order is in syncQueries, which sets the remote server before logging in.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Hands stored values to the local data source and network requests to the remote data source.
 */
@Singleton
public final class DataRepositoryImpl implements AppDataSource {

    /**
     * Target of the stored-value reads and writes. It is public and final, so it is set once in
     * the constructor and other classes may also reach it directly.
     */
    public final LocalStore localDataSource;
    /**
     * Receives the network calls: the Continuation-taking ones, plus a few plain synchronous ones
     * such as registerServer, resetRemote, submitQueries and the two connection checks.
     */
    public final RemoteDataSource remoteDataSource;

    @Inject
    public DataRepositoryImpl(@NonNull LocalStore mLocalDataSource,
                              @NonNull RemoteDataSource mRemoteDataSource) {
        this.localDataSource = mLocalDataSource;
        this.remoteDataSource = mRemoteDataSource;
    }

    /**
     * Writes through the store's storeModel. getCachedModel reads through getModel, and
     * fetchTransactions yields the same CardListResponse type from the server.
     */
    public void saveModel(@NonNull CardListResponse model) {
        localDataSource.storeModel(model);
    }

    /**
     * The answer is the store's isFleetRegistered flag, read with no network call.
     */
    public boolean hasPendingSync() {
        return localDataSource.isFleetRegistered();
    }

    /**
     * Forwards the map and the continuation to getHomeMerchants. The result arrives as a HashMap
     * of raw values, with no typed model.
     */
    @Nullable
    public Object postRequestMap(@Nullable HashMap<String, Object> requestParameters,
                                 @NonNull Continuation<? super HashMap<String, Object>> $completion) {
        return remoteDataSource.getHomeMerchants(requestParameters, $completion);
    }

    /**
     * Returns the store's list as is. favoritePlaces is an alias, while getSavedPlaces reads a
     * different store method, getUserPlaces.
     */
    public List<BookingLocation> getSavedLocations() {
        return localDataSource.getSavedLocations();
    }

    /**
     * Although it has a setter's shape, it returns a value: the flag is handed to isOnlineOnly,
     * and that method's boolean comes back to the caller.
     */
    public boolean updateFlag(boolean isActive) {
        return localDataSource.isOnlineOnly(isActive);
    }

    @Nullable
    public Object fetchFromJson(@Nullable JSONObject requestParameters,
                                @NonNull Continuation<? super DispatchResponse> $completion) {
        return remoteDataSource.retryDispatch(requestParameters, $completion);
    }

    @Nullable
    public Object submitJson(@Nullable JSONObject requestParameters,
                             @NonNull Continuation<? super UpdateShareLocationResponse> $completion) {
        return remoteDataSource.updateShareLocation(requestParameters, $completion);
    }

    /**
     * Uses storeChatMessage. saveChatMessage takes the same message and booking id but goes
     * through a separate store method, so check the store before swapping one for the other.
     */
    public void saveMessageForBook(@NonNull ChatMessage model, @NonNull String bookId) {
        localDataSource.storeChatMessage(model, bookId);
    }

    public boolean isSyncEnabled() {
        return localDataSource.isTermsRequired();
    }

    /**
     * Returns the store's country code. getCountryCode is an alias, and setRegion writes through
     * saveCountryCode.
     */
    @NonNull
    public String getStoredToken() {
        return localDataSource.getCountryCode();
    }

    /**
     * Reads the push token. getCachedDeviceId makes the same store call, whereas getDeviceId reads
     * a separate getDeviceId value.
     */
    @NonNull
    public String getStoredUserId() {
        return localDataSource.getPushToken();
    }

    public boolean isSubscribed() {
        return localDataSource.isGeofenceEnabled();
    }

    /**
     * The key, null included, is passed to getFleetSetting, and the store decides which
     * RoundingCurrency comes back.
     */
    public AppConfig.RoundingCurrency getCachedSetting(@Nullable String configKey) {
        return localDataSource.getFleetSetting(configKey);
    }

    /**
     * Writes through updateLocalToken, the same call setLocalTokenStored makes. getLocalToken
     * reads the value back through getTimezone, and selectLocalCard routes here.
     */
    public void setLocalToken(@Nullable String remoteToken) {
        localDataSource.updateLocalToken(remoteToken);
    }

    /**
     * Stores the whole list with one store call, storeChatMessages, instead of one call per
     * message.
     */
    public void saveMessages(@NonNull List<ChatMessage> messages) {
        localDataSource.storeChatMessages(messages);
    }

    /**
     * getServiceOptions makes the same getFleetServices call, so both names return the same list
     * of shortcuts.
     */
    public List<AppShortcut> getCachedOrders() {
        return localDataSource.getFleetServices();
    }

    @Nullable
    public Object fetchByString(@Nullable String requestId, @NonNull Continuation<? super InboxDetail> $completion) {
        return remoteDataSource.getInboxDetail(requestId, $completion);
    }

    public AppConfig.ReferralSetting getReferralSetting() {
        return localDataSource.getReferralFleet();
    }

    public boolean isLoggedIn() {
        return localDataSource.isNewUser();
    }

    /**
     * Writes through saveReferral. getReferral and its alias getReferralInfo read back through the
     * store's getReferral.
     */
    public void setReferral(@Nullable Referral referral) {
        localDataSource.saveReferral(referral);
    }

    /**
     * The count reaches setRetryInterval. getBadgeCount and getCachedCount2 read it back through
     * getRetryInterval.
     */
    public void setBadgeCount(int count) {
        // The default tip, stored as the user's tips.
        localDataSource.setRetryInterval(count);
    }

    /**
     * The id goes to removeFleet. deleteBook, by contrast, removes a booking through removeBook.
     */
    public void deleteById(@NonNull String id) {
        localDataSource.removeFleet(id);
    }

    /**
     * Typed as Continuation<Object>, so the attribute result is untyped and callers must cast it.
     */
    @Nullable
    public Object fetchHashMapObject(@Nullable HashMap<String, Object> requestParameters,
                                     @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getAttributes(requestParameters, $completion);
    }

    /**
     * Resolves to an UnreadResponse from getInboxUnRead. fetchCount lists the inbox itself, and
     * fetchInboxDelete removes entries.
     */
    @Nullable
    public Object fetchWithMap(@Nullable HashMap<String, Object> name,
                               @NonNull Continuation<? super UnreadResponse> $completion) {
        return remoteDataSource.getInboxUnRead(name, $completion);
    }

    public Referral getReferral() {
        return localDataSource.getReferral();
    }

    public boolean isNotificationsOn() {
        return localDataSource.isEmailVerified();
    }

    /**
     * Sends the search key to searchPromo. The result is a list of CityInfo, not books.
     */
    @Nullable
    public Object fetchBooks(@Nullable String searchKey,
                             @NonNull Continuation<? super List<CityInfo>> $completion) {
        return remoteDataSource.searchPromo(searchKey, $completion);
    }

    /**
     * Sends the booking id and the progress value to updateBookCount, the per-booking counter
     * update.
     */
    public void setBookProgress(@NonNull String bookId, int progress) {
        localDataSource.updateBookCount(bookId, progress);
    }

    /**
     * Stores through saveUserInfo. setUserInfo stores through a different call, saveFullUserInfo,
     * and getUserInfo reads back through the store's getUserInfo.
     */
    public void saveUserInfo(@NonNull UserProfile userInfo) {
        localDataSource.saveUserInfo(userInfo);
    }

    @Nullable
    public Object fetchLists(@Nullable HashMap<String, Object> requestParameters,
                             @NonNull Continuation<? super List<Banner>> $completion) {
        return remoteDataSource.getBanners(requestParameters, $completion);
    }

    public AppConfig.IntercitySetting getCachedFlags() {
        return localDataSource.getFleetNotice();
    }

    @Nullable
    public Object fetchStatus(@Nullable HashMap<String, Object> requestParameters,
                              @NonNull Continuation<? super ReferHistoryResponse> $completion) {
        return remoteDataSource.getReferralHistory(requestParameters, $completion);
    }

    public boolean isDarkMode() {
        return localDataSource.isCarpoolEnabled();
    }

    /**
     * Origin and destination go to searchRoute in that order; the call resolves to a list of
     * ScheduleInfo.
     */
    @Nullable
    public Object fetchByTwo(@Nullable String origin, @Nullable String destination,
                             @NonNull Continuation<? super List<ScheduleInfo>> $completion) {
        return remoteDataSource.searchRoute(origin, destination, $completion);
    }

    /**
     * Sends the map to updateTipBookRemote and resolves to a FareResponse. fetchPage posts a tip
     * through updateTip, with an untyped result.
     */
    @Nullable
    public Object fetchBundle(@Nullable HashMap<String, Object> requestParameters,
                              @NonNull Continuation<? super FareResponse> $completion) {
        return remoteDataSource.updateTipBookRemote(requestParameters, $completion);
    }

    /**
     * Both strings go to savePhoneNumber, and getStoredPhone reads them back as a two-element
     * array.
     */
    public void storePhone(@NonNull String phoneNumber, @NonNull String country) {
        localDataSource.savePhoneNumber(phoneNumber, country);
    }

    @Nullable
    public Object fetchGifts(@Nullable HashMap<String, Object> params,
                             @NonNull Continuation<? super BonusTopUpResponse> $completion) {
        return remoteDataSource.getBonusTopUp(params, $completion);
    }

    @Nullable
    public Object fetchBy(@Nullable String zoneToken,
                          @NonNull Continuation<? super ZoneInfo> $completion) {
        return remoteDataSource.getIntercityZoneName(zoneToken, $completion);
    }

    /**
     * Reads getLastResponse. saveResponse writes through saveResponseData, and getUserReferrer is
     * an alias of this method.
     */
    public Referral getResponse() {
        return localDataSource.getLastResponse();
    }

    /**
     * Reads isNewFleet. setPremium writes a different store call, setRemindNewFleet, which
     * isEnabled reads through consumeRemindNewFleet.
     */
    public boolean isPremium() {
        return localDataSource.isNewFleet();
    }

    /**
     * Posts the JSON to postF5 with an untyped Object result. fetchSummary does the same through
     * postF4.
     */
    @Nullable
    public Object fetchJsonObject(@Nullable JSONObject jsonObject,
                                  @NonNull Continuation<Object> $completion) {
        return remoteDataSource.postF5(jsonObject, $completion);
    }

    @Nullable
    public Object fetchPage(@Nullable HashMap<String, Object> data,
                            @NonNull Continuation<Object> $completion) {
        return remoteDataSource.updateTip(data, $completion);
    }

    /**
     * Adds a place through addPlace. fetchFavoritePlace uses addFavoritePlace instead, and both
     * resolve to a PlaceResponse.
     */
    @Nullable
    public Object fetchMapResult(@Nullable HashMap<String, Object> name,
                                 @NonNull Continuation<? super PlaceResponse> $completion) {
        return remoteDataSource.addPlace(name, $completion);
    }

    /**
     * One of four readers of getRideCount, alongside getTotalBookings, getActiveBookingCount and
     * getBookCount, so all four return the same store value.
     */
    public int getCachedCount() {
        return localDataSource.getRideCount();
    }

    public List<Price> getCachedCards() {
        return localDataSource.getLimitItemByCurrencies();
    }

    /**
     * Reads isPaymentEnabled. isLinked makes the same store call.
     */
    public boolean isCached() {
        return localDataSource.isPaymentEnabled();
    }

    public boolean hasSignedInUser() {
        return localDataSource.hasSignedInUser();
    }

    @Nullable
    public Object fetchJsonBody(@Nullable JSONObject jsonObject,
                                @NonNull Continuation<? super SendReceiptResponse> $completion) {
        return remoteDataSource.sendMailApp(jsonObject, $completion);
    }

    /**
     * The status value is passed to updateMessageCount. setMessagesCount sends a count to a
     * separate store method of its own name.
     */
    public void setMessageStatus(@NonNull String messagesId, int messageStatus) {
        localDataSource.updateMessageCount(messagesId, messageStatus);
    }

    /**
     * One of four promotion checks that each return a PromoResponse. This one uses checkPromotion,
     * fetchJsonSecond uses checkPromotionFromServer, fetchPromoCode uses checkPromotionCode, and
     * fetchPromoCheck uses checkPromo with a map instead of JSON.
     */
    @Nullable
    public Object fetchJsonResult(@Nullable JSONObject jsonObject,
                                  @NonNull Continuation<? super PromoResponse> $completion) {
        return remoteDataSource.checkPromotion(jsonObject, $completion);
    }

    public String getCachedAddress() {
        return localDataSource.getFleetAddress();
    }

    public AppConfig.LimitPobDistance getLimitPobDistance() {
        return localDataSource.getFleetPolicy();
    }

    /**
     * Reads isBroadcastEnabled. setReady writes through setFleetActive and isActive reads
     * isFleetActive; this method uses neither.
     */
    public boolean isReady() {
        return localDataSource.isBroadcastEnabled();
    }

    /**
     * Reads isWalletEnabled. The isWalletEnabled member further down is an alias of this method.
     */
    public boolean isRegistered() {
        return localDataSource.isWalletEnabled();
    }

    /**
     * Sends the chat JSON through chat and resolves to the resulting ChatMessage. Nothing is
     * stored locally here; saveChatMessage or saveMessageForBook do that.
     */
    @Nullable
    public Object fetchPayload(@Nullable JSONObject jsonObject,
                               @NonNull Continuation<? super ChatMessage> $completion) {
        return remoteDataSource.chat(jsonObject, $completion);
    }

    public void saveTranslation(@NonNull String messagesId, @NonNull TranslatedMessage translatedMessage) {
        localDataSource.saveTranslatedMessage(messagesId, translatedMessage);
    }

    @Nullable
    public Object fetchJsonSecond(@Nullable JSONObject jsonObject,
                                  @NonNull Continuation<? super PromoResponse> $completion) {
        return remoteDataSource.checkPromotionFromServer(jsonObject, $completion);
    }

    @Nullable
    public Object fetchTransaction(@Nullable JSONObject jsonObject,
                                   @NonNull Continuation<? super CancelAmountResponse> $completion) {
        return remoteDataSource.getCancelAmount(jsonObject, $completion);
    }

    @Nullable
    public Object fetchLinked(@Nullable String link,
                              @NonNull Continuation<? super TrackUrlResponse> $completion) {
        return remoteDataSource.trackUrl(link, $completion);
    }

    /**
     * Returned boxed, so a null from getAverageRating reaches the caller, and unboxing it
     * unchecked would throw. getCreditBalance is an alias.
     */
    public Double getCachedBalance() {
        return localDataSource.getAverageRating();
    }

    /**
     * Reads isCorporateEnabled, the same call isCapable makes.
     */
    public boolean hasRatings() {
        return localDataSource.isCorporateEnabled();
    }

    @Nullable
    public Object fetchMapAgain(@Nullable HashMap<String, Object> data,
                                @NonNull Continuation<Object> $completion) {
        return remoteDataSource.sendSms(data, $completion);
    }

    /**
     * Writes through saveReferralDetail. saveReferralModel and setReferralInfo use
     * saveReferralInfo, and setReferralData stores a Referral through saveReferralCode, so the
     * three paths reach different store methods.
     */
    public void setReferralCode(@NonNull ReferralCode referral) {
        localDataSource.saveReferralDetail(referral);
    }

    /**
     * All four values go to saveRating in this order, with the rating id last.
     */
    public void submitRating(int rating, int count, @NonNull String comment, @NonNull String ratingID) {
        localDataSource.saveRating(rating, count, comment, ratingID);
    }

    public boolean isActive() {
        return localDataSource.isFleetActive();
    }

    /**
     * Page and size go straight to getListBookings. fetchBooksRange and fetchDeliveryOrders take
     * the same pair for the intercity and delivery lists.
     */
    @Nullable
    public Object fetchBooksPage(int page, int size,
                                 @NonNull Continuation<? super List<Book>> $completion) {
        return remoteDataSource.getListBookings(page, size, $completion);
    }

    /**
     * Reads isCorporateUser, the same call isBusinessProfile makes.
     */
    public boolean isSignedIn() {
        return localDataSource.isCorporateUser();
    }

    public boolean isRated() {
        return localDataSource.isFleetSelected();
    }

    /**
     * Calls clearServerCache, the same store call clearHistory makes. The other clear and reset
     * methods each reach a different store method.
     */
    public void clearAll() {
        localDataSource.clearServerCache();
    }

    /**
     * Sends a multipart file part and a request body of tokens to uploadDeliveryPhoto.
     * fetchTokensAlt, fetchSuperHelperTokens and fetchDocumentUpload take the same pair for other
     * uploads.
     */
    @Nullable
    public Object fetchTokens(@Nullable MultipartBody.Part files,
                              @Nullable RequestBody tokens, @NonNull Continuation<? super List<String>> $completion) {
        return remoteDataSource.uploadDeliveryPhoto(files, tokens, $completion);
    }

    /**
     * Writes through saveBookDetails, and saveBookDraft is an alias. addBook, saveBooks,
     * updateBook and removeBook each use their own store calls.
     */
    public void saveBook(@NonNull Book book) {
        localDataSource.saveBookDetails(book);
    }

    /**
     * Resolves to a raw Gson JsonElement from getCarPrice, leaving parsing to the caller.
     */
    @Nullable
    public Object fetchJsonElement(@Nullable HashMap<String, Object> requestParameters,
                                   @NonNull Continuation<? super JsonElement> $completion) {
        return remoteDataSource.getCarPrice(requestParameters, $completion);
    }

    /**
     * Resolves to a CardListResponse, the type saveModel stores.
     */
    @Nullable
    public Object fetchTransactions(@Nullable JSONObject jsonObject,
                                    @NonNull Continuation<? super CardListResponse> $completion) {
        return remoteDataSource.getListCard(jsonObject, $completion);
    }

    public boolean hasDownloads() {
        return localDataSource.isMapEnabled();
    }

    public boolean isTrialActive() {
        return localDataSource.isVerificationRequired();
    }

    @Nullable
    public Object fetchRecords(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.setCardDefault(jsonObject, $completion);
    }

    @Nullable
    public Object fetchTokensAlt(@Nullable MultipartBody.Part files,
                                 @Nullable RequestBody tokens, @NonNull Continuation<? super List<String>> $completion) {
        return remoteDataSource.uploadChatImage(files, tokens, $completion);
    }

    public void setPremium(boolean isActive) {
        localDataSource.setRemindNewFleet(isActive);
    }

    @Nullable
    public Object fetchDetails(@Nullable HashMap<String, Object> requestParameters,
                               @NonNull Continuation<? super ChangeDestinationEtaResponse> $completion) {
        return remoteDataSource.getChangeDesETA(requestParameters, $completion);
    }

    public CardListResponse getCachedModel() {
        return localDataSource.getModel();
    }

    public boolean hasPendingChanges() {
        return localDataSource.isSmsMarketingEnabled();
    }

    /**
     * Reads isAppVersionOutdated. isUpdateDeclined and declineUpdate keep the user's refusal
     * through their own store methods.
     */
    public boolean isExpired() {
        return localDataSource.isAppVersionOutdated();
    }

    @Nullable
    public Object fetchSummary(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.postF4(jsonObject, $completion);
    }

    /**
     * The flag goes as a separate argument next to the map, not inside it.
     */
    @Nullable
    public Object fetchWithFlag(@Nullable HashMap<String, Object> data, boolean flag,
                                @NonNull Continuation<? super ProfileFlagResponse> $completion) {
        return remoteDataSource.verifyPhoneNumber(data, flag, $completion);
    }

    /**
     * Writes through saveContactNumber, and setVerifiedPhone routes here.
     */
    public void saveNumber(@NonNull String number) {
        localDataSource.saveContactNumber(number);
    }

    @Nullable
    public Object fetchMatches(@Nullable HashMap<String, Object> data,
                               @NonNull Continuation<? super ClientSecretResponse> $completion) {
        return remoteDataSource.getClientSecret(data, $completion);
    }

    public List<CurrencyItem> getCachedItems() {
        return localDataSource.getDiscounts();
    }

    /**
     * Distance is an int and duration a string; both go with productId to getRouteDetail.
     * fetchByPair gets the same IntercityRouteInfo type through getRoutePricing.
     */
    @Nullable
    public Object fetchByParams(@Nullable String productId, int distance, @Nullable String duration,
                                @NonNull Continuation<? super IntercityRouteInfo> $completion) {
        return remoteDataSource.getRouteDetail(productId, distance, duration, $completion);
    }

    /**
     * Reads through consumeRemindNewFleet rather than a plain getter. setPremium is the method
     * that writes through setRemindNewFleet.
     */
    public boolean isEnabled() {
        return localDataSource.consumeRemindNewFleet();
    }

    /**
     * Resolves to ApiResult<Void>, so only the outcome matters and there is no payload.
     */
    @Nullable
    public Object fetchVoid(@Nullable HashMap<String, Object> requestParameters,
                            @NonNull Continuation<? super ApiResult<Void>> $completion) {
        return remoteDataSource.skipRate(requestParameters, $completion);
    }

    /**
     * The eight strings go to saveServerConfig in exactly this order. Because all of them are
     * strings, swapping two still compiles, so nothing here catches a wrong order.
     */
    public void updateServer(@NonNull String newServer, @NonNull String serverName,
                             @NonNull String fleetId, @NonNull String newServerLocation,
                             @NonNull String clientID, @NonNull String clientSecret,
                             @NonNull String report, @NonNull String server_menu) {
        localDataSource.saveServerConfig(newServer, serverName, fleetId, newServerLocation, clientID,
                clientSecret, report, server_menu);
    }

    /**
     * Asks the remote source for isConnected. The local isConnected member below is a different
     * check and reads isAutoRenewEnabled.
     */
    public boolean isRemoteReady() {
        return remoteDataSource.isConnected();
    }

    @Nullable
    public Object fetchNoParams(@NonNull Continuation<? super ForceRateResponse> $completion) {
        return remoteDataSource.remindRatingBooking($completion);
    }

    @Nullable
    public Object fetchByPair(@Nullable String place, @Nullable String orderId,
                              @NonNull Continuation<? super IntercityRouteInfo> $completion) {
        return remoteDataSource.getRoutePricing(place, orderId, $completion);
    }

    public boolean isWritable() {
        return localDataSource.isCashEnabled();
    }

    @Nullable
    public Object fetchReferral(@NonNull Continuation<? super Referral> $completion) {
        return remoteDataSource.skipReferral($completion);
    }

    public void saveReferralModel(@NonNull ReferralCode model) {
        localDataSource.saveReferralInfo(model);
    }

    /**
     * Asks the remote source for isConnecting, which is a separate state from the isConnected
     * check behind isRemoteReady.
     */
    public boolean isRemoteOn() {
        return remoteDataSource.isConnecting();
    }

    @Nullable
    public Object fetchCount(@Nullable HashMap<String, Object> requestParameters,
                             @NonNull Continuation<? super InboxResponse> $completion) {
        return remoteDataSource.getListInbox(requestParameters, $completion);
    }

    /**
     * Gets the number through getSosPhoneNumber. fetchVersion sends the alert itself through
     * sendSos.
     */
    @Nullable
    public Object fetchSosPhone(@Nullable JSONObject jsonObject,
                                @NonNull Continuation<? super SosPhoneResponse> $completion) {
        return remoteDataSource.getSosPhoneNumber(jsonObject, $completion);
    }

    public boolean isLocked() {
        return localDataSource.isCreditCardEnabled();
    }

    @Nullable
    public Object fetchVersion(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.sendSos(jsonObject, $completion);
    }

    /**
     * The term is a CharSequence, so it is passed on without conversion to a string, with the
     * locale next to it.
     */
    @Nullable
    public Object searchBy(@Nullable CharSequence term, @Nullable String locale,
                           @NonNull Continuation<? super List<PlaceGroup>> $completion) {
        return remoteDataSource.search3rdLocation(term, locale, $completion);
    }

    @Nullable
    public Object fetchContacts(@NonNull Continuation<? super ContactsResponse> $completion) {
        return remoteDataSource.getContacts($completion);
    }

    @Nullable
    public Object fetchBooksRange(int page, int size,
                                  @NonNull Continuation<? super List<Book>> $completion) {
        return remoteDataSource.getListIntercity(page, size, $completion);
    }

    public String getLocalName() {
        return localDataSource.getServerName();
    }

    public boolean isSynced() {
        return localDataSource.isFormat24Hour();
    }

    @Nullable
    public Object fetchProviderSwitch(@Nullable JSONObject jsonObject,
                                      @NonNull Continuation<? super SwitchResponse> $completion) {
        return remoteDataSource.switchProvider(jsonObject, $completion);
    }

    @Nullable
    public Object fetchSubscription(@Nullable JSONObject plan, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.subscribe(plan, $completion);
    }

    @Nullable
    public Object fetchContentShare(@Nullable String end,
                                    @NonNull Continuation<? super ContentShareResponse> $completion) {
        return remoteDataSource.getSocialMedia(end, $completion);
    }

    /**
     * One of three history fetches that resolve to HistoryResult, with fetchOrderHistory and
     * fetchReceipts; each uses its own remote list call.
     */
    @Nullable
    public Object fetchHistory(@Nullable HashMap<String, Object> data,
                               @NonNull Continuation<? super HistoryResult> $completion) {
        return remoteDataSource.getListIntercityHistory(data, $completion);
    }

    /**
     * Reads getServerLocation, the same call getCachedRegion makes.
     */
    public String getLocalFlag() {
        return localDataSource.getServerLocation();
    }

    public boolean isMuted() {
        return localDataSource.isFareTrackingEnabled();
    }

    /**
     * The amount is a map of request fields, not a number.
     */
    @Nullable
    public Object fetchTopUp(@Nullable HashMap<String, Object> amount,
                             @NonNull Continuation<? super TopupResponse> $completion) {
        return remoteDataSource.topup(amount, $completion);
    }

    @Nullable
    public Object postJsonRequest(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.postJsonRequest(jsonObject, $completion);
    }

    /**
     * Five strings go to getShareContent in this order. Since all are strings, the compiler does
     * not catch a swap.
     */
    @Nullable
    public Object fetchShareContent(@Nullable String id, @Nullable String type,
                                    @Nullable String airport, @Nullable String merchant,
                                    @Nullable String phone,
                                    @NonNull Continuation<? super ShareContent> $completion) {
        return remoteDataSource.getShareContent(id, type, airport, merchant, phone, $completion);
    }

    /**
     * Filters by status and booking type through getBooks. getBooksByStatus takes the same pair
     * but calls getBookingsByStatus.
     */
    public List<Book> getCachedBooks(int status, int bookingType) {
        return localDataSource.getBooks(status, bookingType);
    }

    /**
     * Also feeds syncQueries, which passes the URL to registerServer, and getAuthToken, which
     * returns it as is.
     */
    public String getServerUrl() {
        return localDataSource.getServerUrl();
    }

    public boolean isAuthorized() {
        return localDataSource.isFaceMaskRequired();
    }

    /**
     * This call and fetchTracking both resolve to TrackingDrvResponse: this one with a map via
     * getTrackingDrv, fetchTracking with JSON via getTrackingInfo.
     */
    @Nullable
    public Object fetchDriverTracking(@Nullable HashMap<String, Object> drvID,
                                      @NonNull Continuation<? super TrackingDrvResponse> $completion) {
        return remoteDataSource.getTrackingDrv(drvID, $completion);
    }

    @Nullable
    public Object fetchSecondary(@Nullable JSONObject jsonObject,
                                 @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getSecondary(jsonObject, $completion);
    }

    /**
     * Reads the store's getCurrency. getCurrency and getDefaultCurrency below route here, while
     * setCurrencyISO writes through a separate store call.
     */
    public String getCachedName() {
        return localDataSource.getCurrency();
    }

    public List<BookingLocation> getSavedPlaces() {
        return localDataSource.getUserPlaces();
    }

    public String getCachedRegion() {
        return localDataSource.getServerLocation();
    }

    /**
     * Reads isTripSharingEnabled, as isOnline does, and isShareLocation is an alias. setOnline and
     * setShareLocation both write through setTripSharingEnabled, so all five names meet at the
     * same two store methods.
     */
    public boolean isSaved() {
        return localDataSource.isTripSharingEnabled();
    }

    @Nullable
    public Object fetchTripPrices(@Nullable HashMap<String, Object> requestParameters,
                                  @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getTripPrices(requestParameters, $completion);
    }

    /**
     * The flag goes to getDefaultCreditCard. hasDefaultCard turns the result into a null check.
     */
    public CreditCard getCreditCard(boolean isCreated) {
        return localDataSource.getDefaultCreditCard(isCreated);
    }

    /**
     * Lists cards through getCreditCards. getBookingCards and getSavedCards are aliases, and
     * hasCreditCard(boolean) tests the list for emptiness.
     */
    public ArrayList<CreditCard> getCreditCards(boolean isStripe) {
        return localDataSource.getCreditCards(isStripe);
    }

    @Nullable
    public Object fetchDeliveryOrders(int page, int size,
                                      @NonNull Continuation<? super List<Book>> $completion) {
        return remoteDataSource.getListOrderDelivery(page, size, $completion);
    }

    /**
     * Reads getPromotions, typed as a list of ServiceSetting, and getCachedMv is an alias.
     */
    public ArrayList<ServiceSetting> getServiceSettings() {
        return localDataSource.getPromotions();
    }

    public boolean isCapable() {
        return localDataSource.isCorporateEnabled();
    }

    /**
     * The client id and secret go to translate as plain arguments, together with the three other
     * strings, in this order.
     */
    @Nullable
    public Object fetchSecure(@Nullable String booked, @Nullable String country,
                              @Nullable String distance, @Nullable String _clientId,
                              @Nullable String _secret,
                              @NonNull Continuation<? super TranslateResponse> $completion) {
        return remoteDataSource.translate(booked, country, distance, _clientId, _secret, $completion);
    }

    @Nullable
    public Object fetchProfile(@Nullable HashMap<String, Object> message,
                               @NonNull Continuation<? super CheckBookResponse> $completion) {
        return remoteDataSource.checkBookStatus(message, $completion);
    }

    /**
     * This string comes from getFleetRegion, not from the getCurrency read that getCachedName
     * uses.
     */
    public String getFleetCurrency() {
        return localDataSource.getFleetRegion();
    }

    /**
     * Pages through getBookingHistory. getBookPage, getCachedBooks2 and getBookings use the
     * store's getBookPage instead.
     */
    public List<Book> getCachedBooksPage(int page, int size) {
        return localDataSource.getBookingHistory(page, size);
    }

    @Nullable
    public Object fetchServiceData(@Nullable HashMap<String, Object> requestParameters,
                                   @NonNull Continuation<? super ServiceResponse> $completion) {
        return remoteDataSource.getServiceData(requestParameters, $completion);
    }

    /**
     * Calls the store's no-argument hasCreditCard. The overloads hasCreditCard(CreditCard) and
     * hasCreditCard(boolean) check a given card or a listed set instead.
     */
    public boolean isDeleted() {
        return localDataSource.hasCreditCard();
    }

    /**
     * fetchSocialLink also resolves to a ShortLinkResponse, through linkToSocial.
     */
    @Nullable
    public Object fetchShortLink(@Nullable HashMap<String, Object> appName,
                                 @NonNull Continuation<? super ShortLinkResponse> $completion) {
        return remoteDataSource.getShortLinkShare(appName, $completion);
    }

    /**
     * Five values go to checkFleetCode in this order, including an Android Location. The result is
     * wrapped in ApiResult<FleetInfo>.
     */
    @Nullable
    public Object fetchLocation(@Nullable String activeFleet, @Nullable String country,
                                @Nullable String category, @Nullable Location metadata,
                                @Nullable String bookId,
                                @NonNull Continuation<? super ApiResult<FleetInfo>> $completion) {
        return remoteDataSource.checkFleetCode(activeFleet, country, category, metadata, bookId, $completion);
    }

    /**
     * This no-argument overload returns a FoodSetting from getFoodSetting, while the String
     * overload returns a PaymentMethod. getPaymentSettings routes to this one.
     */
    public AppConfig.FoodSetting getPaymentSetting() {
        return localDataSource.getFoodSetting();
    }

    /**
     * Gives the same result as getPaymentInfo, since both go through getPaymentMethod.
     */
    public PaymentMethod getPaymentSetting(@Nullable String card) {
        return getPaymentMethod(card);
    }

    @Nullable
    public Object fetchOrderHistory(@Nullable HashMap<String, Object> requestParameters,
                                    @NonNull Continuation<? super HistoryResult> $completion) {
        return remoteDataSource.getListOrderHistory(requestParameters, $completion);
    }

    public boolean hasBeenRead() {
        return localDataSource.isLoyaltyEnabled();
    }

    /**
     * Reads shouldShowToolTip, and setFlag writes through setTutorialShown.
     */
    public boolean isChecked() {
        return localDataSource.shouldShowToolTip();
    }

    /**
     * Writes through saveBookingOption. getAdditionalService reads back through the store's
     * getAdditionalService.
     */
    public void setAdditionalService(@Nullable AppConfig.AdditionalService service) {
        localDataSource.saveBookingOption(service);
    }

    @Nullable
    public Object fetchPromoCode(@Nullable JSONObject jsonObject,
                                 @NonNull Continuation<? super PromoResponse> $completion) {
        return remoteDataSource.checkPromotionCode(jsonObject, $completion);
    }

    /**
     * Reads getSessionId, which is a separate value from getSessionToken and its alias getCachedA.
     */
    public String getCachedDefault() {
        return localDataSource.getSessionId();
    }

    /**
     * Lists outstanding receipts. fetchOutstandingPayment pays them through payOutstandingReceipt.
     */
    @Nullable
    public Object fetchOutstandingReceipts(@Nullable HashMap<String, Object> requestParameters,
                                           @NonNull Continuation<? super OutstandingResponse> $completion) {
        return remoteDataSource.getListOutStandingReceipt(requestParameters, $completion);
    }

    public ArrayList<String> getAddresses() {
        return localDataSource.getFleetTags();
    }

    public boolean isFinished() {
        return localDataSource.isSupportEnabled();
    }

    /**
     * A string booking id and an int order id together pick the target for the BookEta in
     * updateBookingEta.
     */
    public void updateEta(@NonNull String bookId, int orderId, @NonNull BookEta bookETA) {
        localDataSource.updateBookingEta(bookId, orderId, bookETA);
    }

    @Nullable
    public Object fetchReferralCheck(@Nullable HashMap<String, Object> requestParameters,
                                     @NonNull Continuation<? super Referral> $completion) {
        return remoteDataSource.checkReferralCode(requestParameters, $completion);
    }

    @Nullable
    public Object fetchDriverInfo(@Nullable JSONObject jsonObject,
                                  @NonNull Continuation<? super DriverUpdateEvent> $completion) {
        return remoteDataSource.getDriverInfo(jsonObject, $completion);
    }

    /**
     * Reads the store's list of payment methods. The getPaymentMethods member below does not call
     * this and reads the tip methods from AppConfig instead.
     */
    public List<PaymentMethod> getCachedPayments() {
        return localDataSource.getPaymentMethods();
    }

    public String getRideOption() {
        return localDataSource.getZoneSetting();
    }

    public boolean isHandled() {
        return localDataSource.isRatingEnabled();
    }

    public void setFlag(boolean shown) {
        localDataSource.setTutorialShown(shown);
    }

    @Nullable
    public Object fetchUnionCheck(@Nullable HashMap<String, Object> requestParameters,
                                  @NonNull Continuation<? super UnionCheckResponse> $completion) {
        return remoteDataSource.checkUnionpayCard(requestParameters, $completion);
    }

    /**
     * fetchDeliveryQuote also asks for an ETA, through getDeliveryEta, but resolves to a
     * DeliveryQuote.
     */
    @Nullable
    public Object fetchEta(@Nullable HashMap<String, Object> drvID,
                           @NonNull Continuation<? super EtaResponse> $completion) {
        return remoteDataSource.getEta(drvID, $completion);
    }

    @Nullable
    public Object fetchReceipts(@Nullable HashMap<String, Object> requestParameters,
                                @NonNull Continuation<? super HistoryResult> $completion) {
        return remoteDataSource.getListReceipt(requestParameters, $completion);
    }

    /**
     * Reads getFleetRules as an OutstandingPayment. getOutstandingSettings gets the same type from
     * AppConfig instead.
     */
    public OutstandingPayment getFleetStatus() {
        return localDataSource.getFleetRules();
    }

    /**
     * Reads isPromoCodeEnabled. isFlagSet reads a separate store method, isPromoEnabled.
     */
    public boolean isEditable() {
        return localDataSource.isPromoCodeEnabled();
    }

    @Nullable
    public Object fetchContactUpdate(@Nullable HashMap<String, Object> params, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.updateContact(params, $completion);
    }

    /**
     * Calls clearBooks. resetCache calls clearBookings and clearAllBooks calls the store's
     * clearSession, so these are three distinct store methods.
     */
    public void clearCache() {
        localDataSource.clearBooks();
    }

    @Nullable
    public Object fetchDeliveryQuote(@Nullable HashMap<String, Object> requestParameters,
                                     @NonNull Continuation<? super DeliveryQuote> $completion) {
        return remoteDataSource.getDeliveryEta(requestParameters, $completion);
    }

    public List<Book> getBooksByStatus(int status, int bookingType) {
        return localDataSource.getBookingsByStatus(status, bookingType);
    }

    public String[] getCachedStrings() {
        return localDataSource.getServerUrls();
    }

    public boolean isValid() {
        return localDataSource.isBookingEnabled();
    }

    public void setCorporate(@NonNull String corporateID, int corporateType) {
        localDataSource.saveCorporateAccount(corporateID, corporateType);
    }

    /**
     * Interface method. The flag reaches setSoundEnabled, and setEnabled routes here.
     */
    @Override
    public void setNewInbox(boolean enabled) {
        localDataSource.setSoundEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        setNewInbox(enabled);
    }

    /**
     * This clearSession calls the store's clearMessages. The store's own clearSession is reached
     * through clearAllBooks.
     */
    public void clearSession() {
        localDataSource.clearMessages();
    }

    /**
     * Reads getAccountId, and the getAccountId member below routes here.
     */
    public String getCachedUrl() {
        return localDataSource.getAccountId();
    }

    @Nullable
    public Object fetchAccountSummary(@Nullable JSONObject jsonObject,
                                      @NonNull Continuation<? super AccountSummary> $completion) {
        return remoteDataSource.getAccountSummary(jsonObject, $completion);
    }

    public String getCachedDeviceId() {
        return localDataSource.getPushToken();
    }

    public boolean isLinked() {
        return localDataSource.isPaymentEnabled();
    }

    /**
     * Updates a card token through updateCreditToken. fetchCreditToken creates one through
     * createCreditToken, and both resolve to CreditToken.
     */
    @Nullable
    public Object fetchCreditTokenUpdate(@Nullable JSONObject jsonObject,
                                         @NonNull Continuation<? super CreditToken> $completion) {
        return remoteDataSource.updateCreditToken(jsonObject, $completion);
    }

    @Override
    public void removeTicket(@NonNull String bookID) {
        localDataSource.removeTicket(bookID);
    }

    public void clearTokens() {
        localDataSource.clearPendingBooks();
    }

    /**
     * Reads getFleetBilling. The store's own getEventSetting is reached through getRewardInfo
     * instead.
     */
    public AppConfig.EventSetting getEventSetting() {
        return localDataSource.getFleetBilling();
    }

    /**
     * Reads getPendingMessageCount. getCachedLevel and getStoredPosition read getUnreadCount
     * instead.
     */
    public int getCachedInt() {
        return localDataSource.getPendingMessageCount();
    }

    @Nullable
    public Object fetchTicketDetail(@Nullable HashMap<String, Object> requestParameters,
                                    @NonNull Continuation<? super ReceiptResponse> $completion) {
        return remoteDataSource.getTicketDetailFromServer(requestParameters, $completion);
    }

    /**
     * Reads isChatEnabled, the same call isLoaded makes.
     */
    public boolean isPending() {
        return localDataSource.isChatEnabled();
    }

    /**
     * Writes through saveLocalToken, unlike setLocalToken, which uses updateLocalToken.
     * setCrossToken and selectCrossZoneCard route here.
     */
    public void setLocalTokenRemote(@NonNull String localToken) {
        localDataSource.saveLocalToken(localToken);
    }

    @Override
    public void setMarketplace(@NonNull String bookId, boolean status) {
        localDataSource.setMarketplace(bookId, status);
    }

    public void clearSearch() {
        localDataSource.clearChatHistory();
    }

    /**
     * Fetches the face-mask setting from the server. setFleetSetting stores one, and
     * getFaceMaskAuth reads the stored one through getFleetSettings.
     */
    @Nullable
    public Object fetchFaceMaskAuth(@Nullable HashMap<String, Object> requestParameters,
                                    @NonNull Continuation<? super AppConfig.FaceMaskAuth> $completion) {
        return remoteDataSource.getFaceMaskAuthSetting(requestParameters, $completion);
    }

    /**
     * Remote fetch of the map provider token. getCachedU reads the stored one through the store's
     * getTokenMapProvider.
     */
    @Nullable
    public Object fetchMapProviderToken(@Nullable JSONObject jsonObject,
                                        @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getTokenMapProvider(jsonObject, $completion);
    }

    /**
     * A boxed Integer from getMinCharge, so a null from the store reaches the caller.
     */
    public Integer getCachedInteger() {
        return localDataSource.getMinCharge();
    }

    public boolean isBusy() {
        return localDataSource.isServerChanged();
    }

    public void setLocalTokenStored(@NonNull String localToken) {
        localDataSource.updateLocalToken(localToken);
    }

    /**
     * Interface method. getUserProfile is an alias, and getUserId reads the id from it with a null
     * guard.
     */
    @Override
    public UserProfile getUserInfo() {
        return localDataSource.getUserInfo();
    }

    /**
     * Passes the context to the store's logout and does nothing else. fetchLogout is the separate
     * server-side logout.
     */
    public void initialize(@NonNull Context context) {
        localDataSource.logout(context);
    }

    /**
     * getVerifyConfig is an alias, and setFleetSetting writes through saveFleetSetting.
     */
    public AppConfig.FaceMaskAuth getFaceMaskAuth() {
        return localDataSource.getFleetSettings();
    }

    /**
     * Reads getFleetConfig, and getCreditSetting is an alias. It is one of several FoodSetting
     * sources, alongside getFleetFoodSetting through getFleetInfo and the two getMartSetting
     * readers.
     */
    public AppConfig.FoodSetting getFoodSetting() {
        return localDataSource.getFleetConfig();
    }

    /**
     * Returns the int from getDisplayMode, and getRateNumber boxes it into an Integer.
     */
    public int getUserRating() {
        return localDataSource.getDisplayMode();
    }

    public boolean isAvailable() {
        return localDataSource.isFavoritesEnabled();
    }

    public void setDestination(@NonNull String bookId, @NonNull BookingLocation destination) {
        localDataSource.saveBookDestination(bookId, destination);
    }

    /**
     * Pairs with hasPendingFlag; both forward to store methods of the same name.
     */
    @Override
    public void clearPendingFlag() {
        localDataSource.clearPendingFlag();
    }

    public void clearDatabase() {
        localDataSource.clearCachedFleet();
    }

    public String getNoticeText() {
        return localDataSource.getFleetName();
    }

    /**
     * A list of strings from getFavoritePlaces. favoritePlaces, despite the similar name, returns
     * BookingLocation objects from getSavedLocations.
     */
    public ArrayList<String> getCachedStringList() {
        return localDataSource.getFavoritePlaces();
    }

    /**
     * Reads the store's getGeneralSetting. The member named getGeneralSetting reads
     * getServerSettings instead, and isZ depends on that one.
     */
    public AppConfig.GeneralSetting getTripConfig() {
        return localDataSource.getGeneralSetting();
    }

    public boolean isDirty() {
        return localDataSource.isFreeRideEnabled();
    }

    /**
     * fetchExtraDestinationUpdate sends the same kind of JSON to updateExtraDestinationPsg, and
     * both resolve to PsgUpdateResponse.
     */
    @Nullable
    public Object fetchDestinationUpdate(@Nullable JSONObject jsonObject,
                                         @NonNull Continuation<? super PsgUpdateResponse> $completion) {
        return remoteDataSource.updateDestinationPsg(jsonObject, $completion);
    }

    /**
     * Forwards the book to storeBookInfo. deleteBook is the method that calls the store's
     * removeBook, by id.
     */
    public void removeBook(@NonNull Book book) {
        localDataSource.storeBookInfo(book);
    }

    @Override
    public void updateBook(@NonNull Book book) {
        localDataSource.updateBook(book);
    }

    /**
     * Sets the remote server synchronously. syncQueries calls it with getServerUrl before login.
     */
    public void registerServer(@NonNull String server) {
        remoteDataSource.setServer(server);
    }

    public String getRegistrationId() {
        return localDataSource.getClientId();
    }

    /**
     * The long comes from getLastSyncTime, and getSavedTime is an alias.
     */
    public long getCachedTimestamp() {
        return localDataSource.getLastSyncTime();
    }

    public String getFleetPhone() {
        return localDataSource.getFleetPhone();
    }

    @Nullable
    public Object fetchSocialLink(@Nullable HashMap<String, Object> data,
                                  @NonNull Continuation<? super ShortLinkResponse> $completion) {
        return remoteDataSource.linkToSocial(data, $completion);
    }

    @Nullable
    public Object fetchDeviceTokenUpdate(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.updateDeviceToken(jsonObject, $completion);
    }

    public boolean isOpen() {
        return localDataSource.isBiometricEnabled();
    }

    @Override
    public boolean hasPendingFlag() {
        return localDataSource.hasPendingFlag();
    }

    @Nullable
    public Object fetchCreditToken(@Nullable JSONObject jsonObject,
                                   @NonNull Continuation<? super CreditToken> $completion) {
        return remoteDataSource.createCreditToken(jsonObject, $completion);
    }

    /**
     * Reads getCountry, which is separate from the country code that getStoredToken reads through
     * getCountryCode.
     */
    public String getPhoneCode() {
        return localDataSource.getCountry();
    }

    /**
     * The token and then the driver id go to getMenu. fetchMenuFeed and fetchServerInfo take the
     * same pair but resolve to raw maps.
     */
    @Nullable
    public Object fetchMenu(@Nullable String token, @Nullable String drvID,
                            @NonNull Continuation<? super MenuResponse> $completion) {
        return remoteDataSource.getMenu(token, drvID, $completion);
    }

    @Nullable
    public Object fetchTracking(@Nullable JSONObject jsonObject,
                                @NonNull Continuation<? super TrackingDrvResponse> $completion) {
        return remoteDataSource.getTrackingInfo(jsonObject, $completion);
    }

    @Nullable
    public Object fetchPromoList(@NonNull Continuation<? super PromoListResponse> $completion) {
        return remoteDataSource.listPromos($completion);
    }

    public void setLocations(@NonNull String bookId, @NonNull List<BookingLocation> locations) {
        localDataSource.saveBookLocations(bookId, locations);
    }

    @Override
    public void saveChatMessage(@NonNull ChatMessage model, @NonNull String bookId) {
        localDataSource.saveChatMessage(model, bookId);
    }

    /**
     * Calls deleteListCreditToken and resolves to PlacesData.
     */
    @Nullable
    public Object fetchPlaces(@Nullable JSONObject jsonObject,
                              @NonNull Continuation<? super PlacesData> $completion) {
        return remoteDataSource.deleteListCreditToken(jsonObject, $completion);
    }

    /**
     * Sends JSON to the remote getFleetInfo and resolves to a DestinationEvent.
     * getFleetFoodSetting reads a local getFleetInfo of a different type.
     */
    @Nullable
    public Object fetchDestinationEvent(@Nullable JSONObject jsonObject,
                                        @NonNull Continuation<? super DestinationEvent> $completion) {
        return remoteDataSource.getFleetInfo(jsonObject, $completion);
    }

    @Nullable
    public Object fetchMenuDetail(@Nullable HashMap<String, Object> drvID,
                                  @NonNull Continuation<? super MenuDetailResponse> $completion) {
        return remoteDataSource.getMenuDetail(drvID, $completion);
    }

    @Nullable
    public Object fetchTransactionHistory(@Nullable HashMap<String, Object> requestParameters,
                                          @NonNull Continuation<? super TransactionHistoryResponse> $completion) {
        return remoteDataSource.getTransactionHistory(requestParameters, $completion);
    }

    @Nullable
    public Object fetchChatMessages(@Nullable String providerId,
                                    @NonNull Continuation<? super List<ChatMessage>> $completion) {
        return remoteDataSource.loadChatMessages(providerId, $completion);
    }

    @Nullable
    public Object fetchExtraDestinationUpdate(@Nullable JSONObject jsonObject,
                                              @NonNull Continuation<? super PsgUpdateResponse> $completion) {
        return remoteDataSource.updateExtraDestinationPsg(jsonObject, $completion);
    }

    // Cleared when dispatch is retried after a dispatch timeout.
    public void setBookState(@NonNull String bookId, boolean status) {
        // The status argument is passed as isTimeout.
        setTimeoutDispatch(bookId, status);
    }

    @Override
    public void setTimeoutDispatch(@NonNull String bookId, boolean isTimeout) {
        localDataSource.setTimeoutDispatch(bookId, isTimeout);
    }

    /**
     * The fleet id may be null and is passed on as is. addCreditCard stores a card without a fleet
     * id and returns a flag.
     */
    public void saveCreditCard(@NonNull CreditCard creditCard, @Nullable String fleetId) {
        localDataSource.saveCreditCard(creditCard, fleetId);
    }

    /** Stores a new card; true when it became the default (the first of its zone). */
    public boolean addCreditCard(@NonNull CreditCard creditCard) {
        return localDataSource.addCreditCard(creditCard);
    }

    public String getSessionToken() {
        return localDataSource.getSessionToken();
    }

    @Nullable
    public Object fetchMenuFeed(@Nullable String token, @Nullable String drvID,
                                @NonNull Continuation<? super HashMap<String, Object>> $completion) {
        return remoteDataSource.getMenuFeed(token, drvID, $completion);
    }

    public UserProfile.Translation getTranslation() {
        return localDataSource.getFleetProfile();
    }

    @Nullable
    public Object fetchLogLevel(@Nullable String drvID, @NonNull Continuation<? super LogLevelResponse> $completion) {
        return remoteDataSource.sendLogLevel(drvID, $completion);
    }

    public void setFleetSetting(@NonNull AppConfig.FaceMaskAuth setting) {
        localDataSource.saveFleetSetting(setting);
    }

    @Override
    public void updateStatus(@NonNull String bookId, int code) {
        localDataSource.updateStatus(bookId, code);
    }

    @Nullable
    public Object fetchInboxDelete(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.deleteListInbox(jsonObject, $completion);
    }

    public String getFleetCode() {
        return localDataSource.getFleetCode();
    }

    public AppConfig.VoipSetting getSubscriptionPlan() {
        return localDataSource.getVoipSetting();
    }

    public AppConfig.SupportSocial getSupportSocial() {
        return localDataSource.getSupportSocial();
    }

    /**
     * Points the remote source at the stored server before sending the queries.
     */
    public void syncQueries(@NonNull JSONObject queries, @Nullable ResponseData.ResponseCallback callback) {
        // Must run before login, so that the remote source already holds the stored server URL
        // when the request is built.
        registerServer(getServerUrl());
        // Nothing is returned; any outcome reaches the caller only through the callback, which may
        // be null.
        remoteDataSource.login(queries, callback);
    }

    /**
     * Writes through setActiveFleet. getFleetId reads through the store's getFleetId.
     */
    public void setFleetId(@NonNull String fleetId) {
        localDataSource.setActiveFleet(fleetId);
    }

    public Booking getReceipt(@NonNull String bookId) {
        return localDataSource.getReceipt(bookId);
    }

    /**
     * Interface method that routes to getReceipt, so tickets and receipts share one store call.
     * updateTicket likewise routes to saveReceipt.
     */
    @Override
    public Booking getTicket(@NonNull String bookId) {
        return getReceipt(bookId);
    }

    public void clearHistory() {
        localDataSource.clearServerCache();
    }

    public String getDeviceId() {
        return localDataSource.getDeviceId();
    }

    /**
     * The order id is typed Object and passed through without conversion.
     */
    @Nullable
    public Object fetchMerchantDetail(@Nullable Object orderId, @Nullable String merchantId,
                                      @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getMerchantDetail(orderId, merchantId, $completion);
    }

    /**
     * fetchPaymentFee also resolves to TripInfo, through registerTraveler.
     */
    @Nullable
    public Object fetchTripInfo(@NonNull Continuation<? super TripInfo> $completion) {
        return remoteDataSource.getTravelerInfo($completion);
    }

    @Nullable
    public Object fetchLogout(@Nullable JSONObject jsonObject, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.logout(jsonObject, $completion);
    }

    /**
     * Writes the argument through saveCountryCode. getStoredToken and getCountryCode read through
     * the store's getCountryCode.
     */
    public void setRegion(@Nullable String server) {
        localDataSource.saveCountryCode(server);
    }

    /**
     * Interface method that looks up a single book by id through findBook.
     */
    @Override
    public Book getBook(@NonNull String bookID) {
        return localDataSource.findBook(bookID);
    }

    public void deleteBook(@NonNull String bookId) {
        localDataSource.removeBook(bookId);
    }

    public String[] getCachedArray() {
        return localDataSource.getSupportedLanguages();
    }

    @Nullable
    public Object fetchMerchants(@Nullable HashMap<String, Object> drvID,
                                 @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getMerchants(drvID, $completion);
    }

    public String getDriverName() {
        return localDataSource.getDriverName();
    }

    @Nullable
    public Object fetchRideQuote(@Nullable JSONObject jsonObject,
                                 @NonNull Continuation<? super RideQuoteResponse> $completion) {
        return remoteDataSource.getRideQuote(jsonObject, $completion);
    }

    @Nullable
    public Object fetchSuperHelperTokens(@Nullable MultipartBody.Part files,
                                         @Nullable RequestBody tokens, @NonNull Continuation<? super List<String>> $completion) {
        return remoteDataSource.uploadSuperHelper(files, tokens, $completion);
    }

    /**
     * Interface method that returns the whole AppConfig. The helpers near the end null-check it
     * before reading fields.
     */
    @Override
    public AppConfig getSettings() {
        return localDataSource.getAppConfig();
    }

    public void saveHomeAddress(@NonNull String address) {
        localDataSource.saveHomeAddress(address);
    }

    public AppConfig.FoodSetting getFleetFoodSetting() {
        return localDataSource.getFleetInfo();
    }

    public ArrayList<ChatMessage> getMessagesFor(@NonNull String bookId) {
        return localDataSource.getBookMessages(bookId);
    }

    @Nullable
    public Object fetchReferUser(@Nullable JSONObject jsonObject,
                                 @NonNull Continuation<? super ReferralPhoneResponse> $completion) {
        return remoteDataSource.referUser(jsonObject, $completion);
    }

    @Nullable
    public Object fetchOtherApps(@Nullable HashMap<String, Object> drvID,
                                 @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getOtherApps(drvID, $completion);
    }

    /**
     * fetchPaxEditPayload calls changePaymentMethod instead and resolves to ApiResult<Void>.
     */
    @Nullable
    public Object fetchPaxEdit(@Nullable JSONObject jsonObject,
                               @NonNull Continuation<? super PaxEditResponse> $completion) {
        return remoteDataSource.paxEditBooking(jsonObject, $completion);
    }

    public void saveReceipt(@NonNull Booking receipt) {
        localDataSource.saveReceipt(receipt);
    }

    /**
     * Interface method routed to saveReceipt, the write that getTicket and getReceipt read.
     */
    @Override
    public void updateTicket(@NonNull Booking ticket) {
        saveReceipt(ticket);
    }

    public void clearAllBooks() {
        localDataSource.clearSession();
    }

    /**
     * Reads the store's isAutoRenewEnabled. Unlike isRemoteReady, it does not consult the remote
     * source.
     */
    public boolean isConnected() {
        return localDataSource.isAutoRenewEnabled();
    }

    public AppConfig.SyncPaxProfileSetting getSyncPaxProfileSetting() {
        return localDataSource.getPriceInfo();
    }

    /**
     * getCachedMap and getUserData are aliases. getCachedData reads a separate map through
     * getUserSettings.
     */
    public HashMap<String, String> getSettingsMap() {
        return localDataSource.getSettingsMap();
    }

    @Nullable
    public Object fetchOutstandingPayment(@Nullable HashMap<String, Object> drvID,
                                          @NonNull Continuation<? super OutstandingPaymentResponse> $completion) {
        return remoteDataSource.payOutstandingReceipt(drvID, $completion);
    }

    /**
     * Both the map and an extra string go to updateKeyReferralEdited.
     */
    @Nullable
    public Object fetchReferralCodeUpdate(@Nullable HashMap<String, Object> drvID,
                                          @Nullable String data, @NonNull Continuation<? super ReferralCode> $completion) {
        return remoteDataSource.updateKeyReferralEdited(drvID, data, $completion);
    }

    @Override
    public void setStoppedDispatch(@NonNull String bookId, boolean status) {
        localDataSource.setStoppedDispatch(bookId, status);
    }

    /**
     * Resets the remote source synchronously; no local data is touched here.
     */
    public void resetRemote() {
        remoteDataSource.reset();
    }

    public AppConfig.GeneralSetting getGeneralSetting() {
        return localDataSource.getServerSettings();
    }

    @Nullable
    public Object fetchCompletedBookings(@NonNull Continuation<? super BookingCountResponse> $completion) {
        return remoteDataSource.getNumberOfCompletedBookings($completion);
    }

    public String getCachedReferral() {
        // The user's own referral code.
        ReferralCode referralCode = localDataSource.getReferralCode();
        // Yields null when the store holds no ReferralCode, so callers must handle null.
        // getReferralId is an alias.
        return referralCode == null ? null : referralCode.getCode();
    }

    @Nullable
    public Object submitMapRequest(@Nullable HashMap<String, Object> requestParameters,
                                   @NonNull Continuation<Object> $completion) {
        return remoteDataSource.submitMapRequest(requestParameters, $completion);
    }

    public void setMessagesCount(@NonNull String messagesId, int messageCount) {
        localDataSource.setMessagesCount(messagesId, messageCount);
    }

    /**
     * insertBook routes here.
     */
    public void addBook(@NonNull Book book) {
        localDataSource.addBook(book);
    }

    @Override
    public void insertBook(@NonNull Book book) {
        addBook(book);
    }

    public void removeCreditCard(@NonNull CreditCard creditCard) {
        localDataSource.removeCreditCard(creditCard);
    }

    /**
     * Reads getRatingInfo, and getPaymentMethodNames is an alias.
     */
    public String[] getPaymentOptions() {
        return localDataSource.getRatingInfo();
    }

    public String getClientConfig() {
        return localDataSource.getFleetLocation();
    }

    public ReferralCode getStoredReferralCode() {
        return localDataSource.getReferralCode();
    }

    /**
     * Fetches payment methods from the server. The stored list comes from getCachedPayments.
     */
    @Nullable
    public Object fetchPayments(@Nullable HashMap<String, Object> drvID,
                                @NonNull Continuation<? super PaymentResponse> $completion) {
        return remoteDataSource.getPaymentMethods(drvID, $completion);
    }

    @Nullable
    public Object fetchDocumentUpload(@Nullable MultipartBody.Part files,
                                      @Nullable RequestBody tokens, @NonNull Continuation<? super UploadDocumentResponse> $completion) {
        return remoteDataSource.uploadUserDocument(files, tokens, $completion);
    }

    /**
     * Interface method whose value comes from getFleetToken. getCardToken is an alias.
     */
    @Override
    public String getToken() {
        return localDataSource.getFleetToken();
    }

    @Nullable
    public Object fetchFavoritePlace(@Nullable HashMap<String, Object> drvID,
                                     @NonNull Continuation<? super PlaceResponse> $completion) {
        return remoteDataSource.addFavoritePlace(drvID, $completion);
    }

    public String getCachedLabel() {
        return localDataSource.getBrandName();
    }

    /**
     * Reads getCorporate. getCorporateId reads a separate store value.
     */
    public String getAccountInfo() {
        return localDataSource.getCorporate();
    }

    /**
     * The driver id is not forwarded; getPointInfo receives only the continuation.
     */
    @Nullable
    public Object fetchPointInfo(@Nullable String drvID,
                                 @NonNull Continuation<? super PointInfo> $completion) {
        return remoteDataSource.getPointInfo($completion);
    }

    /**
     * The JSON object is not forwarded; getPointList receives only the continuation.
     */
    @Nullable
    public Object fetchPointList(@Nullable JSONObject jsonObject,
                                 @NonNull Continuation<? super PointsRedeemResponse> $completion) {
        return remoteDataSource.getPointList($completion);
    }

    /**
     * Uses the JSON overload of getPointHistory. fetchPointPage uses the overload that takes page,
     * size and link.
     */
    @Nullable
    public Object fetchPointHistory(@Nullable JSONObject jsonObject,
                                    @NonNull Continuation<? super PointHistoryResponse> $completion) {
        return remoteDataSource.getPointHistory(jsonObject, $completion);
    }

    public void setReady(boolean isActive) {
        localDataSource.setFleetActive(isActive);
    }

    @Override
    public void updateFlagWLBL(boolean isUpdated) {
        localDataSource.updateFlagWLBL(isUpdated);
    }

    @Nullable
    public Object fetchGroupList(@Nullable HashMap<String, Object> drvID,
                                 @NonNull Continuation<? super GroupListResponse> $completion) {
        return remoteDataSource.getGroupList(drvID, $completion);
    }

    public int getCachedLevel() {
        return localDataSource.getUnreadCount();
    }

    public AppConfig.EventSetting getRewardInfo() {
        return localDataSource.getEventSetting();
    }

    public List<AppShortcut> getServiceOptions() {
        return localDataSource.getFleetServices();
    }

    @Nullable
    public Object fetchPromoCheck(@Nullable HashMap<String, Object> amount,
                                  @NonNull Continuation<? super PromoResponse> $completion) {
        return remoteDataSource.checkPromo(amount, $completion);
    }

    public void setNote(@NonNull String bookId, @NonNull String note) {
        localDataSource.saveBookNote(bookId, note);
    }

    /**
     * A null setting is passed on. getAboutSetting reads back through the store's getAboutSetting.
     */
    public void setSetting(@Nullable AppConfig.About setting) {
        localDataSource.setSetting(setting);
    }

    @Nullable
    public Object fetchPaxEditPayload(@Nullable JSONObject jsonObject,
                                      @NonNull Continuation<? super ApiResult<Void>> $completion) {
        return remoteDataSource.changePaymentMethod(jsonObject, $completion);
    }

    public String[] getStoredCodes() {
        return localDataSource.getServerImageInfo();
    }

    public PaymentMethod getPaymentMethod(@NonNull String pType) {
        return localDataSource.getPaymentMethod(pType);
    }

    @Nullable
    public Object fetchPaxAccount(@Nullable HashMap<String, Object> drvID,
                                  @NonNull Continuation<? super SessionAccount> $completion) {
        return remoteDataSource.checkCompanyAvailable(drvID, $completion);
    }

    /**
     * A plain synchronous call to refreshToken, with no continuation. fetchQueries routes here.
     */
    public void submitQueries(@NonNull HashMap<String, Object> queries) {
        remoteDataSource.refreshToken(queries);
    }

    public void setUserInfo(@NonNull UserProfile userInfo) {
        localDataSource.saveFullUserInfo(userInfo);
    }

    @Nullable
    public Object fetchPaxOverview(@Nullable HashMap<String, Object> drvID,
                                   @NonNull Continuation<? super PaxOverviewResponse> $completion) {
        return remoteDataSource.getPaxOverview(drvID, $completion);
    }

    public boolean isBookDownloaded(@NonNull String bookId) {
        return localDataSource.isBookDownloaded(bookId);
    }

    @Nullable
    public Object fetchPaymentClearance(@NonNull Continuation<? super List<ClearanceItem>> $completion) {
        return remoteDataSource.getPaymentClearance($completion);
    }

    public String getOptionCodes() {
        return localDataSource.getSosNumbers();
    }

    public RvsSetting getPaymentFeeSetting() {
        return localDataSource.getRvsSetting();
    }

    @Nullable
    public Object fetchPaymentFee(@Nullable HashMap<String, Object> drvID,
                                  @NonNull Continuation<? super TripInfo> $completion) {
        return remoteDataSource.registerTraveler(drvID, $completion);
    }

    public void setBookDetails(@NonNull String bookId, int state, @Nullable String value, @Nullable String extra) {
        localDataSource.updateBookDetails(bookId, state, value, extra);
    }

    @Nullable
    public Object fetchPaxInfo(@Nullable HashMap<String, Object> drvID, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getPaxInfo(drvID, $completion);
    }

    @Nullable
    public Object fetchPaxSummary(@Nullable HashMap<String, Object> drvID,
                                  @NonNull Continuation<? super PaxSummaryResponse> $completion) {
        return remoteDataSource.getPaxSummary(drvID, $completion);
    }

    public boolean isOptionEnabled() {
        return localDataSource.isPrebookEnabled();
    }

    @Nullable
    public Object fetchWallet(@Nullable HashMap<String, Object> drvID,
                              @NonNull Continuation<? super WalletInfo> $completion) {
        return remoteDataSource.getPaxWallet(drvID, $completion);
    }

    public Pair<String, String> getStoredPair() {
        return localDataSource.getStoredPair();
    }

    @Nullable
    public Object fetchFaceMaskInfo(@Nullable HashMap<String, Object> drvID, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getFaceMaskInfo(drvID, $completion);
    }

    public void setDuration(@Nullable String duration) {
        localDataSource.saveLanguage(duration);
    }

    public boolean hasCreditCard(@NonNull CreditCard creditCard) {
        return localDataSource.hasCreditCard(creditCard);
    }

    public AppConfig.About getAboutSetting() {
        return localDataSource.getAboutSetting();
    }

    public String getStoredValue() {
        return localDataSource.getUserEmail();
    }

    /**
     * Reads getFeatureSetting. getMenuApi returns the same type from AppConfig instead.
     */
    public FleetConfig.MenuApi getDriverSetting() {
        return localDataSource.getFeatureSetting();
    }

    /**
     * Calls clearUserData. resetSync calls resetAllData, which is a separate store method.
     */
    public void reset() {
        localDataSource.clearUserData();
    }

    public void resetSync() {
        localDataSource.resetAllData();
    }

    @Nullable
    public Object fetchPaxProfile(@Nullable JSONObject jsonObject,
                                  @NonNull Continuation<? super EditProfileResponse> $completion) {
        return remoteDataSource.editProfile(jsonObject, $completion);
    }

    /**
     * Saves the cards and the payment methods together in one store call.
     */
    public void saveCards(@NonNull List<CreditCard> creditCards, @NonNull List<PaymentMethod> paymentMethods) {
        localDataSource.saveCreditCardsAndPayments(creditCards, paymentMethods);
    }

    /**
     * fetchWallet gets the same WalletInfo type through getPaxWallet.
     */
    @Nullable
    public Object fetchWalletDetails(@Nullable HashMap<String, Object> drvID,
                                     @NonNull Continuation<? super WalletInfo> $completion) {
        return remoteDataSource.getWalletInfo(drvID, $completion);
    }

    public boolean isLoaded() {
        return localDataSource.isChatEnabled();
    }

    public String getContactInfo() {
        return localDataSource.getFleetContact();
    }

    public boolean isStale() {
        return localDataSource.isStale();
    }

    /**
     * This map overload resolves to ApiResult<Void>. fetchGroupsOverview calls the no-argument
     * getPaxGroups for a list of FleetItem.
     */
    @Nullable
    public Object fetchPaxGroups(@Nullable HashMap<String, Object> drvID,
                                 @NonNull Continuation<? super ApiResult<Void>> $completion) {
        return remoteDataSource.getPaxGroups(drvID, $completion);
    }

    /**
     * Takes a Referral, not a ReferralCode, and stores it through saveReferralCode.
     */
    public void setReferralData(@NonNull Referral referral) {
        localDataSource.saveReferralCode(referral);
    }

    public void saveCode(@NonNull String c) {
        localDataSource.saveCode(c);
    }

    public AppConfig.AdditionalService getAdditionalService() {
        return localDataSource.getAdditionalService();
    }

    public String getSelectedCode() {
        return localDataSource.getFleetCountry();
    }

    @Nullable
    public Object fetchPointPage(int page, int size, @Nullable String link,
                                 @NonNull Continuation<? super PointHistoryResponse> $completion) {
        return remoteDataSource.getPointHistory(page, size, link, $completion);
    }

    public boolean isVerified() {
        return localDataSource.isPhoneVerified();
    }

    @Nullable
    public Object fetchPaxDetails(@Nullable HashMap<String, Object> drvID, @NonNull Continuation<Object> $completion) {
        return remoteDataSource.getPaxDetails(drvID, $completion);
    }

    public void saveResponse(@NonNull Referral response) {
        localDataSource.saveResponseData(response);
    }

    public void setCount(int warningLevel) {
        localDataSource.setCount(warningLevel);
    }

    @Nullable
    public Object fetchSummaryData(@Nullable JSONObject jsonObject,
                                   @NonNull Continuation<? super SummaryData> $completion) {
        return remoteDataSource.getSummaryData(jsonObject, $completion);
    }

    public boolean isStarted() {
        return localDataSource.isTipEnabled();
    }

    @Nullable
    public Object fetchGroupsOverview(@NonNull Continuation<? super List<FleetItem>> $completion) {
        return remoteDataSource.getPaxGroups($completion);
    }

    public boolean isOnline() {
        return localDataSource.isTripSharingEnabled();
    }

    /**
     * The status flag goes next to the JSON to sendRequest, and the result is a VehicleNearResult.
     */
    @Nullable
    public Object fetchPaxInfoRequest(@Nullable JSONObject jsonObject, boolean status,
                                      @NonNull Continuation<? super VehicleNearResult> $completion) {
        return remoteDataSource.sendRequest(jsonObject, status, $completion);
    }

    public void setOnline(boolean online) {
        localDataSource.setTripSharingEnabled(online);
    }

    public void saveBooks(@NonNull List<Book> books) {
        localDataSource.saveBooks(books);
    }

    public List<Book> getBookPage(int page, int size) {
        return localDataSource.getBookPage(page, size);
    }

    @Nullable
    public Object fetchServerInfo(@Nullable String token,
                                  @Nullable String drvID, @NonNull Continuation<? super HashMap<String, Object>> $completion) {
        return remoteDataSource.getServerInfo(token, drvID, $completion);
    }

    @Nullable
    public Object fetchProfileSummary(@NonNull Continuation<? super ProfileSummary> $completion) {
        return remoteDataSource.getProfileSummary($completion);
    }

    public boolean isFlagSet() {
        return localDataSource.isPromoEnabled();
    }

    /**
     * Pairs with declineUpdate; both go to store methods of the same name.
     */
    public boolean isUpdateDeclined() {
        return localDataSource.isUpdateDeclined();
    }

    public void declineUpdate() {
        localDataSource.declineUpdate();
    }

    public void resetCache() {
        localDataSource.clearBookings();
    }

    public void setBookSynced(@NonNull String bookId, boolean synced) {
        localDataSource.setBookSynced(bookId, synced);
    }

    // Names the view models call. Each one joins an existing member above, or the local store
    // member that holds the value. Suspending calls are in DataRepositoryExt.kt.

    public String getFleetId() {
        // Shared source for getCachedZ, getDefaultFleetId, getCachedLoginValue and
        // getValueDefaultQuery, which all route here.
        return localDataSource.getFleetId();
    }

    public String getCachedZ() {
        return getFleetId();
    }

    public String getDefaultFleetId() {
        return getFleetId();
    }

    public String getCachedLoginValue() {
        // buildLoginPayload takes it as the current fleet id.
        return getFleetId();
    }

    public String getValueDefaultQuery() {
        // getValueDefault is asked per fleet.
        return getFleetId();
    }

    public String getAuthToken() {
        // FleetViewModel passes it where checkFleetCode takes the server url.
        return getServerUrl();
    }

    public String getCachedU() {
        return localDataSource.getTokenMapProvider();
    }

    public String[] getCachedArray3() {
        // googleKey, pClientId, pSecretKey, clientId, secretKey, pGoogleKey
        return localDataSource.getGoogleKeys();
    }

    public String getCachedA() {
        return getSessionToken();
    }

    public AppConfig.PlaybackSetting getCachedQ() {
        return localDataSource.getPlaybackSetting();
    }

    /**
     * False when no GeneralSetting is stored; otherwise the addBannerAds flag. The setting comes
     * from this class's getGeneralSetting, which reads the store's getServerSettings.
     */
    public boolean isZ() {
        // The && stops the getter from running on a null setting, so a missing setting gives false
        // instead of throwing.
        AppConfig.GeneralSetting setting = getGeneralSetting();
        return setting != null && setting.getAddBannerAds();
    }

    public HashMap<String, String> getCachedMap() {
        return getSettingsMap();
    }

    public HashMap<String, String> getUserData() {
        return getSettingsMap();
    }

    public HashMap<String, String> getCachedData() {
        return localDataSource.getUserSettings();
    }

    public ArrayList<ServiceSetting> getCachedMv() {
        return getServiceSettings();
    }

    public ReferralCode getCachedCw() {
        return getStoredReferralCode();
    }

    public List<PopupEvent> getCachedOu() {
        return localDataSource.getPopupEvents();
    }

    public AccountSettings getAccountSettings() {
        return localDataSource.getAccountSettings();
    }

    public AccountSettings getCachedN1() {
        return getAccountSettings();
    }

    public AppConfig.SyncPaxProfileSetting getCachedW() {
        return getSyncPaxProfileSetting();
    }

    public int getBadgeCount() {
        // The user's default tip (set by setBadgeCount).
        return localDataSource.getRetryInterval();
    }

    public int getCachedCount2() {
        return getBadgeCount();
    }

    public String getLocalToken() {
        // setLocalToken writes the time-zone slot, so this reads it back.
        return localDataSource.getTimezone();
    }

    /**
     * Parses the value from getLocalToken as a JSON array of SocialAccount. Null or empty text
     * gives null rather than an empty list.
     */
    public ArrayList<UserProfile.SocialAccount> getCachedItemsI() {
        String json = getLocalToken();
        // The guard keeps empty text away from Gson. For the text [] the result is an empty list,
        // not null.
        if (json == null || json.isEmpty()) return null;
        // A new Gson is made on each call. The anonymous TypeToken keeps the element type so the
        // list holds SocialAccount objects, and malformed text makes Gson throw
        // JsonSyntaxException.
        return new Gson().fromJson(json, new TypeToken<ArrayList<UserProfile.SocialAccount>>() {}.getType());
    }

    public AppConfig getCachedH2() {
        return getSettings();
    }

    public UserProfile.Translation getCachedJ() {
        return getTranslation();
    }

    public List<Book> getCachedBooks2(int page, int size) {
        return getBookPage(page, size);
    }

    public List<Book> getBookings(int page, int size) {
        return getBookPage(page, size);
    }

    public void fetchQueries(@NonNull HashMap<String, Object> queries) {
        submitQueries(queries);
    }

    public String[] getStoredPhone() {
        // [0] phone number, [1] country json, as written by storePhone.
        return localDataSource.getPhoneNumberAndCountry();
    }

    public void setVerifiedPhone(@Nullable String phone) {
        saveNumber(phone);
    }

    public String getCurrency() {
        return getCachedName();
    }

    public String getDefaultCurrency() {
        return getCachedName();
    }

    public String getCountryCode() {
        return getStoredToken();
    }

    public String getAccountId() {
        return getCachedUrl();
    }

    /**
     * Returns an empty string when no profile is stored; otherwise whatever the profile's
     * getUserId gives, null included.
     */
    public String getUserId() {
        UserProfile userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.getUserId();
    }

    public UserProfile getUserProfile() {
        return getUserInfo();
    }

    public String getUserName() {
        return localDataSource.getUserName();
    }

    public String getCorporateId() {
        return localDataSource.getCorporateId();
    }

    public UserProfile.Membership getAccountStatus() {
        return getMembership();
    }

    /**
     * Takes only the first stored membership: for a list of gold then silver it returns gold, and
     * a null or empty list gives null. getAccountStatus routes here.
     */
    public UserProfile.Membership getMembership() {
        ArrayList<UserProfile.Membership> memberships = localDataSource.getMemberships();
        return memberships == null || memberships.isEmpty() ? null : memberships.get(0);
    }

    public int getTotalBookings() {
        return localDataSource.getRideCount();
    }

    public int getActiveBookingCount() {
        return localDataSource.getRideCount();
    }

    public int getBookCount() {
        return localDataSource.getRideCount();
    }

    public long getSavedTime() {
        return getCachedTimestamp();
    }

    public boolean isRecentOrder() {
        return localDataSource.isRecentOrder();
    }

    public boolean isWalletEnabled() {
        return isRegistered();
    }

    public boolean isBusinessProfile() {
        return localDataSource.isCorporateUser();
    }

    public boolean isPaxAppEnabled() {
        return localDataSource.isPaxAppEnabled();
    }

    /**
     * False when AppConfig is missing; the && runs the getter only on a non-null config.
     */
    public boolean isShowFare() {
        AppConfig settings = getSettings();
        return settings != null && settings.getShowEstimatedFare();
    }

    public boolean isShareLocation() {
        return isSaved();
    }

    public void setShareLocation(boolean shareLocation) {
        localDataSource.setTripSharingEnabled(shareLocation);
    }

    public void saveShareLocation(@NonNull String bookId, boolean shareLocation) {
        localDataSource.updateShareLocation(bookId, shareLocation);
    }

    public void saveBookDraft(@NonNull Book book) {
        saveBook(book);
    }

    public Double getCreditBalance() {
        return getCachedBalance();
    }

    /**
     * Null when AppConfig is missing; otherwise its distance unit string.
     */
    public String getDistanceUnit() {
        AppConfig settings = getSettings();
        return settings == null ? null : settings.getUnitDistance();
    }

    /**
     * Boxes the int from getUserRating, so the result is never null.
     */
    public Integer getRateNumber() {
        return getUserRating();
    }

    /**
     * Reads getTimezone, the same store call getLocalToken makes.
     */
    public String getTimeOffset() {
        return localDataSource.getTimezone();
    }

    /**
     * getInsuranceSetting makes the same getTransportSetting call.
     */
    public AppConfig.TransportSetting getAirportSettings() {
        return localDataSource.getTransportSetting();
    }

    public AppConfig.SupportSocial getSupportContact() {
        return getSupportSocial();
    }

    public PaymentMethod getPaymentInfo(@Nullable String card) {
        return getPaymentMethod(card);
    }

    public AppConfig.FoodSetting getPaymentSettings() {
        return getPaymentSetting();
    }

    /**
     * Shares its name with the store's getPaymentMethods but reads AppConfig instead, and gives
     * null when no config is stored.
     */
    public PaymentMethods getPaymentMethods() {
        // The tip payment methods (credit, wallet, ...) of the fleet.
        AppConfig settings = getSettings();
        return settings == null ? null : settings.getTipPaymentMethod();
    }

    /**
     * Relies on getCreditCards returning a list rather than null; an empty list gives false.
     */
    public boolean hasCreditCard(boolean isCrossZone) {
        return !getCreditCards(isCrossZone).isEmpty();
    }

    public String[] getPaymentMethodNames() {
        return getPaymentOptions();
    }

    /**
     * Never returns null: a missing config or missing list gives a fresh empty list, so adding to
     * it changes nothing stored. The settings getter is called twice.
     */
    public ArrayList<AppConfig.TipDefaultValue> getTipDefaultValues() {
        AppConfig settings = getSettings();
        return settings == null || settings.getTipDefaultValues() == null ? new ArrayList<>() : settings.getTipDefaultValues();
    }

    public ArrayList<CreditCard> getBookingCards(boolean isStripe) {
        return getCreditCards(isStripe);
    }

    public ArrayList<CreditCard> getSavedCards(boolean isStripe) {
        return getCreditCards(isStripe);
    }

    /**
     * True when getCreditCard finds a default card for the given flag, false when it returns null.
     */
    public boolean hasDefaultCard(boolean isCorporate) {
        return getCreditCard(isCorporate) != null;
    }

    public void selectLocalCard(@NonNull String localToken) {
        setLocalToken(localToken);
    }

    /**
     * Cross-zone tokens go through setCrossToken to saveLocalToken, while the tokens from
     * selectLocalCard go to updateLocalToken.
     */
    public void selectCrossZoneCard(@NonNull String crossToken) {
        setCrossToken(crossToken);
    }

    public void setCrossToken(@NonNull String crossToken) {
        setLocalTokenRemote(crossToken);
    }

    public String getCardToken() {
        return getToken();
    }

    public void setCurrencyISO(@Nullable String currencyISO) {
        localDataSource.setCurrencyISO(currencyISO);
    }

    public String getSelectedPaymentType() {
        return localDataSource.getSelectedPaymentType();
    }

    /**
     * getStoredWalletDetails, getFieldOption and getRpMyInfo are aliases of this method.
     */
    public WalletDetails getWalletSettings() {
        return localDataSource.getWalletSetting();
    }

    public WalletDetails getStoredWalletDetails() {
        return getWalletSettings();
    }

    public WalletDetails getFieldOption() {
        return getWalletSettings();
    }

    public WalletDetails getRpMyInfo() {
        return getWalletSettings();
    }

    public AppConfig.FaceMaskAuth getVerifyConfig() {
        return getFaceMaskAuth();
    }

    /**
     * Null when AppConfig is missing.
     */
    public OutstandingPayment getOutstandingSettings() {
        AppConfig settings = getSettings();
        return settings == null ? null : settings.getOutstandingPayment();
    }

    /**
     * Reads getMartSetting, the same call getWalletSetting makes.
     */
    public AppConfig.FoodSetting getRecurrentSettings() {
        return localDataSource.getMartSetting();
    }

    /**
     * Null when AppConfig is missing.
     */
    public FleetConfig.MenuApi getMenuApi() {
        AppConfig settings = getSettings();
        return settings == null ? null : settings.getMenuAPI();
    }

    // The history tabs: transport, intercity (getCachedFlags), delivery, mart and food.
    public AppConfig.TransportSetting getInsuranceSetting() {
        return localDataSource.getTransportSetting();
    }

    public AppConfig.DeliverySetting getCouponSetting() {
        return localDataSource.getDeliverySetting();
    }

    public AppConfig.FoodSetting getWalletSetting() {
        return localDataSource.getMartSetting();
    }

    /**
     * Routes to getFoodSetting, so it reads getFleetConfig.
     */
    public AppConfig.FoodSetting getCreditSetting() {
        return getFoodSetting();
    }

    public int getMaxPageSize() {
        // Pages of history are asked 20 at a time, as in BaseViewModel.refreshAllBook.
        return 20;
    }

    public Referral getReferralInfo() {
        return getReferral();
    }

    /**
     * getPaxReferralConfig and getCachedSettings are aliases.
     */
    public UserProfile.PaxReferral getReferralSettings() {
        return localDataSource.getPaxReferral();
    }

    public UserProfile.PaxReferral getPaxReferralConfig() {
        return getReferralSettings();
    }

    public UserProfile.PaxReferral getCachedSettings() {
        return getReferralSettings();
    }

    public boolean isReferralEnabled() {
        return localDataSource.isReferralEnabled();
    }

    public int getReferralCount() {
        return localDataSource.getReferralCount();
    }

    public String getReferralId() {
        return getCachedReferral();
    }

    /**
     * Reads the code field directly, while getCachedReferral uses getCode(); both give null when
     * nothing is stored.
     */
    public String getReferralText() {
        ReferralCode code = getStoredReferralCode();
        return code == null ? null : code.code;
    }

    public Referral getUserReferrer() {
        return getResponse();
    }

    public void setReferralInfo(@NonNull ReferralCode referralCode) {
        saveReferralModel(referralCode);
    }

    public int getStoredPosition() {
        return getCachedLevel();
    }

    public UserProfile.PointConfig getPointConfig() {
        return localDataSource.getPointConfig();
    }

    /**
     * Returns 0 when AppConfig is missing, so 0 also serves as the default format.
     */
    public int addressFormat() {
        AppConfig settings = getSettings();
        return settings == null ? 0 : settings.getGoogleAddress();
    }

    public List<BookingLocation> favoritePlaces() {
        return getSavedLocations();
    }

    public void saveSearchAddress(@NonNull String address) {
        saveHomeAddress(address);
    }

    public boolean isCheckEnabled() {
        return localDataSource.isCheckEnabled();
    }

    public boolean isThirdPartySearchEnabled() {
        return localDataSource.isThirdPartySearchEnabled();
    }

    public String getDirectionModeName() {
        return localDataSource.getDirectionModeName();
    }

    public String getManualDispatchState() {
        return localDataSource.getManualDispatchState();
    }

    public int getMaxStops() {
        return localDataSource.getMaxStops();
    }

    public String getTrackingId() {
        return localDataSource.getTrackingId();
    }

    public String getLastBookId() {
        return localDataSource.getLastBookId();
    }

    public String getGlobalZoneDisplayName() {
        // The only member that reaches the store's database directly; it hands the database to a
        // static companion lookup on FleetInfoDao.
        return FleetInfoDao.Companion.getGlobalZoneDisplayName(localDataSource.getDatabase());
    }
}
