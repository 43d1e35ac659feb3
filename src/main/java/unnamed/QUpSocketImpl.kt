/*
 * Runs a socket session: it configures and opens the connection, registers the signed-in user,
 * loads bookings, and turns server pushes into stored changes, notifications and bus events.
 * SocketWrapper's connection callbacks drive the flow. onConnected installs the push handlers and
 * re-registers, onReconnected only re-registers, and onGiveUp schedules a delayed reconnect.
 * register, handleAuthor and handleReturnCode form the login path. They share the listener and
 * pendingUserInfo fields, so a registration asked for while offline is replayed once the socket
 * opens. Sent and received traffic is also copied to Logger with sensitive fields removed and
 * session details attached.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.ralvalix.pegasus.data.source.QUpService
import com.mivitra.ashevilletaxi.R
import io.socket.client.IO
import io.socket.emitter.Emitter
import java.lang.reflect.Type
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance is shared through injection, so listener, pendingUserInfo and reInit are shared by
 * every caller and every coroutine launched here.
 */
@Singleton
class QUpSocketImpl @Inject constructor(
    private val context: Context,
    private val notification: NotificationHelper,
    private val dbSource: LocalStore,
    private val bus: ActivityNavigator,
    private val gson: Gson,
    httpClient: OkHttpClient
) : SocketWrapper() {

    /**
     * Logging tag taken from the class's simple name.
     */
    private val tag = QUpSocketImpl::class.java.simpleName
    /**
     * Counts the re-init attempts scheduled by checkConnection. Each attempt waits reInit × 5 s,
     * so the third waits 15 s.
     */
    private var reInit = 0

    /**
     * Callback of the registration in progress. register sets it and clears it once the server
     * answers; onError clears it after failing it.
     */
    private var listener: ResponseData.ResponseCallback? = null
    /**
     * User login kept by register when the socket is not connected. checkUserReAuthorize consumes
     * it in preference to the stored login.
     */
    private var pendingUserInfo: JSONObject? = null

    // ---- Lifecycle ----

    init {
        // These IO setters are static, so every socket later created through IO in the process
        // uses this OkHttp client for both websocket and polling transports.
        IO.setDefaultOkHttpWebSocketFactory(httpClient)
        IO.setDefaultOkHttpCallFactory(httpClient)
    }

    fun getBus(): ActivityNavigator = bus

    fun getContext(): Context = context

    /**
     * A failure after at least one retry ends a pending registration. The listener gets an empty
     * ResponseData through handleReturnCode, and the pending state is dropped on the main thread.
     */
    override fun onError(e: Exception?, attempt: Int) {
        if (attempt > 0 && listener != null) {
            CoroutineScope(Dispatchers.Main).launch {
                handleReturnCode(listener, ResponseData())
                pendingUserInfo = null
                listener = null
            }
        }
        // The error event is posted on every call, whether or not a registration was pending.
        getBus().post(SocketEvent("error"))
    }

    /**
     * When the wrapper stops retrying, checkConnection may schedule a fresh connect and register.
     */
    override fun onGiveUp() = checkConnection()

    override fun onReconnecting(attempt: Int) {
        getBus().post(SocketEvent("reconnecting"))
    }

    /**
     * Push handlers are installed only on a fresh open, not on reconnect. The registration is then
     * replayed.
     */
    override fun onConnected(vararg objects: Any?) {
        Logger.logEvent(tag, "onOpen")
        registerEventHandlers()
        checkUserReAuthorize()
    }

    /**
     * A reconnect keeps the existing handlers and only re-registers the user.
     */
    override fun onReconnected(vararg objects: Any?) {
        Logger.logEvent(tag, "reOpen")
        checkUserReAuthorize()
    }

    override fun onDisconnect() {}

    // ---- Socket overrides ----

    override fun emitToListeners(type: SocketWrapper.EventType, action: String?, obj: Any?) {
        // Traffic for actions f4 and f3 is not logged at all.
        if (action in listOf("f4", "f3")) return
        // Sent and timed-out items are logged under the key body, and everything else under
        // response.
        val target = when (type) {
            SocketWrapper.EventType.SENT, SocketWrapper.EventType.TIMEOUT -> "body"
            else -> "response"
        }
        val json = JSONObject()
        when (obj) {
            is JSONObject -> {
                // The request id and rpTime are lifted to the top level of the log entry, so they
                // stay readable next to the stripped payload.
                if (obj.has("x-request-id")) json.put("x-request-id", obj["x-request-id"])
                if (obj.has("rpTime")) json.put("rpTime", obj["rpTime"])
                // The payload is copied through its string form, so stripping keys never changes
                // the object the caller is still sending or handling.
                val copy = JSONObject(obj.toString())
                copy.stripSensitiveFields()
                json.put(target, copy)
            }
            else -> json.put(target, JSONArray().put(obj))
        }
        json.put("type", type.toString())
        emitLogged(action ?: "", json)
    }

    /**
     * Logs a socket failure. A Throwable becomes its full stack trace text, a String is kept as
     * is, and any other value leaves stacktrace null.
     */
    override fun onSocketEvent(action: String, message: String, error: Any?) {
        val e = when (error) {
            is Throwable -> Log.getStackTraceString(error)
            is String -> error
            else -> null
        }
        val json = JSONObject()
        json.put("error", message)
        json.put("stacktrace", e)
        emitLogged(action, json)
    }

    /**
     * The options passed in are ignored. Every connection uses these fixed settings: no
     * multiplexing, no forced new manager, timeout -1, a platform query, and websocket tried
     * before polling.
     */
    override fun connect(url: String, gson: Gson, options: IO.Options) {
        val opt = IO.Options().apply {
            multiplex = false
            forceNew = false
            timeout = -1
            query = "platform=android-pax"
            transports = arrayOf("websocket", "polling")
        }
        super.connect(url, gson, opt)
    }

    override suspend fun <S : Any> emitAsyncWithMode(
        event: String?, data: Any?, mode: SocketWrapper.EmitMode?, type: Type?, logged: Boolean
    ): S? {
        // While a connect is still in progress, the UI is told the socket is reconnecting before
        // the emit is handed to the wrapper.
        if (state == SocketWrapper.ConnectionState.CONNECTING) {
            getBus().post(SocketEvent("reconnecting"))
        }
        return super.emitAsyncWithMode(event, data, mode, type, logged)
    }

    // ---- Connection management ----

    private fun checkConnection() {
        // No re-init while a connect is already in progress, or when no user is signed in.
        if (state == SocketWrapper.ConnectionState.CONNECTING) return
        // Returning here leaves reInit unchanged, so no delay grows while nothing is scheduled.
        if (!dbSource.hasSignedInUser()) return

        // Incremented before launch, so the first scheduled attempt waits 5 s and the second 10 s.
        reInit++
        CoroutineScope(Dispatchers.IO).launch {
            delay(reInit * 5000L)
            // The login is read after the delay, so a sign-out during the wait cancels the
            // reconnect.
            val userInfo = dbSource.getUserInfo()?.getUserLogin(context)
            if (userInfo != null) {
                val json = JSONObject().put("TimesInit", reInit)
                emitLogged("SocketReInit", json)
                // The value from getFleetDisplayName is passed as the connect URL. register then
                // keeps the current listener.
                connect(dbSource.getFleetDisplayName(), gson, IO.Options())
                register(userInfo, listener)
            }
        }
    }

    /**
     * Prefers a login left by an offline register call and clears it, falling back to the stored
     * user's login. With neither, nothing is sent.
     */
    private fun checkUserReAuthorize() {
        val userInfo = pendingUserInfo?.also { pendingUserInfo = null }
            ?: dbSource.getUserInfo()?.getUserLogin(context)
            ?: return

        CoroutineScope(Dispatchers.IO).launch {
            // Runs on IO because register suspends on the server round trip.
            register(userInfo, listener)
        }
    }

    // ---- Registration ----

    internal suspend fun register(userInfo: JSONObject, listener: ResponseData.ResponseCallback?) {
        // Both values are stored before the connection check, so an offline call is replayed by
        // checkUserReAuthorize when the socket opens.
        this.listener = listener
        pendingUserInfo = userInfo
        // Offline registration returns without calling the listener. The answer arrives only after
        // a later connect.
        if (!isConnected()) return

        try {
            // The register request goes through emitAsyncBypass, unlike the later requests in
            // handleAuthor, which use emitAsync.
            val pegasusMessage = emitAsyncBypass("register", userInfo, ResponseData::class.java)
            // Pending state is cleared only once the server has answered, so a failed emit leaves
            // it for the next replay.
            pendingUserInfo = null
            this.listener = null
            // The local listener parameter is passed on, because the field was just cleared.
            handleAuthor(userInfo, pegasusMessage, listener)
        } catch (e: Throwable) {
            // After a failed register, the wrapper is switched to auto retry and the caller gets
            // an empty ResponseData.
            setAutoRetry(true)
            handleReturnCode(listener, ResponseData())
        }
    }

    suspend fun handleAuthor(
        requestUser: JSONObject?, response: ResponseData, listener: ResponseData.ResponseCallback?
    ) {
        // Any return code other than 1 ends login through handleReturnCode. Only code 1 continues
        // with the asset, profile and booking sync.
        if (response.returnCode != 1) {
            handleReturnCode(listener, response)
            return
        }
        setSuspended(true)

        // The device token, IMEI and social provider sent in the request are copied onto the
        // server's user info, so the profile saved below carries them.
        val info = response.info!!.also { user ->
            if (requestUser?.has("deviceToken") == true) user.deviceToken = requestUser.getString("deviceToken")
            if (requestUser?.has("ime") == true) user.imei = requestUser.getString("ime")
            if (requestUser?.has("social") == true) {
                user.provider = requestUser.getJSONObject("social").getString("provider")
            }
        }
        val pegasusSetting = response.rvsSetting
        val dbSetting = dbSource.getRvsSetting()

        // Sync fleet assets
        dbSource.saveFleetImage(
            response.imagesUrl!!, response.tokenMapProvider,
            response.trackUrl, response.mapUrl
        )

        // Check if user data needs refresh
        val currentLang = Locale.getDefault().language
        // The device language is compared with the value returned by getCorporateId.
        val savedLang = dbSource.getCorporateId()
        // A missing saved value counts as an empty string. Any non-empty device language, such as
        // en, then marks the locale as changed.
        val localeChanged = currentLang != (savedLang ?: "")
        // The profile is refetched when no setting is stored, when the server setting differs from
        // the stored one, or when the locale changed. Otherwise the stored profile is reused.
        val needsRefresh = dbSetting == null || dbSetting.isChanged(pegasusSetting) || localeChanged

        if (needsRefresh) {
            try {
                val userProfile = emitAsync("getUserInfo", JSONObject().apply {
                    put("userId", info.userId)
                    put("fleetId", info.fleetId)
                }, UserProfile::class.java)
                // Identity and device fields from the register answer overwrite those in the
                // fetched profile, so the saved profile matches this session.
                userProfile.userId = info.userId
                userProfile.deviceToken = info.deviceToken
                userProfile.fleetId = info.fleetId
                // The phone format is copied only for accounts without a social provider.
                if (info.provider?.isNotEmpty() != true) userProfile.phoneFormat = info.phoneFormat
                userProfile.imei = info.imei
                userProfile.voipAccount = info.voipAccount
                userProfile.provider = info.provider
                userProfile.socialUserId = info.social?.userId
                dbSource.saveFullUserInfo(userProfile)
                dbSource.saveResponse(userProfile.referral)
                dbSource.saveReferral(userProfile.referralHistory)
                dbSource.saveNotification(userProfile.smsMarketing)
                // The new setting is saved last, so an exception earlier in this block leaves the
                // old setting in place.
                dbSource.saveRvsSetting(pegasusSetting!!)
            } catch (e: Throwable) {
                // A failed profile fetch aborts login only when no user is signed in. With a
                // signed-in user, login continues with the old data.
                if (!dbSource.hasSignedInUser())  {
                    // With no signed-in user, handleReturnCode sends the failure to the listener
                    // and login stops before bookings load.
                    handleReturnCode(listener, ResponseData()); return
                }
            }
        }

        // Update the stored location mode when it differs
        val prevCount = dbSource.getPendingMessageCount()
        // locationMode is compared with the value from getPendingMessageCount. setMaxDistance runs
        // when locationMode is null or when the two differ.
        val newCount = info.locationMode
        if (newCount == null || prevCount != newCount) {
            dbSource.setMaxDistance(info.locationMode)
        }
        // The language is saved only when the server sent a non-empty one.
        if (!info.language.isNullOrEmpty()) dbSource.saveLanguage(info.language!!)

        // The booking load swallows its own failures, so login always continues past it.
        getAllBooking()

        // The service start and bus posts run on the main thread. A failed service start is
        // ignored, so the reconnect event is still posted.
        withContext(Dispatchers.Main) {
            try {
                context.startService(Intent(context, QUpService::class.java))
            } catch (e: Throwable) { }
            getBus().post(SocketEvent("reconnect"))
            // The register response goes to the bus only when a listener was supplied. The
            // callback object itself is not invoked.
            listener?.let { getBus().post(response) }
        }

        // Subscribes this device to a messaging topic built from the fleet id with the _inbox_p
        // suffix. The attached listeners ignore both outcomes.
        FirebaseMessaging.getInstance()
            .subscribeToTopic("${info.fleetId}_inbox_p")
            .addOnCompleteListener(TopicSubscribeComplete)
            .addOnFailureListener(TopicSubscribeFailure)
    }

    /**
     * Maps a non-success return code to side effects, then always posts a reconnect event that
     * carries the code and response.
     */
    private fun handleReturnCode(listener: ResponseData.ResponseCallback?, response: ResponseData) {
        when (response.returnCode) {
            0 -> {
                // Code 0 posts an error event. If a user is already signed in, the code is then
                // rewritten to 1, so the listener and the reconnect event both see 1.
                getBus().post(SocketEvent("error"))
                if (dbSource.hasSignedInUser()) response.returnCode = 1
            }
            14 -> {
                // Code 14 drops the connection, then stores the fleet endpoints sent in info. The
                // dispatch URL comes from dispatchv2 or dispatch depending on
                // FeatureFlags.SOCKET_V2.
                disconnect()
                response.info?.let { user ->
                    dbSource.saveFleetDetails(
                        if (FeatureFlags.SOCKET_V2) user.dispatchv2 else user.dispatch,
                        user.map, user.report, user.driver_signup, user.serverMenu
                    )
                }
            }
            // Codes 3, 17 and 19 log out a signed-in user. With no user signed in, nothing is
            // cleared.
            3, 17, 19 -> if (dbSource.hasSignedInUser()) dbSource.logout(context)
        }
        // As in handleAuthor, the response is posted to the bus when a listener exists rather than
        // passed to the listener.
        listener?.let { getBus().post(response) }
        getBus().post(SocketEvent("reconnect", response.returnCode, response))
    }

    // ---- Book status bulk load ----

    suspend fun getAllBooking() {
        try {
            val current = emitAsync("getAllBookings", JSONObject(), BookingListResponse::class.java)
            if (current.data != null) {
                // The table is cleared before saving, so bookings missing from the server list
                // disappear locally.
                dbSource.clearBookings()
                dbSource.saveBooks(current.data!!)
                sendBookings(current.data!!)
            }
        } catch (e: Throwable) {
            // Failures are only printed, so callers never see an exception from this method.
            e.printStackTrace()
        }
    }

    private fun sendBookings(books: List<Book>) {
        try {
            // Each booking becomes its own status event. An exception stops the remaining posts.
            books.forEach { getBus().post(BookStatusEvent(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ---- Session cleanup ----

    fun clearAccountAndNotify() {
        // Local data is cleared before disconnecting, and only then is the deleted-account event
        // posted.
        dbSource.logout(context)
        disconnect()
        getBus().post(SocketEvent("deletedAccount"))
    }

    // ---- Socket event handler registration ----

    private fun registerEventHandlers() {
        // Most handlers below first ack the event id on a background coroutine, then hand the
        // typed payload to BookNotificationHelper. Each payload is cast to the class passed as the
        // third argument of onEvent.
        onEvent("cancel", Emitter.Listener {
            val data = it[0] as BookCancelResponse
            ack(data.id)
            BookNotificationHelper.onBookCancelled(data, dbSource, notification, context)
        }, BookCancelResponse::class.java)

        // Only a successful cancel clears the booking's mask warning and calendar reminder and
        // posts events. Other return codes are ignored.
        onEvent("cancelResult", Emitter.Listener {
            val response = it[0] as BookCancelResponse
            if (response.returnCode == 1) {
                dbSource.removeFaceMaskWarning(response.bookId)
                BookNotificationHelper.removeCalendarReminder(context, response.bookId)
                // A minimal Book holding only the id and updateStatus -1 is posted as the status
                // change for the cancelled booking.
                val bookStatus = Book().apply { bookId = response.bookId; updateStatus = -1 }
                getBus().post(response)
                getBus().post(BookStatusEvent(bookStatus))
                cancelTimer2(null)
            }
        }, BookCancelResponse::class.java)

        onEvent("noDriver", Emitter.Listener {
            val event = it[0] as NoDriverEvent
            ack(event.id)
            BookNotificationHelper.onDispatchRetry(event, dbSource, notification, context)
        }, NoDriverEvent::class.java)

        onEvent("stoppedDispatch", Emitter.Listener {
            val event = it[0] as StoppedDispatchEvent
            ack(event.id)
            BookNotificationHelper.onMarketplaceMoved(event, dbSource, notification, context)
        }, StoppedDispatchEvent::class.java)

        onEvent("dispatchTimeout", Emitter.Listener {
            val event = it[0] as DispatchTimeoutEvent
            ack(event.id)
            BookNotificationHelper.onDispatchTimeout(event, dbSource, notification, context)
        }, DispatchTimeoutEvent::class.java)

        onEvent("ccAssigned", Emitter.Listener {
            val event = it[0] as AcceptBooking
            ack(event.id)
            BookNotificationHelper.onDriverAccepted(true, event, dbSource, notification, context)
        }, AcceptBooking::class.java)

        onEvent("accept", Emitter.Listener {
            val event = it[0] as AcceptBooking
            ack(event.id)
            BookNotificationHelper.onDriverAccepted(false, event, dbSource, notification, context)
        }, AcceptBooking::class.java)

        // confirmed is handled exactly like accept, with the first argument false, while
        // ccAssigned passes true.
        onEvent("confirmed", Emitter.Listener {
            val event = it[0] as AcceptBooking
            ack(event.id)
            BookNotificationHelper.onDriverAccepted(false, event, dbSource, notification, context)
        }, AcceptBooking::class.java)

        onEvent("startedTrip", Emitter.Listener {
            val event = it[0] as StartedTripEvent
            ack(event.id)
            BookNotificationHelper.onDriverStarted(event, dbSource, notification, context)
        }, StartedTripEvent::class.java)

        onEvent("arrive", Emitter.Listener {
            val event = it[0] as ArriveEvent
            ack(event.id)
            BookNotificationHelper.onDriverArrived(event, dbSource, notification, context)
        }, ArriveEvent::class.java)

        // The payload is a bare booking id. Unknown ids are ignored; otherwise status 2 is stored
        // and set on the copy used for the notification.
        onEvent("pickup", Emitter.Listener {
            val bookId = it[0] as String
            val book = dbSource.findBook(bookId) ?: return@Listener
            dbSource.updateBookStatusCode(bookId, 2)
            book.status = 2
            // The notification text depends on superHelper: the ride-status text with the pickup
            // label, or the delivering text.
            val statusText = if (!book.superHelper)
                context.getString(R.string.ride_status_changed, context.getString(R.string.status_pickup))
            else context.getString(R.string.booking_status_changed_delivering)
            notification.showTimeoutNotification(book, statusText)
        }, String::class.java)

        onEvent("drop", Emitter.Listener {
            val drop = it[0] as BookDropOffResponse
            // Unknown bookings are ignored. Otherwise the drop destination is stored through
            // setBookPickup and the in-memory copy is marked status 3.
            val book = dbSource.findBook(drop.bookId) ?: return@Listener
            dbSource.setBookPickup(drop.bookId, drop.destination)
            book.destination = drop.destination
            book.status = 3
            val statusText = context.getString(R.string.ride_status_changed, context.getString(R.string.status_drop_off))
            notification.showBookUpdateNotification(book, statusText, false)
        }, BookDropOffResponse::class.java)

        onEvent("editBooking", Emitter.Listener {
            val edit = it[0] as EditBookingEvent
            ack(edit.id)
            BookNotificationHelper.onBookEdited(edit, dbSource, notification, context)
        }, EditBookingEvent::class.java)

        // updateBooking uses the same payload type and handler as editBooking.
        onEvent("updateBooking", Emitter.Listener {
            val edit = it[0] as EditBookingEvent
            ack(edit.id)
            BookNotificationHelper.onBookEdited(edit, dbSource, notification, context)
        }, EditBookingEvent::class.java)

        onEvent("complete", Emitter.Listener {
            val data = it[0] as CompleteEvent
            ack(data.id)
            BookNotificationHelper.onBookCompleted(data, dbSource, notification, context, false)
        }, CompleteEvent::class.java)

        // The third argument of applyDestinationEdit selects the branch: 1 for a driver
        // destination edit, 2 for an extra stop, 3 for a dispatcher edit.
        onEvent("updateBDestination", Emitter.Listener {
            val event = it[0] as BookUpDestinationResponse
            event.destination?.let { dest -> applyDestinationEdit(event.bookId, dest, 1) }
        }, BookUpDestinationResponse::class.java)

        onEvent("updateBExtraDestination", Emitter.Listener {
            val event = it[0] as BookUpDestinationResponse
            // A null or empty stop list is ignored, and only the first stop is applied.
            event.extraDestination?.takeIf { it.isNotEmpty() }?.let { stops ->
                applyDestinationEdit(event.bookId, stops[0], 2)
            }
        }, BookUpDestinationResponse::class.java)

        onEvent("updateDestinationMD", Emitter.Listener {
            val event = it[0] as BookUpDestinationResponse
            event.destination?.let { dest -> applyDestinationEdit(event.bookId, dest, 3) }
        }, BookUpDestinationResponse::class.java)

        // The payload is ignored. The user is logged out and disconnected before the UI is told.
        onEvent("duplicatedAccount", Emitter.Listener {
            dbSource.logout(context)
            disconnect()
            getBus().post(SocketEvent("duplicatedAccount"))
        }, Any::class.java)

        onEvent("doAnything", Emitter.Listener {
            val event = it[0] as DoAnyThingResponse
            // Only the kickOut action does anything. Code deleted goes through
            // clearAccountAndNotify; any other code logs out and forwards the server message.
            if (event.action == "kickOut") {
                if (event.code == "deleted") clearAccountAndNotify()
                else {
                    dbSource.logout(context)
                    disconnect()
                    getBus().post(SocketEvent("doAnything", msg = event.msg))
                }
            }
        }, DoAnyThingResponse::class.java)

        onEvent("nb", Emitter.Listener {
            val event = it[0] as BookNewResponse
            ack(event.id)
            BookNotificationHelper.onBookAccepted(event.info, dbSource, notification, context)
        }, BookNewResponse::class.java)

        onEvent("noShow", Emitter.Listener {
            val event = it[0] as NoShowEvent
            ack(event.id)
            BookNotificationHelper.onNoShow(event, dbSource, notification, context)
        }, NoShowEvent::class.java)

        onEvent("incident", Emitter.Listener {
            val event = it[0] as IncidentEvent
            ack(event.id)
            BookNotificationHelper.onIncident(event, dbSource, notification, context)
        }, IncidentEvent::class.java)

        onEvent("newInbox", Emitter.Listener {
            val event = it[0] as NewInboxPsgEvent
            ack(event.id)
            BookNotificationHelper.onNewInbox(event, dbSource, notification, context)
        }, NewInboxPsgEvent::class.java)

        // Payloads arrive already typed and are posted straight to the bus without an ack.
        onEvent("f3", Emitter.Listener { data ->
            getBus().post(data[0] as DriverLocationEvent)
        }, DriverLocationEvent::class.java)

        onEvent("forceUpdate", Emitter.Listener {
            checkMinRevision(it[0] as ForceUpdate)
        }, ForceUpdate::class.java)

        onEvent("getTokenMapProvider", Emitter.Listener { item ->
            val res = item[0] as TokenMapResponse
            // The token is stored only on return code 1.
            if (res.returnCode == 1) dbSource.saveTokenMapProvider(res.tokenMapProvider!!)
        }, TokenMapResponse::class.java)

        onEvent("request_change_payment_method", Emitter.Listener { item ->
            val event = item[0] as ChangePaymentMethodEvent
            ack(event.id)
            BookNotificationHelper.onPaymentResult(event, dbSource, notification, context, false)
        }, ChangePaymentMethodEvent::class.java)

        // Any payload is ignored, and cancelTimer2 is called with sos.
        onEvent("sos", Emitter.Listener { cancelTimer2("sos") }, Any::class.java)

        onEvent("chat", Emitter.Listener { item ->
            val event = item[0] as ChatEvent
            ack(event.id)
            BookNotificationHelper.onChatMessage(event, dbSource, notification, context)
        }, ChatEvent::class.java)

        onEvent("matched_booking", Emitter.Listener { item ->
            val event = item[0] as MatchedBookingEvent
            ack(event.id)
            BookNotificationHelper.onRideSharingMatched(event, dbSource, notification, context)
        }, MatchedBookingEvent::class.java)

        onEvent("topupSuccessful", Emitter.Listener { item ->
            val event = item[0] as PaymentStatusResponse
            ack(event.id)
            BookNotificationHelper.onTopUpResult(event, notification, context)
        }, PaymentStatusResponse::class.java)

        onEvent("driverTopUpForPaxByWallet", Emitter.Listener { item ->
            val event = item[0] as DriverTopUpEvent
            ack(event.id)
            BookNotificationHelper.onPassTopUp(event, notification, context)
        }, DriverTopUpEvent::class.java)

        onEvent("preauth_result", Emitter.Listener { item ->
            getBus().post(item[0] as RequestBookResponse)
        }, RequestBookResponse::class.java)

        onEvent("tip_result", Emitter.Listener { item ->
            getBus().post(item[0] as RatingResponse)
        }, RatingResponse::class.java)

        onEvent("pay_outstanding_result", Emitter.Listener { item ->
            getBus().post(item[0] as PaymentResponse)
        }, PaymentResponse::class.java)

        onEvent("payByWallet", Emitter.Listener { item ->
            val event = item[0] as PayByWalletEvent
            ack(event.id)
            // The nested response is passed on with the not-null assertion.
            BookNotificationHelper.onPassengerPayByTng(event.response!!, notification, context, false)
        }, PayByWalletEvent::class.java)

        onEvent("payOutstandingSuccessful", Emitter.Listener { item ->
            getBus().post(item[0] as PayOutStandingTnGResponse)
        }, PayOutStandingTnGResponse::class.java)

        onEvent("add_card_senangpay", Emitter.Listener { item ->
            getBus().post(item[0] as CardResultEvent)
        }, CardResultEvent::class.java)

        // The charge result is wrapped in ChargeIntercityEvent, so subscribers can tell it apart
        // from preauth_result, which uses the same response class.
        onEvent("chargeIntercityBooking_result", Emitter.Listener { item ->
            getBus().post(ChargeIntercityEvent(item[0] as RequestBookResponse))
        }, RequestBookResponse::class.java)

        onEvent("arrivedSender", Emitter.Listener { item ->
            val event = item[0] as ArrivedSenderEvent
            ack(event.id)
            BookNotificationHelper.onDriverArrivedSender(event, dbSource, notification, context)
        }, ArrivedSenderEvent::class.java)

        onEvent("arrivedBuyer", Emitter.Listener { item ->
            val event = item[0] as ArrivedBuyerEvent
            ack(event.id)
            BookNotificationHelper.onDriverArrivedBuyer(event, dbSource, notification, context)
        }, ArrivedBuyerEvent::class.java)

        onEvent("arrivedMerchant", Emitter.Listener { item ->
            val event = item[0] as ArrivedMerchantEvent
            ack(event.id)
            BookNotificationHelper.onDriverArrivedMerchant(event, dbSource, notification, context)
        }, ArrivedMerchantEvent::class.java)

        onEvent("arrivedRecipient", Emitter.Listener { item ->
            val event = item[0] as ArrivedRecipientEvent
            ack(event.id)
            BookNotificationHelper.onDriverArrivedRecipient(event, dbSource, notification, context)
        }, ArrivedRecipientEvent::class.java)

        onEvent("collectedGoods", Emitter.Listener { item ->
            val event = item[0] as CollectedGoodsEvent
            ack(event.id)
            BookNotificationHelper.onDriverCollectedGoods(event, dbSource, notification, context)
        }, CollectedGoodsEvent::class.java)

        onEvent("collectedCash", Emitter.Listener { item ->
            val event = item[0] as CollectedCashEvent
            ack(event.id)
            BookNotificationHelper.onDriverCollectedCash(event, dbSource, notification, context)
        }, CollectedCashEvent::class.java)

        onEvent("delivered", Emitter.Listener { item ->
            val event = item[0] as DeliveredEvent
            ack(event.id)
            BookNotificationHelper.onDriverDelivered(event, dbSource, notification, context)
        }, DeliveredEvent::class.java)

        onEvent("acceptedByAnother", Emitter.Listener { item ->
            val event = item[0] as DriverUpdateEvent
            ack(event.id)
            BookNotificationHelper.onAnotherDriverAccepted(event, dbSource, notification, context)
        }, DriverUpdateEvent::class.java)

        onEvent("canceledTrip", Emitter.Listener { item ->
            val event = item[0] as CanceledTripEvent
            ack(event.id)
            BookNotificationHelper.onIntercityCancelled(event, dbSource, notification, context)
        }, CanceledTripEvent::class.java)

        onEvent("updateRemainingAmount", Emitter.Listener { item ->
            val event = item[0] as UpdateRemainingAmountEvent
            ack(event.id)
            BookNotificationHelper.onRemainingAmountUpdated(event, dbSource, notification, context)
        }, UpdateRemainingAmountEvent::class.java)

        onEvent("movedToMarketplace", Emitter.Listener { item ->
            val event = item[0] as MovedToMarketplaceEvent
            ack(event.id)
            BookNotificationHelper.onMarketplaceMove(event, dbSource, notification, context)
        }, MovedToMarketplaceEvent::class.java)

        onEvent("updatedBalance", Emitter.Listener { item ->
            val event = item[0] as UpdatedBalanceEvent
            ack(event.id)
            BookNotificationHelper.onWalletBalanceUpdated(event, notification, context)
        }, UpdatedBalanceEvent::class.java)

        onEvent("merchantAccepted", Emitter.Listener { item ->
            val event = item[0] as MerchantAcceptedEvent
            ack(event.id)
            BookNotificationHelper.onMerchantAccepted(event, dbSource, notification, context)
        }, MerchantAcceptedEvent::class.java)

        onEvent("merchantDenied", Emitter.Listener { item ->
            val event = item[0] as MerchantDeniedEvent
            ack(event.id)
            BookNotificationHelper.onMerchantRejected(event, dbSource, notification, context)
        }, MerchantDeniedEvent::class.java)

        onEvent("popup", Emitter.Listener { item ->
            val event = item[0] as PopupEvent
            ack(event.id)
            BookNotificationHelper.onInfoMessage(event, notification, context)
        }, PopupEvent::class.java)
    }

    /**
     * Sends the ack without waiting: each call starts its own IO coroutine through launchSafely,
     * so the push handler returns at once.
     */
    private fun ack(id: String?) {
        CoroutineScope(Dispatchers.IO).launchSafely({
            emitAsyncOnceFlag("ack", id, Any::class.java, false)
        })
    }

    // ---- Typed requests ----

    suspend fun <T : Any> requestTyped(event: String, data: JSONObject?, type: Class<T>): T {
        // Thin public entry point onto emitAsyncOnce for callers outside this class.
        return emitAsyncOnce(event, data, type)
    }

    // ---- Utilities ----

    // Clears card, password and document values before a payload is logged
    fun JSONObject.stripSensitiveFields(): JSONObject {
        // Only these top-level keys are checked; nested objects keep their fields.
        val keys = arrayOf("verificationDocument", "dataObjEncode", "cardNumber", "cvv", "expiredDate", "password")
        for (key in keys) {
            // With a null value, org.json's put removes the key, so the logged copy lacks these
            // fields entirely.
            if (has(key)) put(key, null)
        }
        return this
    }

    @Throws(JSONException::class)
    private fun emitLogged(event: String, data: JSONObject?) {
        // The data is copied through its string form, so the extra fields never reach the caller's
        // object.
        val json = JSONObject(data.toString())
        json.put("status", isConnected())
        json.put("socketId", getSocketId())
        // Settings and user lookups may fail. The entry is then logged without fleet, user and
        // phone.
        try {
            val config = dbSource.getSettingsMap()
            json.put("fleetId", config["fleetId"])
            json.put("userId", config["userId"])
            json.put("phone", dbSource.getLastUserId())
        } catch (e: Throwable) { }

        Logger.log(tag, event, json)
    }

    /**
     * Applies a pushed destination change to the stored booking and its in-memory copy, then shows
     * a notification. Unknown booking ids are ignored.
     */
    private fun applyDestinationEdit(bookId: String, dest: BookingLocation, actor: Int) {
        val book = dbSource.findBook(bookId) ?: return
        val message = when (actor) {
            2 -> {
                // For extra stops, the whole list is replaced by this single stop.
                val stops = listOf(dest)
                dbSource.saveBookLocations(bookId, stops)
                book.extraDestinations = stops
                context.getString(R.string.booking_edit_by_driver)
            }
            3 -> {
                dbSource.saveBookDestination(bookId, dest)
                book.destination = dest
                context.getString(R.string.booking_edit_by_dispatcher)
            }
            else -> {
                dbSource.saveBookDestination(bookId, dest)
                book.destination = dest
                context.getString(R.string.booking_edit_by_driver)
            }
        }
        notification.showTimeoutNotification(book, message)
    }

    private fun checkMinRevision(forceUpdate: ForceUpdate) {
        try {
            // The server's minimum revision is compared with the fixed revision string. When
            // isUpdateAvailable is true, a reconnect event with code 7 carries the ForceUpdate.
            if (FormatUtils.isUpdateAvailable(forceUpdate.minRevSupport!!, "4.6.5100")) {
                getBus().post(SocketEvent("reconnect", 7, forceUpdate))
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
