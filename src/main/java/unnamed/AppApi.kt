/*
 * Declares the app's Retrofit endpoints as suspend functions. Each takes its full url through
 * @Url, which replaces any base URL, so one interface serves every server. A call returns the
 * converted body, and on a non-2xx reply it throws HttpException, which callers can pass to
 * ApiException.fromThrowable. postEmpty is the exception: it returns the raw Response and leaves
 * the status check to the caller. Same-named methods (post, get) differ only in their parameter
 * types, so the argument type picks both the endpoint and the reply type.
 */
package unnamed

import com.google.gson.JsonElement
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Main REST API of the app. Every call takes its full url (MAIN, REPORT or a caller-given
 * server) first; a map is a query map for GET and a JSON body for POST.
 */
interface AppApi {

    // ---- Fleet / settings ----

    @POST
    suspend fun getFleetInfo(@Url url: String, @Body body: HashMap<String, Any>): ApiResult<FleetInfo>

    /**
     * Sends fleetId as a url-encoded form field (fleetId=...) rather than as JSON.
     */
    @FormUrlEncoded
    @POST
    suspend fun postLogLevel(@Url url: String, @retrofit2.http.Field("fleetId") fleetId: String): LogLevelResponse

    /**
     * Both values are appended to the given url as query parameters, each url-encoded.
     */
    @GET
    suspend fun fetchPaxGroups(
        @Url url: String,
        @Query("appName") appName: String,
        @Query("platform") platform: String
    ): List<FleetItem>

    @GET
    suspend fun fetchSocialMedia(
        @Url url: String,
        @Query("type") type: String,
        @Query("platform") platform: String
    ): ContentShareResponse

    @POST
    suspend fun getBanners(@Url url: String, @Body body: HashMap<String, Any>?): List<Banner>

    /**
     * Any leaves the reply untyped; the converter decides what object comes back.
     */
    @GET
    suspend fun getOtherApps(@Url url: String, @QueryMap queries: HashMap<String, Any>): Any

    @POST
    suspend fun updateLanguage(@Url url: String, @Body body: HashMap<String, Any>): Any

    @GET
    suspend fun fetchFaceMaskSetting(@Url url: String, @QueryMap queries: HashMap<String, Any>): AppConfig.FaceMaskAuth

    @GET
    suspend fun getAboutContent(@Url url: String, @QueryMap queries: HashMap<String, Any>): AboutContentResponse

    @POST
    suspend fun trackNotification(@Url url: String, @Body body: HashMap<String, Any>): Any

    /**
     * All four values go into the query string, so the text to translate is url-encoded into the
     * request url itself.
     */
    @GET
    suspend fun translate(
        @Url url: String,
        @Query("to") to: String,
        @Query("input") input: String,
        @Query("fleetId") fleetId: String,
        @Query("userId") userId: String
    ): TranslateResponse

    // ---- Auth / profile / corporate ----

    @POST
    suspend fun getAppToken(@Url url: String, @Body body: HashMap<String, Any?>): AppTokenResponse

    @POST
    suspend fun postPhoneRequest(@Url url: String, @Body body: HashMap<String, Any>): ProfileFlagResponse

    @POST
    suspend fun fetchLinkSocial(@Url url: String, @Body body: HashMap<String, Any>): ShortLinkResponse

    @POST
    suspend fun unlinkSocial(@Url url: String, @Body body: HashMap<String, Any>): ApiResponse

    /**
     * The file part carries its own name and headers, as a MultipartBody.Part must. Only
     * description is named here, and the parts go out in parameter order.
     */
    @Multipart
    @POST
    suspend fun uploadDocument(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @Part("description") description: RequestBody
    ): UploadDocumentResponse

    /**
     * A GET with no other parameters: everything the server needs is in the url.
     */
    @GET
    suspend fun getTraveler(@Url url: String): TripInfo

    /**
     * This post overload is picked by a map body; the String-body post below returns a
     * TrackUrlResponse instead.
     */
    @POST
    suspend fun post(@Url url: String, @Body body: HashMap<String, Any>): TripInfo

    @POST
    suspend fun postForAccount(@Url url: String, @Body body: HashMap<String, Any>): SessionAccount

    /**
     * Returns the raw Response, so a non-2xx status does not throw. The caller must check
     * isSuccessful, and the Void body is always null.
     */
    @POST
    suspend fun postEmpty(@Url url: String, @Body body: HashMap<String, Any>): retrofit2.Response<Void>

    // ---- Booking / ride ----

    @GET
    suspend fun getList(@Url url: String, @Query("limit") limit: Int, @Query("page") page: Int): List<Book>

