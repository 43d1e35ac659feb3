/*
 * Every function here forwards to the data layer in one of three ways. Most use bridge, which
 * passes the calling coroutine's continuation to a Java member of DataRepositoryImpl and returns
 * what that member returns. If the member returns the suspension marker, the coroutine waits until
 * the member resumes it; any other value is the result, cast unchecked to the declared type. Maps
 * are first copied by query, which keeps null values, or queryNonNull, which drops them. The rest
 * call a remoteDataSource member directly or forward to another extension here, and several names
 * reach the same member.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/*
 * The suspending names the view models call on DataRepositoryImpl. Kotlin does not see the Java
 * members that take a Continuation as suspend functions, so each call is bridged here: to the
 * DataRepositoryImpl member that does the work, or to the RemoteDataSource member when the
 * repository has none.
 */

private suspend inline fun <T> bridge(crossinline call: (Continuation<T>) -> Any?): T =
    suspendCoroutineUninterceptedOrReturn { call(it) }

/**
 * Keys become strings through toString(); null keys are dropped and null values are kept. For
 * example {1=a, null=b, c=null} becomes {"1"=a, "c"=null}. Two keys with the same text collide,
 * and the one met later in iteration wins.
 */
private fun Map<*, *>.query(): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    forEach { (key, value) -> if (key != null) map[key.toString()] = value }
    return map
}

// For RemoteDataSource members that take non-null values; null entries are left out.
private fun Map<*, *>.queryNonNull(): HashMap<String, Any> {
    // Keys are stringified as in query. For example {a=1, b=null} becomes {"a"=1}, which fits the
    // non-null value type.
    val map = HashMap<String, Any>()
    forEach { (key, value) -> if (key != null && value != null) map[key.toString()] = value }
    return map
}

// Members that exist under the same name, called without the continuation.

suspend fun DataRepositoryImpl.fetchLists(map: Map<*, *>?): List<Banner> =
    bridge { fetchLists(map?.query(), it) }

/**
 * The three-argument call in the block matches only the Java member, which takes the continuation
 * last, so this extension does not call itself.
 */
suspend fun DataRepositoryImpl.fetchBooksRange(page: Int, size: Int): List<Book> =
    bridge { fetchBooksRange(page, size, it) }

/**
 * A null map is passed on as null rather than as an empty map, because of the safe call.
 */
suspend fun DataRepositoryImpl.fetchBundle(queries: Map<*, *>?): FareResponse =
    bridge { fetchBundle(queries?.query(), it) }

/**
 * fetchEmergencyContacts and getContacts below reach this same member, so all three make the same
 * request.
 */
suspend fun DataRepositoryImpl.fetchContacts(): ContactsResponse = bridge { fetchContacts(it) }

/** The inbox messages (report server, get-inbox-app). */
suspend fun DataRepositoryImpl.fetchCount(queries: HashMap<String, Any>): InboxResponse = bridge { fetchCount(HashMap<String, Any?>(queries), it) }

suspend fun DataRepositoryImpl.fetchDetails(queries: Map<*, *>?): ChangeDestinationEtaResponse =
    bridge { fetchDetails(queries?.query(), it) }

/**
 * getEta further down is the same call.
 */
suspend fun DataRepositoryImpl.fetchEta(queries: Map<*, *>?): EtaResponse =
    bridge { fetchEta(queries?.query(), it) }

/**
 * The JSONObject is handed over as it is, not copied.
 */
suspend fun DataRepositoryImpl.fetchFromJson(json: JSONObject?): DispatchResponse =
    bridge { fetchFromJson(json, it) }

suspend fun DataRepositoryImpl.fetchGifts(queries: Map<*, *>?): BonusTopUpResponse =
    bridge { fetchGifts(queries?.query(), it) }

/**
 * The declared result is Any, so callers cast it to the shape they expect.
 */