    /**
     * Each map entry becomes one query parameter, its value turned into a string.
     */
    @GET
    suspend fun getBookingInfo(@Url url: String, @QueryMap queries: HashMap<String, Any>): CheckBookResponse

    @POST
    suspend fun updateTip(@Url url: String, @Body body: HashMap<String, Any?>): FareResponse

    /**
     * JsonElement keeps the price reply as a raw Gson tree for the caller to read.
     */
    @POST
    suspend fun getCarPriceInfo(@Url url: String, @Body body: HashMap<String, Any?>): JsonElement

    @POST
    suspend fun fetchEtaFares(@Url url: String, @Body body: HashMap<String, Any>): EtaResponse

    @POST
    suspend fun getEtaFareWithBooking(@Url url: String, @Body body: HashMap<String, Any?>): ChangeDestinationEtaResponse

    @POST
    suspend fun getGeoLocations(@Url url: String, @Body body: HashMap<String, Any>): ServiceResponse

    /** The body is the raw tracked URL. */
    @POST
    suspend fun post(@Url url: String, @Body body: String): TrackUrlResponse

    @POST
    suspend fun rate(@Url url: String, @Body body: HashMap<String, Any>): PaymentResultEvent

    /**
     * ApiResult is filled from the reply body here, so its status is the body's field, not the
     * HTTP code.
     */
    @POST
    suspend fun skipRating(@Url url: String, @Body body: HashMap<String, Any>): ApiResult<Void>

    @GET
    suspend fun fetchChatLog(@Url url: String, @Query("bookId") bookId: String): List<ChatMessage>

    /**
     * Unlike the other uploads, the named part here is bookId, and it goes before the file.
     */
    @Multipart
    @POST
    suspend fun uploadChatFile(
        @Url url: String,
        @Part("bookId") description: RequestBody,
        @Part file: MultipartBody.Part
    ): List<String>

    // ---- Delivery / super-helper ----

    @GET
    suspend fun getDeliveryPage(@Url url: String, @Query("limit") limit: Int, @Query("page") page: Int): List<Book>

    @POST
    suspend fun fetchDeliveryEta(@Url url: String, @Body body: HashMap<String, Any>): DeliveryQuote

    /**
     * Same request shape as uploadDocument, but the reply is a list of strings.
     */
    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @Part("description") description: RequestBody
    ): List<String>

    @Multipart
    @POST
    suspend fun uploadSuperHelperImages(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @Part("description") description: RequestBody
    ): List<String>

    // ---- Intercity ----

    @GET
    suspend fun getPage(@Url url: String, @Query("limit") limit: Int, @Query("page") page: Int): List<Book>

    /**
     * getIntercityRoute and getRoutePricing share the IntercityRouteInfo reply. The first queries
     * by number and tripType, the second by fromId and toId.
     */
    @GET
    suspend fun getIntercityRoute(
        @Url url: String,
        @Query("number") number: Int,
        @Query("tripType") tripType: String
    ): IntercityRouteInfo

    @GET
    suspend fun getRoutePricing(
        @Url url: String,
        @Query("fromId") fromId: String,
        @Query("toId") toId: String
    ): IntercityRouteInfo

    @GET
    suspend fun searchRoutes(
        @Url url: String,
        @Query("departure") departure: String,
        @Query("arrival") arrival: String
    ): List<ScheduleInfo>

    /**
     * The get(url, String) overload: geo is sent as a query parameter and the reply is a ZoneInfo.
     */
    @GET
    suspend fun get(@Url url: String, @Query("geo") geo: String): ZoneInfo

    // ---- Payment / wallet / top-up ----

    @GET
    suspend fun getTicket(@Url url: String, @QueryMap queries: HashMap<String, Any?>): ReceiptResponse

    @POST
    suspend fun getClientSecret(@Url url: String, @Body body: HashMap<String, Any?>): ClientSecretResponse

    @GET
    suspend fun getOutstandingTickets(@Url url: String, @QueryMap queries: HashMap<String, Any>): OutstandingResponse

    @POST
    suspend fun payOutstanding(@Url url: String, @Body body: HashMap<String, Any>): OutstandingPaymentResponse

    @POST
    suspend fun fetchPaxWallet(@Url url: String, @Body body: HashMap<String, Any>): WalletInfo

    @POST
    suspend fun postTopup(@Url url: String, @Body body: HashMap<String, Any>): TopupResponse

    @POST
    suspend fun checkBonusTopUp(@Url url: String, @Body body: HashMap<String, Any?>): BonusTopUpResponse

    @GET
    suspend fun getDefaultTopUpValue(@Url url: String, @Query("fleetId") fleetId: String): DefaultTopUpValueResponse

    @POST
    suspend fun checkUnionpayCard(@Url url: String, @Body body: HashMap<String, Any>): UnionCheckResponse

    @POST
    suspend fun fetchTipUpdate(@Url url: String, @Body body: HashMap<String, Any>): Any

    // ---- Emergency ----

    @GET
    suspend fun getEmergencyContacts(@Url url: String): ContactsResponse

    /**
     * The Any? return lets the call yield null, which Retrofit gives for an empty 204 or 205
     * reply.
     */
    @POST
    suspend fun postJson(@Url url: String, @Body body: HashMap<String, Any>): Any?

    @POST
    suspend fun updateContact(@Url url: String, @Body body: HashMap<String, Any>): Any

    /**
     * The get(url, map) overload; a map argument selects it over get(url) and get(url, geo).
     */
    @GET
    suspend fun get(@Url url: String, @QueryMap queries: HashMap<String, Any>): Any?

    @POST
    suspend fun postSms(@Url url: String, @Body body: HashMap<String, Any>): Any

    // ---- Favourite places ----

    @GET
    suspend fun fetchPlaces(@Url url: String, @QueryMap queries: HashMap<String, Any>): PlacesResponse

    @FormUrlEncoded
    @POST
    suspend fun postForm(@Url url: String, @FieldMap fields: HashMap<String, Any>): PlaceResponse

    @POST
    suspend fun editFavourite(@Url url: String, @Body body: HashMap<String, Any>): EditPlaceResponse

    /**
     * This DELETE carries no body; the map goes into the query string.
     */
    @DELETE
    suspend fun delete(@Url url: String, @QueryMap queries: HashMap<String, Any>): Any?

    // ---- Referral / points / promo ----

    @POST
    suspend fun applyReferralCode(@Url url: String, @Body body: HashMap<String, Any>): Referral

    @POST
    suspend fun editReferralCode(@Url url: String, @Body body: HashMap<String, Any>): ReferralCodeResponse

    @POST
    suspend fun updateReferralEditedCode(@Url url: String, @Body body: HashMap<String, Any?>): ReferralCode

    /**
     * There is no body parameter, so Retrofit sends an empty body with this POST.
     */
    @POST
    suspend fun skipReferral(@Url url: String): Referral

    /**
     * All five share values are strings, amount included, and each becomes a query parameter.
     */
    @GET
    suspend fun fetchReferralSocial(
        @Url url: String,
        @Query("fleetId") fleetId: String,
        @Query("promo") promo: String,
        @Query("code") code: String,
        @Query("type") type: String,
        @Query("amount") amount: String
    ): ShareContent

    @POST
    suspend fun getShortLinkShare(@Url url: String, @Body body: HashMap<String, Any>): ShortLinkResponse

    @GET
    suspend fun fetchPointInfo(@Url url: String): PointInfo

    /**
     * Paging here uses currentPage and pageSize, not the limit and page of getList,
     * getDeliveryPage and getPage.
     */
    @GET
    suspend fun fetchPointHistory(
        @Url url: String,
        @Query("currentPage") currentPage: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: String
    ): PointHistoryResponse

    @GET
    suspend fun fetchPointList(@Url url: String): PointsRedeemResponse

    @POST
    suspend fun redeemPoints(@Url url: String, @Body body: HashMap<String, Any>): PromoResponse

    @GET
    suspend fun getPromoByCode(@Url url: String, @Query("code") code: String): List<CityInfo>

    // ---- Reports / inbox (REPORT server) ----

    @POST
    suspend fun queryTickets(@Url url: String, @Body body: HashMap<String, Any>): HistoryResult

    @POST
    suspend fun getPassengerTickets(@Url url: String, @Body body: HashMap<String, Any>): HistoryResult

    /**
     * Same HistoryResult reply as the two POSTs above, but the filters go in the query string.
     */
    @GET
    suspend fun getWithQuery(@Url url: String, @QueryMap queries: HashMap<String, Any>): HistoryResult

    @POST
    suspend fun getTransactionHistory(@Url url: String, @Body body: HashMap<String, Any?>): TransactionHistoryResponse

    @POST
    suspend fun getReferralHistory(@Url url: String, @Body body: HashMap<String, Any>): ReferHistoryResponse

    @POST
    suspend fun queryInbox(@Url url: String, @Body body: HashMap<String, Any>): InboxResponse

    @POST
    suspend fun getInboxNotification(@Url url: String, @Body body: HashMap<String, Any>): UnreadResponse

    /**
     * The url-only get overload: it is chosen over the other two when only a url is passed, and it
     * returns an InboxDetail.
     */
    @GET
    suspend fun get(@Url url: String): InboxDetail

    @GET
    suspend fun fetchCompletedBookingCount(@Url url: String): BookingCountResponse
}