suspend fun DataRepositoryImpl.fetchHashMapObject(queries: Map<*, *>?): Any =
    bridge { fetchHashMapObject(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchJsonBody(json: JSONObject?): SendReceiptResponse =
    bridge { fetchJsonBody(json, it) }

suspend fun DataRepositoryImpl.fetchJsonObject(json: JSONObject?): Any =
    bridge { fetchJsonObject(json, it) }

suspend fun DataRepositoryImpl.fetchJsonSecond(json: JSONObject?): PromoResponse =
    bridge { fetchJsonSecond(json, it) }

suspend fun DataRepositoryImpl.fetchLinked(link: String?): TrackUrlResponse =
    bridge { fetchLinked(link, it) }

/**
 * The five arguments reach the member in this order. checkFleet below reuses this function.
 */
suspend fun DataRepositoryImpl.fetchLocation(
    server: String?, fleetId: String?, country: String?, location: android.location.Location?, appId: String?
): ApiResult<FleetInfo> = bridge { fetchLocation(server, fleetId, country, location, appId, it) }

suspend fun DataRepositoryImpl.fetchMapAgain(queries: Map<*, *>?): Any =
    bridge { fetchMapAgain(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchMapResult(queries: Map<*, *>?): PlaceResponse =
    bridge { fetchMapResult(queries?.query(), it) }

/**
 * getMenuDetail further down reaches the same member with the same conversion.
 */
suspend fun DataRepositoryImpl.fetchMenuDetail(queries: Map<*, *>?): MenuDetailResponse =
    bridge { fetchMenuDetail(queries?.query(), it) }

/**
 * merchantId is typed Any? and passed through untouched, so its runtime type is whatever the
 * caller supplies.
 */
suspend fun DataRepositoryImpl.fetchMerchantDetail(merchantId: Any?, currencyISO: String?): Any =
    bridge { fetchMerchantDetail(merchantId, currencyISO, it) }

suspend fun DataRepositoryImpl.fetchMerchants(queries: Map<*, *>?): Any =
    bridge { fetchMerchants(queries?.query(), it) }

/**
 * getListOutStandingReceipt and getReceiptsOfUser below are aliases of this call.
 */
suspend fun DataRepositoryImpl.fetchOutstandingReceipts(queries: Map<*, *>?): OutstandingResponse =
    bridge { fetchOutstandingReceipts(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchPage(queries: Map<*, *>?): Any =
    bridge { fetchPage(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchPayload(json: JSONObject?): ChatMessage =
    bridge { fetchPayload(json, it) }

// The point screens ask without arguments and by page; RemoteDataSource has both shapes.
suspend fun DataRepositoryImpl.fetchPointInfo(): PointInfo = remoteDataSource.getPointInfo()

/**
 * No bridge is used here: the remoteDataSource member is called directly with the page, size and
 * type.
 */
suspend fun DataRepositoryImpl.fetchPointHistory(currentPage: Int, pageSize: Int, type: String): PointHistoryResponse =
    remoteDataSource.getPointHistory(currentPage, pageSize, type)

/**
 * The member always receives a null query here.
 */
suspend fun DataRepositoryImpl.getPointList(): PointsRedeemResponse = bridge { fetchPointList(null, it) }

// fetchBooks sends its key to the promotion search.
suspend fun DataRepositoryImpl.searchPromo(code: String): List<CityInfo> = bridge { fetchBooks(code, it) }

/**
 * All five strings pass through in this order, and a null is forwarded as null.
 */
suspend fun DataRepositoryImpl.fetchSecure(
    to: String?, input: String?, translateUrl: String?, fleetId: String?, userId: String?
): TranslateResponse = bridge { fetchSecure(to, input, translateUrl, fleetId, userId, it) }

suspend fun DataRepositoryImpl.fetchSummary(json: JSONObject?): Any = bridge { fetchSummary(json, it) }

suspend fun DataRepositoryImpl.fetchTicketDetail(queries: Map<*, *>?): ReceiptResponse =
    bridge { fetchTicketDetail(queries?.query(), it) }

/**
 * uploadFiles below has the same parameter shape but reaches fetchTokens instead.
 */
suspend fun DataRepositoryImpl.fetchTokensAlt(file: MultipartBody.Part?, body: RequestBody?): List<String> =
    bridge { fetchTokensAlt(file, body, it) }

suspend fun DataRepositoryImpl.fetchTransactionHistory(queries: Map<*, *>?): TransactionHistoryResponse =
    bridge { fetchTransactionHistory(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchTransactions(json: JSONObject?): CardListResponse =
    bridge { fetchTransactions(json, it) }

suspend fun DataRepositoryImpl.fetchVersion(json: JSONObject?): Any = bridge { fetchVersion(json, it) }

/**
 * Void means the result carries an outcome but no body value.
 */
suspend fun DataRepositoryImpl.fetchVoid(queries: Map<*, *>?): ApiResult<Void> =
    bridge { fetchVoid(queries?.query(), it) }

/**
 * flag is forwarded after the converted query.
 */
suspend fun DataRepositoryImpl.fetchWithFlag(queries: Map<*, *>?, flag: Boolean): ProfileFlagResponse =
    bridge { fetchWithFlag(queries?.query(), flag, it) }

suspend fun DataRepositoryImpl.postRequestMap(queries: Map<*, *>?): HashMap<String, Any> =
    bridge { postRequestMap(queries?.query(), it) }

/**
 * term stays a CharSequence and is not turned into a String here.
 */
suspend fun DataRepositoryImpl.searchBy(term: CharSequence?, locale: String?): List<PlaceGroup> =
    bridge { searchBy(term, locale, it) }

/**
 * updateShareLocationToServer below reaches the same member.
 */
suspend fun DataRepositoryImpl.submitJson(json: JSONObject?): UpdateShareLocationResponse =
    bridge { submitJson(json, it) }

// BaseViewModel

suspend fun DataRepositoryImpl.fetchF(json: JSONObject?): Any = bridge { fetchDeviceTokenUpdate(json, it) }

/**
 * The map must be non-null, and entries with null values never reach trackNotify.
 */
suspend fun DataRepositoryImpl.fetchZ(queries: Map<*, *>): Any = remoteDataSource.trackNotify(queries.queryNonNull())

suspend fun DataRepositoryImpl.fetchP0(json: JSONObject?): Any = bridge { fetchMapProviderToken(json, it) }

/**
 * This has the same page and size shape as fetchBooksRange but reaches fetchDeliveryOrders
 * instead.
 */
suspend fun DataRepositoryImpl.fetchBooksRange2(page: Int, size: Int): List<Book> =
    bridge { fetchDeliveryOrders(page, size, it) }

suspend fun DataRepositoryImpl.fetchZ0(queries: Map<*, *>): Any = remoteDataSource.pushLanguage(queries.queryNonNull())

/**
 * fetchQ0 below returns the same response type but calls fetchSocialLink.
 */
suspend fun DataRepositoryImpl.fetchH(queries: Map<*, *>?): ShortLinkResponse =
    bridge { fetchShortLink(queries?.query(), it) }

// Launcher, fleet, sign-in, profile

suspend fun DataRepositoryImpl.fetchConfig(fleetId: String?): LogLevelResponse = bridge { fetchLogLevel(fleetId, it) }

/**
 * This calls the fetchLocation extension above, since five arguments do not fit the six-parameter
 * member. fleetCode fills the fleetId slot.
 */
suspend fun DataRepositoryImpl.checkFleet(
    server: String?, fleetCode: String?, country: String?, location: android.location.Location?, appId: String?
): ApiResult<FleetInfo> = fetchLocation(server, fleetCode, country, location, appId)

// fetchPaxGroups is typed ApiResult<Void>; the groups list comes from getPaxGroups.
suspend fun DataRepositoryImpl.getGroupByAppId() = remoteDataSource.getPaxGroups()

// The referral token's phone lookup (socket refer_user).
suspend fun DataRepositoryImpl.fetchUserInfo(json: JSONObject): ReferralPhoneResponse = bridge { fetchReferUser(json, it) }

/**
 * It takes no arguments, so the continuation is the member's only parameter.
 */
suspend fun DataRepositoryImpl.fetchX1(): List<FleetItem> = bridge { fetchGroupsOverview(it) }

suspend fun DataRepositoryImpl.fetchM0(): TripInfo = bridge { fetchTripInfo(it) }

suspend fun DataRepositoryImpl.fetchQ0(queries: Map<*, *>?): ShortLinkResponse =
    bridge { fetchSocialLink(queries?.query(), it) }

/**
 * Entries with null values are dropped, and the ApiResponse from unlinkToSocial is returned
 * unchanged.
 */
suspend fun DataRepositoryImpl.fetchB(queries: Map<*, *>): ApiResponse =
    remoteDataSource.unlinkToSocial(queries.queryNonNull())

suspend fun DataRepositoryImpl.fetchV0(json: JSONObject?): Any = bridge { fetchLogout(json, it) }

suspend fun DataRepositoryImpl.fetchG(json: JSONObject?): SwitchResponse = bridge { fetchProviderSwitch(json, it) }

// Messages, places, emergency, cancel, points

suspend fun DataRepositoryImpl.fetchS0(bookId: String?): List<ChatMessage> = bridge { fetchChatMessages(bookId, it) }

/**
 * fetchW3 is an alias of this function.
 */
suspend fun DataRepositoryImpl.fetchSavedPlaces(queries: Map<*, *>): PlacesResponse =
    remoteDataSource.getPlaces(queries.queryNonNull())

/**
 * This forwards to fetchSavedPlaces, so both drop null values the same way.
 */
suspend fun DataRepositoryImpl.fetchW3(queries: Map<*, *>): PlacesResponse = fetchSavedPlaces(queries)

suspend fun DataRepositoryImpl.updatePlace(queries: Map<*, *>): EditPlaceResponse =
    remoteDataSource.editPlace(queries.queryNonNull())

suspend fun DataRepositoryImpl.deletePlace(queries: Map<*, *>): Any? = remoteDataSource.removePlace(queries.queryNonNull())

/**
 * This is identical to fetchContacts above, since both bridge the no-argument member.
 */
suspend fun DataRepositoryImpl.fetchEmergencyContacts(): ContactsResponse = bridge { fetchContacts(it) }

/**
 * json is non-null here and goes straight to cancel without bridge.
 */
suspend fun DataRepositoryImpl.fetchP(json: JSONObject): Any = remoteDataSource.cancel(json)

// Cards, inbox, options, corporate

suspend fun DataRepositoryImpl.setDefaultCard(json: JSONObject?): Any = bridge { fetchRecords(json, it) }

/**
 * updateCreditToken and createCreditToken both return CreditToken but reach different members.
 */
suspend fun DataRepositoryImpl.updateCreditToken(json: JSONObject?): CreditToken = bridge { fetchCreditTokenUpdate(json, it) }

suspend fun DataRepositoryImpl.checkUnion(queries: Map<*, *>?): UnionCheckResponse =
    bridge { fetchUnionCheck(queries?.query(), it) }

suspend fun DataRepositoryImpl.createCreditToken(json: JSONObject?): CreditToken = bridge { fetchCreditToken(json, it) }

/**
 * The query goes to fetchMatches, whose result is read as a ClientSecretResponse.
 */
suspend fun DataRepositoryImpl.getClientSecret(queries: Map<*, *>?): ClientSecretResponse =
    bridge { fetchMatches(queries?.query(), it) }

suspend fun DataRepositoryImpl.deleteNotification(json: JSONObject?): Any = bridge { fetchInboxDelete(json, it) }

/**
 * contentId is passed as a plain string and may be null.
 */
suspend fun DataRepositoryImpl.getInboxDetail(contentId: String?): InboxDetail = bridge { fetchByString(contentId, it) }

/**
 * json is declared non-null and handed to readInbox directly.
 */
suspend fun DataRepositoryImpl.readNotification(json: JSONObject): Any = remoteDataSource.readInbox(json)

suspend fun DataRepositoryImpl.fetchFlightInfo(json: JSONObject): FlightData = remoteDataSource.getAirlineFlightSchedules(json)

/**
 * Null values are dropped before the call. The returned TripInfo is the same type
 * CorporateInfoModule reads from the intent.
 */
suspend fun DataRepositoryImpl.registerTraveler(queries: Map<*, *>): TripInfo =
    remoteDataSource.registerTraveler(queries.queryNonNull())

/**
 * The raw retrofit2.Response is returned, so the caller reads the HTTP status itself.
 */
suspend fun DataRepositoryImpl.removeTraveler(queries: Map<*, *>): retrofit2.Response<Void> =
    remoteDataSource.removeCorporateInfo(queries.queryNonNull())

// Referral

suspend fun DataRepositoryImpl.checkReferralCode(queries: Map<*, *>?): Referral =
    bridge { fetchReferralCheck(queries?.query(), it) }

suspend fun DataRepositoryImpl.getNumberOfCompletedBooking(): BookingCountResponse = bridge { fetchCompletedBookings(it) }

suspend fun DataRepositoryImpl.skipReferral(): Referral = bridge { fetchReferral(it) }

suspend fun DataRepositoryImpl.editReferralCode(queries: Map<*, *>): ReferralCodeResponse =
    remoteDataSource.editReferralCode(queries.queryNonNull())

suspend fun DataRepositoryImpl.loadStatus(queries: Map<*, *>?): ReferHistoryResponse =
    bridge { fetchStatus(queries?.query(), it) }

/**
 * The five strings reach fetchShareContent in this order, with server last.
 */
suspend fun DataRepositoryImpl.getShareContent(
    accountId: String?, promo: String?, amount: String?, code: String?, server: String?
): ShareContent = bridge { fetchShareContent(accountId, promo, amount, code, server, it) }

suspend fun DataRepositoryImpl.getReferContent(platform: String?): ContentShareResponse =
    bridge { fetchContentShare(platform, it) }

/**
 * server is passed beside the converted query, not inside it.
 */
suspend fun DataRepositoryImpl.updateReferralKey(queries: Map<*, *>?, server: String?): ReferralCode =
    bridge { fetchReferralCodeUpdate(queries?.query(), server, it) }

// History

suspend fun DataRepositoryImpl.fetchIntercityHistory(queries: Map<*, *>?): HistoryResult =
    bridge { fetchHistory(queries?.query(), it) }

/**
 * The three history functions here share the HistoryResult type but reach three different members.
 */
suspend fun DataRepositoryImpl.fetchDeliveryHistory(queries: Map<*, *>?): HistoryResult =
    bridge { fetchOrderHistory(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchReceiptHistory(queries: Map<*, *>?): HistoryResult =
    bridge { fetchReceipts(queries?.query(), it) }

// Wallet and top-up

suspend fun DataRepositoryImpl.fetchTopup(queries: Map<*, *>?): TopupResponse = bridge { fetchTopUp(queries?.query(), it) }

/**
 * Unlike fetchTopup above, this takes a non-null map and drops null values.
 */
suspend fun DataRepositoryImpl.fetchTopupByWallet(queries: Map<*, *>): TopupResponse =
    remoteDataSource.topupByWallet(queries.queryNonNull())

/**
 * fleetId is non-null and passed straight through.
 */
suspend fun DataRepositoryImpl.fetchValueDefault(fleetId: String): DefaultTopUpValueResponse =
    remoteDataSource.getValueDefault(fleetId)

suspend fun DataRepositoryImpl.fetchWalletInfo(queries: Map<*, *>?): WalletInfo = bridge { fetchWallet(queries?.query(), it) }

// Home

suspend fun DataRepositoryImpl.fetchSubscribe(json: JSONObject?): Any = bridge { fetchSubscription(json, it) }

/**
 * This takes a non-null JSONObject, while unsubscribe below accepts null.
 */
suspend fun DataRepositoryImpl.fetchUnsubscribe(json: JSONObject): Any = remoteDataSource.unSubscribe(json)

/**
 * allowNearby is forwarded after the JSON. checkServiceType below is the same call.
 */
suspend fun DataRepositoryImpl.fetchVehicleNear(json: JSONObject?, allowNearby: Boolean): VehicleNearResult =
    bridge { fetchPaxInfoRequest(json, allowNearby, it) }

/**
 * orEmpty turns a null homeId or currencyISO into an empty string before the call. The result type
 * is inferred from getHomeComponent.
 */
suspend fun DataRepositoryImpl.fetchHome(homeId: String?, currencyISO: String?) =
    remoteDataSource.getHomeComponent(homeId.orEmpty(), currencyISO.orEmpty())

// Booking detail

suspend fun DataRepositoryImpl.updateIntercityBooking(json: JSONObject?): PaxEditResponse = bridge { fetchPaxEdit(json, it) }

suspend fun DataRepositoryImpl.updateNote(json: JSONObject): NoteEvent = remoteDataSource.editNoteBooking(json)

/**
 * changeExDestination below sends the same argument type to fetchExtraDestinationUpdate instead.
 */
suspend fun DataRepositoryImpl.changeDestination(json: JSONObject?): PsgUpdateResponse =
    bridge { fetchDestinationUpdate(json, it) }

suspend fun DataRepositoryImpl.changeExDestination(json: JSONObject?): PsgUpdateResponse =
    bridge { fetchExtraDestinationUpdate(json, it) }

/**
 * This reaches the same member as fetchSubscribe above.
 */
suspend fun DataRepositoryImpl.subscribe(json: JSONObject?): Any = bridge { fetchSubscription(json, it) }

/**
 * A null json is replaced by a new empty JSONObject, so unSubscribe always receives an object.
 */
suspend fun DataRepositoryImpl.unsubscribe(json: JSONObject?): Any = remoteDataSource.unSubscribe(json ?: JSONObject())

/**
 * The cancel amount is read from the member fetchTransaction.
 */
suspend fun DataRepositoryImpl.getCancelAmount(json: JSONObject?): CancelAmountResponse = bridge { fetchTransaction(json, it) }

suspend fun DataRepositoryImpl.getContacts(): ContactsResponse = bridge { fetchContacts(it) }

suspend fun DataRepositoryImpl.getDriverInfo(json: JSONObject?): DriverUpdateEvent = bridge { fetchDriverInfo(json, it) }

suspend fun DataRepositoryImpl.getFleetInfo(json: JSONObject?): DestinationEvent = bridge { fetchDestinationEvent(json, it) }

/**
 * This is an alias of fetchMenuDetail above.
 */
suspend fun DataRepositoryImpl.getMenuDetail(queries: Map<*, *>?): MenuDetailResponse =
    bridge { fetchMenuDetail(queries?.query(), it) }

suspend fun DataRepositoryImpl.getTrackDriver(json: JSONObject?): TrackingDrvResponse = bridge { fetchTracking(json, it) }

// Payment completed

suspend fun DataRepositoryImpl.changePaymentMethod(json: JSONObject): ApiResult<Void> =
    remoteDataSource.changePaymentMethod(json)

/**
 * Null values are dropped before rating is called. submitRating below forwards here.
 */
suspend fun DataRepositoryImpl.sendRating(queries: Map<*, *>): PaymentResultEvent = remoteDataSource.rating(queries.queryNonNull())

/**
 * This widens the result to Any; the request is the one sendRating makes.
 */
suspend fun DataRepositoryImpl.submitRating(queries: Map<*, *>): Any = sendRating(queries)

// Intercity

suspend fun DataRepositoryImpl.addPromoCode(json: JSONObject?): PromoResponse = bridge { fetchPromoCode(json, it) }

/**
 * fetchCheckBook below is the same call.
 */
suspend fun DataRepositoryImpl.checkBook(queries: Map<*, *>?): CheckBookResponse = bridge { fetchProfile(queries?.query(), it) }

suspend fun DataRepositoryImpl.checkFromAirport(queries: Map<*, *>?): ServiceResponse =
    bridge { fetchServiceData(queries?.query(), it) }

/**
 * This is overloaded with the JSONObject version below, so a literal null argument would be
 * ambiguous and callers must pass a typed value.
 */
suspend fun DataRepositoryImpl.checkPromoCode(queries: Map<*, *>?): PromoResponse =
    bridge { fetchPromoCheck(queries?.query(), it) }

suspend fun DataRepositoryImpl.checkPromoCode(json: JSONObject?): PromoResponse = bridge { fetchJsonResult(json, it) }

suspend fun DataRepositoryImpl.getEta(queries: Map<*, *>?): EtaResponse = bridge { fetchEta(queries?.query(), it) }

suspend fun DataRepositoryImpl.getPickupZone(geo: String?): ZoneInfo = bridge { fetchBy(geo, it) }

/**
 * This is the same as fetchOutstandingReceipts above.
 */
suspend fun DataRepositoryImpl.getListOutStandingReceipt(queries: Map<*, *>?): OutstandingResponse =
    bridge { fetchOutstandingReceipts(queries?.query(), it) }

/**
 * fetchPromoCodes below is identical.
 */
suspend fun DataRepositoryImpl.getListPromoCode(): PromoListResponse = bridge { fetchPromoList(it) }

/**
 * The two zone ids reach fetchByPair in order: from, then to.
 */
suspend fun DataRepositoryImpl.getRouteDetail(fromZoneId: String?, toZoneId: String?): IntercityRouteInfo =
    bridge { fetchByPair(fromZoneId, toZoneId, it) }

/**
 * routeNumber is a plain Int and cannot be null, unlike the two strings.
 */
suspend fun DataRepositoryImpl.getRouteDetailByID(routeId: String?, routeNumber: Int, tripType: String?): IntercityRouteInfo =
    bridge { fetchByParams(routeId, routeNumber, tripType, it) }

/**
 * departure and arrival are passed in that order.
 */
suspend fun DataRepositoryImpl.searchRoute(departure: String?, arrival: String?): List<ScheduleInfo> =
    bridge { fetchByTwo(departure, arrival, it) }

suspend fun DataRepositoryImpl.updateShareLocationToServer(json: JSONObject?): UpdateShareLocationResponse =
    bridge { submitJson(json, it) }

/**
 * The non-null json goes straight to validBook without bridge.
 */
suspend fun DataRepositoryImpl.validBook(json: JSONObject): BookingVerifier = remoteDataSource.validBook(json)

// Delivery and food

suspend fun DataRepositoryImpl.applyPromoCode(json: JSONObject?): PromoResponse = bridge { fetchPromoCode(json, it) }

// The delivery order is a booking like the food order.
suspend fun DataRepositoryImpl.createOrder(json: JSONObject): BookingVerifier = remoteDataSource.requestBook(json)

suspend fun DataRepositoryImpl.getReceiptsOfUser(queries: Map<*, *>?): OutstandingResponse =
    bridge { fetchOutstandingReceipts(queries?.query(), it) }

suspend fun DataRepositoryImpl.getQuoteDelivery(queries: Map<*, *>?): DeliveryQuote =
    bridge { fetchDeliveryQuote(queries?.query(), it) }

/**
 * The part and the body are forwarded untouched, and either may be null.
 */
suspend fun DataRepositoryImpl.uploadFiles(file: MultipartBody.Part?, body: RequestBody?): List<String> =
    bridge { fetchTokens(file, body, it) }

suspend fun DataRepositoryImpl.getMenu(id: String?, currency: String?): MenuResponse = bridge { fetchMenu(id, currency, it) }

suspend fun DataRepositoryImpl.checkServiceType(json: JSONObject?, allowNearby: Boolean): VehicleNearResult =
    bridge { fetchPaxInfoRequest(json, allowNearby, it) }

/**
 * This is the third alias of fetchPromoCode, besides addPromoCode and applyPromoCode.
 */
suspend fun DataRepositoryImpl.checkPromotionCode(json: JSONObject?): PromoResponse = bridge { fetchPromoCode(json, it) }

suspend fun DataRepositoryImpl.fetchCheckBook(queries: Map<*, *>?): CheckBookResponse = bridge { fetchProfile(queries?.query(), it) }

suspend fun DataRepositoryImpl.fetchPromoCodes(): PromoListResponse = bridge { fetchPromoList(it) }

/**
 * This is the same remoteDataSource call as createOrder above.
 */
suspend fun DataRepositoryImpl.requestBook(json: JSONObject): BookingVerifier = remoteDataSource.requestBook(json)

// used by account
suspend fun DataRepositoryImpl.checkCompanyAvailable(query: HashMap<String, Any>): SessionAccount =
    bridge { fetchPaxAccount(query, it) }

/**
 * The HashMap is handed over as it is, with no conversion, unlike the Map-taking functions that
 * use queryNonNull.
 */
suspend fun DataRepositoryImpl.addEmergencyContact(query: HashMap<String, Any>): Any? =
    remoteDataSource.addContact(query)

suspend fun DataRepositoryImpl.updateEmergencyContact(query: HashMap<String, Any>): Any? =
    remoteDataSource.updateContact(query)

suspend fun DataRepositoryImpl.removeEmergencyContact(query: HashMap<String, Any>): Any? =
    remoteDataSource.removeContact(query)
// used by payments
suspend fun DataRepositoryImpl.payOutstanding(queries: Map<*, *>?): OutstandingPaymentResponse =
    bridge { fetchOutstandingPayment(queries?.query(), it) }
