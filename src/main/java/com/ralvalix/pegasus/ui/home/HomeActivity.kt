/*
 * Runs the signed-in home screen: a bottom navigation bar drives a five-page, non-swipeable pager,
 * and page 0 can host an embedded Flutter home whose method channels this activity answers. On
 * create it may first hand off to a booking detail screen, then wires observers, navigation and
 * pager before processing the launch intent. Each incoming intent goes through handleIntent and
 * then routeIntent. handleIntent stores any BookingParams in pendingEvent, and the open* methods
 * read it and clear it. Flutter requests arrive on three channels that are registered only when
 * shared ride is enabled, and data is pushed back on a fourth channel. Bus events from @Subscribe
 * methods toggle badges and push wallet, point and booking updates.
 */
package com.ralvalix.pegasus.ui.home

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.delivery.DeliveryActivity
import com.ralvalix.pegasus.ui.events.EventsActivity
import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity
import com.ralvalix.pegasus.ui.food.FoodActivity
import com.ralvalix.pegasus.ui.intercity.IntercityActivity
import com.ralvalix.pegasus.ui.launch.LauncherActivity
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity
import com.ralvalix.pegasus.ui.point.PointActivity
import com.ralvalix.pegasus.ui.transport.TransportActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import java.util.Locale
import kotlinx.android.synthetic.main.home_act_2.*
import unnamed.AccountTabFragment
import unnamed.ActionMethod
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.Book
import unnamed.BookCancelResponse
import unnamed.BookIdEvent
import unnamed.BookStatusEvent
import unnamed.BookingFormFragment
import unnamed.BookingListFragment
import unnamed.BookingLocation
import unnamed.BookingParams
import unnamed.ChannelType
import unnamed.DeliveryInfo
import unnamed.FleetConfig
import unnamed.FragmentPagerAdapterBase
import unnamed.HomeViewModel
import unnamed.InboxEvent
import unnamed.InboxTabFragment
import unnamed.InboxUpdateEvent
import unnamed.MerchantChannelType
import unnamed.MerchantMethod
import unnamed.MessageType
import unnamed.NavigateTabEvent
import unnamed.FormatUtils
import unnamed.CardListFragment
import unnamed.PointInfo
import unnamed.PopupEvent
import unnamed.PromoResponse
import unnamed.RequestMethod
import unnamed.ShareModel
import unnamed.PaymentTabFragment
import unnamed.DateUtils
import unnamed.TopupEvent
import unnamed.WalletInfo
import unnamed.WalletUpdatedEvent
import unnamed.buildDeepLinkIntent
import unnamed.defaultFlutterEngine
import unnamed.findService
import unnamed.openDynamicLink
import unnamed.UiHelpersKt
import unnamed.showPopUp
import unnamed.toHashMap
import unnamed.toTransportParams

/**
 * The view model is reached through presenter. Every method here uses presenter!!, so each method
 * assumes the base class has set presenter before it is called.
 */
class HomeActivity : AppActivity2<HomeViewModel>() {
    /**
     * Badge view currently attached to navigation item 1 (Activity). It is kept so the hide and
     * re-show methods can remove exactly this view.
     */
    private var inboxBadgeView: View? = null
    /**
     * Badge view currently attached to navigation item 3 (Inbox). It is tracked the same way as
     * inboxBadgeView.
     */
    private var activityBadgeView: View? = null
    /**
     * Holds the BookingParams taken from the latest intent's "event" extra. The transport,
     * intercity and delivery launchers read it and then clear it through clearPendingEvent.
     */
    private var pendingEvent: BookingParams? = null
    /**
     * Set to the incoming intent just before handleIntent runs, and handleIntent sets it back to
     * null as its last step. The GET_SERVICES reply later passes it to routeIntent.
     */
    private var pendingIntent: Intent? = null
    /**
     * When this is null, registerMethodHandlers and createMethodChannel use defaultFlutterEngine()
     * instead.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Chooses the screen launchPendingService opens: 0 opens transport, 1 opens delivery, and null
     * means nothing opens. openTransport sets it to 0 before resolving an address.
     */
    private var pendingServiceTab: Int? = 0


    /**
     * Filled by sendMenuTypes with the service types offered to Flutter. handlePendingAction
     * checks it before opening food or mart, so those open only after a GET_SERVICES reply has
     * been built.
     */
    private val enabledServices = ArrayList<String>()

    /**
     * The view is looked up on every access. The !! throws if the layout has no view with this id.
     */
    private val navigation: BottomNavigationView
        get() = findViewById<BottomNavigationView>(R.id.navigation)!!

    /**
     * This is the library's own ViewPager type, because setupViewPager needs setAllowSwipe.
     */
    private val viewPager: com.mivitra.lib.ui.ViewPager
        get() = findViewById<com.mivitra.lib.ui.ViewPager>(R.id.viewPager)!!


    /**
     * If a redirect to booking detail is needed for a trip in progress, the activity finishes
     * before any home setup runs. Otherwise it sets up observers, tabs, the welcome toast and
     * intent handling, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the early-return path below, so the service is started even when the
        // activity finishes at once.
        ensureServiceRunning()

        // A "from" extra of 1 skips the booking-detail redirect. The default 0 allows it.
        val fromWhere = intent?.getIntExtra("from", 0)
        var id = presenter!!.customerId
        val tripInProgress = presenter!!.isTripInProgress
        // A missing customer id falls back to the profile id, but only when a trip is in progress.
        if (id.isNullOrEmpty() && tripInProgress) {
            id = presenter!!.profileId
        }

        // When a trip is in progress, the detail screen replaces home: it is started, this
        // activity finishes, and the method returns. When no trip is in progress, the detail opens
        // for result 103 and home keeps building underneath.
        if (!id.isNullOrEmpty() && fromWhere != 1) {
            val intent1 = Intent(this, MyBookDetailActivity::class.java)
            intent1.putExtra("bookId", id)
            if (tripInProgress) {
                startActivity(intent1)
                finish()
                return
            }
            startActivityForResult(intent1, 103)
        }

        // The Flutter channels are registered under the same flag that makes HomeTabAdapter put a
        // FlutterFragment at page 0.
        if (presenter!!.isSharedRideEnabled) {
            registerMethodHandlers()
        }

        // Only a non-null message opens the payment-completed screen, with an empty bookId, for
        // result 11.
        presenter!!.toastMessage.observe(this, Observer<String?> { message ->
            if (message != null) {
                val i = PaymentCompletedActivity.createIntent(
                    context = this@HomeActivity,
                    bookId = "",
                    msg = message,
                    fromHome = true
                )
                startActivityForResult(i, 11)
            }
        })
        // Each emission is passed to launchPendingService, which acts only on true.
        presenter!!.bookingSuccessful.observe(this, Observer { success ->
            launchPendingService(success)
        })

        val deviceLanguage: String = Locale.getDefault().language
        val currentCountry: String = presenter!!.cityName.orEmpty()
        // Both values are lowercased with Locale.US before comparing. For example, device "en" and
        // cityName "EN" match, so setLanguage is not called. A null cityName becomes "", which
        // never equals a language code, so setLanguage runs.
        if (deviceLanguage.lowercase(Locale.US) != currentCountry.lowercase(Locale.US)) {
            presenter!!.setLanguage(deviceLanguage)
        }

        // The header starts hidden because page 0 is the default page, which matches the
        // navigation_home branch.
        setHeaderVisibility(View.GONE)
        setupBottomNavigation()
        setupViewPager()

        // The welcome toast needs three things: nearby enabled, online payment off, and a
        // non-empty zone display name.
        if (presenter!!.isNearbyEnabled && !presenter!!.isOnlinePayment) {
            val globalZoneDisplayName = presenter!!.globalZoneDisplayName
            if (!globalZoneDisplayName.isNullOrEmpty()) {
                val message = getString(
                    R.string.welcome_to_new_country, globalZoneDisplayName,
                    presenter!!.brandName
                )
                UiHelpersKt.showToast(this, message, true)
            }
        }

        // The same sequence runs in onNewIntent, so a launch intent and a later intent are
        // processed the same way.
        pendingIntent = intent
        handleIntent(intent)
        routeIntent(intent)
        presenter!!.checkOtherApps(this)
    }

    override fun getLayoutId(): Int = R.layout.home_act_2

    override val viewModelClass: Class<HomeViewModel> get() = HomeViewModel::class.java
    /**
     * Swiping is disabled, so pages change only through the navigation bar or the select* methods.
     * With 5 pages, an offscreen limit of 5 keeps every other page alive, so getTabFragment can
     * reach fragments that are not visible.
     */
    private fun setupViewPager() {
        viewPager.setAllowSwipe(false)
        viewPager.adapter = HomeTabAdapter(supportFragmentManager)
        viewPager.offscreenPageLimit = 5
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
            override fun onPageSelected(p0: Int) {}
            override fun onPageScrollStateChanged(p0: Int) {}
        })
    }

    /**
     * Maps each navigation item to a fixed pager index from 0 to 4. The page changes without
     * animation. Home and Account hide the header, and the other tabs show it with a title.
     * Returning true marks the item selected, while false for an unknown id leaves the selection
     * unchanged.
     */
    private fun setupBottomNavigation() {
        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    viewPager.setCurrentItem(0, false)
                    setHeaderVisibility(View.GONE)
                    true
                }

                R.id.navigation_activity -> {
                    viewPager.setCurrentItem(1, false)
                    setNavigationMode(AppActivity2.NavigationMode.OTHER)
                    setHeaderVisibility(View.VISIBLE)
                    title = getString(R.string.title_navigation_activity)
                    true
                }

                R.id.navigation_payment -> {
                    viewPager.setCurrentItem(2, false)
                    setNavigationMode(AppActivity2.NavigationMode.OTHER)
                    setHeaderVisibility(View.VISIBLE)
                    // The title follows the same isWalletOn check that HomeTabAdapter uses to
                    // choose the fragment at position 2.
                    title = if (presenter!!.isWalletOn) {
                        getString(R.string.payment)
                    } else {
                        getString(R.string.payment_methods)
                    }
                    true
                }

                R.id.navigation_inbox -> {
                    viewPager.setCurrentItem(3, false)
                    setNavigationMode(AppActivity2.NavigationMode.OTHER)
                    setHeaderVisibility(View.VISIBLE)
                    title = getString(R.string.title_navigation_inbox)
                    true
                }

                R.id.navigation_account -> {
                    viewPager.setCurrentItem(4, false)
                    setNavigationMode(AppActivity2.NavigationMode.OTHER)
                    setHeaderVisibility(View.GONE)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * GOTO_SERVICE opens this for the "quests" service.
     */
    fun openEvents(){
        startActivity(Intent(this, EventsActivity::class.java))
    }
    fun getCurrentTab() = viewPager.currentItem

    /**
     * Returns null if the adapter is not a HomeTabAdapter, or if the adapter's getFragment result
     * is not a BaseFragment.
     */
    fun getTabFragment(position: Int): BaseFragment<*>? {
        val adapter = viewPager.adapter as? HomeTabAdapter
        return adapter?.getFragment(position) as? BaseFragment<*>
    }

    /**
     * Setting selectedItemId also runs the navigation listener, which applies that tab's header
     * and title settings.
     */
    fun selectHomeTab() {
        viewPager.setCurrentItem(0, false)
        navigation.selectedItemId = R.id.navigation_home
    }

    fun selectActivityTab() {
        viewPager.setCurrentItem(1, false)
        navigation.selectedItemId = R.id.navigation_activity
    }

    /**
     * Only an explicit true triggers a refresh; null and false both skip it.
     */
    fun selectPaymentTab(refresh: Boolean? = false) {
        viewPager.setCurrentItem(2, false)
        navigation.selectedItemId = R.id.navigation_payment
        if (true == refresh) {
            val fragment = (getTabFragment(2) as PaymentTabFragment)
            fragment.requestRefresh(false)
        }
    }

    /**
     * Builds a map with isActive, point and, when given, tire. For example, point 120 with tire
     * null and an inactive payment gives {isActive=false, point=120}. With a Result it answers
     * that Flutter request. Without one it pushes UPDATE_POINT_INFO on the receive channel and
     * ignores the reply.
     */
    fun sendPointInfo(point: Long, tire: Int? = null, result: Result? = null) {
        val info: HashMap<String, Any> = hashMapOf(
            "isActive" to (presenter!!.paymentInfo?.isActive == true)
        )
        tire?.run { info["tire"] = this }
        info["point"] = point
        if (result != null) {
            result.success(info)
        } else {
            createMethodChannel().invokeMethod(
                MessageType.UPDATE_POINT_INFO.rawValue,
                info,
                object : Result {
                    override fun success(result: Any?) {}
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                    override fun notImplemented() {}
                }
            )
        }
    }

    /**
     * Sends the wallet map to Flutter. It returns without replying when shared ride is off. It
     * sends an error reply when the response is null, or when either route settings or the
     * passenger wallet is missing. Otherwise it answers result and, if replyToFlutter is set, also
     * pushes UPDATE_WALLET_INFO.
     */
    private fun sendWalletInfo(
        walletInfo: WalletInfo?,
        result: Result? = null,
        replyToFlutter: Boolean = false
    ) {
        if (!presenter!!.isSharedRideEnabled) {
            return
        }

        val response = walletInfo?.response
        if (response == null) {
            result?.error("failed", "Can't load wallet info", null)
            return
        }

        val routeSettings = presenter!!.routeSettings
        val paxWallet = response.paxWallet
        val currencyInfo = mutableMapOf<String, Any?>()
        // Both routeSettings and paxWallet are required. If either is null, the code falls through
        // to the "not available" error below.
        if (routeSettings != null && paxWallet != null) {
            currencyInfo["isWalletEnabled"] = true
            currencyInfo["balance"] = paxWallet.value
            currencyInfo["currencySymbol"] =
                FormatUtils.parseCurrency(paxWallet.currencyISO).symbol
            // A custom wallet name is used only when customizeWallet is exactly true. A null name
            // then becomes an empty string, not the default label.
            val walletName = if (routeSettings.customizeWallet == true) {
                routeSettings.walletName ?: ""
            } else {
                getString(R.string.wallet)
            }
            currencyInfo["fleetName"] = walletName
            result?.success(currencyInfo)
            if (replyToFlutter) {
                createMethodChannel().invokeMethod(
                    MessageType.UPDATE_WALLET_INFO.rawValue,
                    currencyInfo,
                    object : Result {
                        override fun success(result: Any?) {}
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                        override fun notImplemented() {}
                    }
                )
            }
            return
        }

        result?.error("failed", "Wallet info not available", null)
    }

    /**
     * Replies to the Flutter request with each value the live data emits. replyToFlutter keeps its
     * default of false, so this path never pushes a separate update.
     */
    private fun fetchWalletInfo(result: Result) {
        presenter!!.walletInfoLive(update = false).observe(
            this
        ) { walletInfo: WalletInfo? ->
            sendWalletInfo(
                walletInfo,
                result
            )
        }
    }

    /**
     * If the points field is missing at any level, the point count becomes 0L. A null response
     * sends an error reply instead.
     */
    private fun sendPointResult(pointInfoResponse: PointInfo?, fromFlutter: Result?) {
        if (pointInfoResponse == null) {
            fromFlutter?.error("failed", "Can't load pint info", null)
            return
        }

        val point = pointInfoResponse.res
            ?.points
            ?.available ?: 0L
        sendPointInfo(point, result = fromFlutter)
    }

    /**
     * Answers GET_SERVICES with an ordered list of service maps. A null config gets a "network"
     * error. Transport and intercity are always offered, while delivery, food and mart each depend
     * on their own presenter flag. Each offered type except quests is also recorded in
     * enabledServices.
     */
    private fun sendMenuTypes(config: FleetConfig?, result: Result) {
        if (config == null) {
            result.error(
                "network",
                "",
                ""
            )
            return
        }

        val services = ArrayList<Pair<Int, HashMap<String, String>>>()
        config.menuTypes.forEach { menuType ->
            when (menuType) {
                FleetConfig.MenuType.TRANSPORT -> {
                    services.add(buildServiceEntry("transport"))
                    enabledServices.add("transport")
                }

                FleetConfig.MenuType.DELIVERY -> {
                    if (presenter!!.isVoucherEnabled) {
                        services.add(buildServiceEntry("delivery"))
                        enabledServices.add("delivery")
                    }
                }

                FleetConfig.MenuType.FOOD -> {
                    if (presenter!!.isInsuranceEnabled) {
                        services.add(buildServiceEntry("food"))
                        enabledServices.add("food")
                    }
                }

                FleetConfig.MenuType.MART -> {
                    if (presenter!!.isMartEnabled) {
                        services.add(buildServiceEntry("mart"))
                        enabledServices.add("mart")
                    }
                }

                FleetConfig.MenuType.INTERCITY -> {
                    services.add(buildServiceEntry("intercity"))
                    enabledServices.add("intercity")
                }

                else -> Unit
            }
        }

        val questState = presenter!!.paymentState
        // Quests are added only to the reply, not to enabledServices. They need availableOnPax to
        // be true and a non-empty pax URL.
        if (questState?.availableOnPax == true && !questState.urlOfPax.isNullOrEmpty()) {
            services.add(buildServiceEntry("quests"))
        }

        // sortBy is stable and ascending, so entries with equal sort numbers keep their menu
        // order. For example, transport at 2 and food at 1 sends food first.
        if (services.size > 1) {
            services.sortBy { it.first }
        }

        result.success(services.map { it.second })
    }

    /**
     * Looks up the service's display data in the coupon list by type. If no match is found, the
     * entry has only "type" and sorts as 0, ahead of any positive sort number.
     */
    private fun buildServiceEntry(type: String): Pair<Int, HashMap<String, String>> {
        val coupons = presenter!!.couponList
        val currentOperatorName = presenter!!.currentOperatorName
        val map = hashMapOf<String, String>()
        map["type"] = type

        val service = findService(
            coupons,
            type
        )
        val sortNumber = service?.let {
            map["name"] = it.name
            // The icon is stored with the operator name as a prefix. For example, operator "base/"
            // and icon "a.png" give "base/a.png". An empty icon leaves the "icon" key absent.
            if (it.icon.isNotEmpty()) {
                map["icon"] = (currentOperatorName + it.icon)
            }
            it.sortNumber
        } ?: 0

        return sortNumber to map
    }

    /**
     * Any inbox update shows the badge. This handler never hides it.
     */
    @Subscribe
    fun onInboxUpdated(inbox: InboxUpdateEvent) {
        showInboxBadge()
    }

    /**
     * Builds a booking card for food or mart. Any jobType other than "mart" is labelled "food".
     * The image is the operator name plus the service name, or "" when either jobType is
     * unrecognised or the service name is empty.
     */
    private fun buildFoodBookingMap(book: Book): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        val foodName = presenter!!.getServiceName("food").orEmpty()
        val martName = presenter!!.getServiceName("mart").orEmpty()
        val serviceType: String
        val image = when (book.jobType) {
            "food" -> {
                serviceType = "food"
                if (foodName.isNotEmpty()) {
                    presenter!!.currentOperatorName + foodName
                } else {
                    ""
                }
            }

            "mart" -> {
                serviceType = "mart"
                if (martName.isNotEmpty()) {
                    presenter!!.currentOperatorName + martName
                } else {
                    ""
                }
            }

            else -> {
                serviceType = "food"
                ""
            }
        }

        val bookId = book.bookId.orEmpty()

        // find merchant info
        val merchant: DeliveryInfo.DeliveryPoint? = try {
            // An empty merchants list makes get(0) throw, and the catch turns that into null, so
            // the subtitle becomes "".
            book.deliveryInfo?.merchants?.get(0)
        } catch (exception: Throwable) {
            null
        }
        var subTitle = merchant?.name.orEmpty()
        // getStatusOrder is used as a string resource id for the card title.
        val title = getString(book.getStatusOrder)

        map["bookId"] = bookId
        map["image"] = image
        map["title"] = title
        map["subTitle"] = subTitle
        map["serviceType"] = serviceType
        return map
    }


    /**
     * Builds a transport booking card. Bookings with status 0 or 4 show the destination and the
     * service image. Any other status shows the plate number, the driver or service image, and the
     * vehicle text.
     */
    private fun buildTransportBookingMap(book: Book): HashMap<String, String> {
        val images: String
        val title: CharSequence
        val subTitle: String
        val plateNumber: String

        val pendingCount: Int = presenter!!.pendingCount
        val map = hashMapOf<String, String>()

        val statusId = book.statusString
        val bookId = book.bookId.orEmpty()

        // A statusString of 0 means there is no status resource, so the session token is used, or
        // the accepted-order text when the token is empty.
        if (statusId == 0) {
            title = presenter!!.sessionToken.ifEmpty {
                getString(R.string.status_order_accepted)
            }
        } else {
            title = getString(statusId)
        }


        val showDest = book.status == 0 || book.status == 4
        if (showDest) {
            plateNumber = ""
            subTitle = book.destination?.shortAddress(pendingCount).orEmpty()
            val transport = presenter!!.getServiceName("transport").orEmpty()
            images = if (transport.isNotEmpty()) {
                presenter!!.currentOperatorName + transport
            } else {
                ""
            }

        } else {
            plateNumber = book.plateNumber.orEmpty()
            // Without a driver avatar, the transport service image is used. If that is also empty,
            // the image is "".
            images = if (book.driverAvatar.isNullOrEmpty()) {
                val transport = presenter!!.getServiceName("transport").orEmpty()
                if (transport.isNotEmpty()) {
                    presenter!!.currentOperatorName + transport
                } else {
                    ""
                }
            } else {
                presenter!!.currentOperatorName + book.driverAvatar
            }
            // The color is appended in brackets. For example, "Civic" with "Blue" gives "Civic
            // (Blue)", and a missing model with "Blue" gives " (Blue)".
            var vehicle = book.vehicleModeAndMake.takeIf { !it.isNullOrEmpty() }.orEmpty()
            if (!book.vhcColor.isNullOrEmpty()) {
                vehicle += " (" + book.vhcColor + ")"
            }
            subTitle = vehicle
        }
        map["bookId"] = bookId
        map["image"] = images
        map["title"] = title.toString()
        map["subTitle"] = subTitle
        map["plateNumber"] = plateNumber
        map["serviceType"] = "transport"
        return map
    }

    /**
     * Builds the cards newest first. Food is checked before transport, and bookings that are
     * neither are left out. With replyToFlutter the list is pushed as UPDATE_BOOKING_CARD and
     * result is not used. Otherwise result, if given, receives the list.
     */
    fun sendBookingCards(result: Result? = null, replyToFlutter: Boolean = false) {
        val pages = presenter!!.zonesPage
        val bookings = mutableListOf<HashMap<String, String>>()

        if (pages.isNotEmpty()) {
            // newest bookings first
            val filterList = pages.sortedByDescending { DateUtils.parseDate(it.createdTime ?: "").time }
            for (book in filterList) {
                when {
                    book.isFood() -> bookings.add(buildFoodBookingMap(book))
                    book.isTransport() -> bookings.add(buildTransportBookingMap(book))
                }
            }
        }

        if (replyToFlutter) {
            createMethodChannel().invokeMethod(
                MessageType.UPDATE_BOOKING_CARD.rawValue,
                bookings,
                object : Result {
                    override fun success(result: Any?) {}
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                    override fun notImplemented() {}
                }
            )
        } else {
            result?.success(bookings)
        }
    }

    /**
     * With a pickup already set, this opens the transport screen with the pending event and clears
     * it. Without one, it resolves the current location into an address and sets pendingServiceTab
     * to 0, so a true bookingSuccessful emission opens the transport screen through
     * launchPendingService. A null location does nothing.
     */
    fun openTransport() {
        if (presenter!!.bookingState.pickup != null) {
            startActivity(
                TransportActivity.newIntent(
                    this,
                    pendingEvent?.let { toTransportParams(it) }
                )
            )

            clearPendingEvent()
        } else {
            requestLocation { location ->
                if (location != null) {
                    pendingServiceTab = 0
                    presenter!!.setBusy(true)
                    presenter!!.updateLocationAddress(
                        latLng = LatLng(
                            location.latitude,
                            location.longitude
                        ),
                        context = this@HomeActivity
                    )
                }
            }
        }
    }

    /**
     * The location string is written longitude first, as "lng,lat". With no location it stays ""
     * and the screen still opens. The pending event is cleared inside the callback, after it has
     * been read.
     */
    fun openIntercity() {
        var location = ""
        requestLocation { location1 ->
            location1?.let {
                location = (location1.longitude.toString() + ","
                        + location1.latitude)
            }
            startActivity(
                IntercityActivity.createIntent(
                    this,
                    location,
                    pendingEvent?.promoFromFCM,
                    pendingEvent?.routeId,
                    pendingEvent?.routeNumber
                )
            )
            clearPendingEvent()
        }
    }
    /**
     * Food and mart open the same activity; only the type string differs. A null merchantId means
     * no specific merchant.
     */
    fun openFood(merchantId: String? = null) {
        startActivity(
            FoodActivity.createIntent(
                this,
                "food",
                merchantId
            )
        )
    }

    fun openMart(merchantId: String? = null) {
        startActivity(
            FoodActivity.createIntent(
                this,
                "mart",
                merchantId
            )
        )
    }

    /**
     * Returns at once, leaving pendingEvent set, when the fleet config has not loaded yet.
     * actionMode 1 covers delivery, food and mart, 2 covers intercity, 0 covers transport, and any
     * other mode is ignored. Each branch also requires its menu type in the fleet config.
     */
    private fun handlePendingAction(params: BookingParams) {
        val fleetConfig = presenter!!.bookingState.fleetConfig.value ?: return
        val menus: List<FleetConfig.MenuType> = fleetConfig.menuTypes
        val actionMode = params.actionMode

        if (actionMode == 1) {
            // delivery / food / mart
            if (menus.contains(FleetConfig.MenuType.DELIVERY) ||
                menus.contains(FleetConfig.MenuType.FOOD) ||
                menus.contains(FleetConfig.MenuType.MART)
            ) {
                val type = params.serviceType
                // Food and mart open only once sendMenuTypes has listed them. Any other
                // serviceType falls through to delivery.
                if ("food" == type) {
                    if (enabledServices.contains("food")) {
                        openFood(params.merchantId)
                    }
                } else if ("mart" == type) {
                    if (enabledServices.contains("mart")) {
                        openMart(params.merchantId)
                    }
                } else {
                    openDelivery()
                }
            }
        } else if (actionMode == 2) {
            // intercity
            if (menus.contains(FleetConfig.MenuType.INTERCITY)) {
                openIntercity()
            }
        } else if (actionMode == 0) {
            // transport
            if (menus.contains(FleetConfig.MenuType.TRANSPORT)) {
                // The transport params are posted on the bus before openTransport runs, and then
                // openTransport reads pendingEvent itself.
                selectHomeTab()
                eventBus.post(toTransportParams(params))
                openTransport()
            }
        }
    }

    /**
     * Without a current booking, the user's own location is resolved to an address and set as the
     * booking pickup (the parcel's sender), and then the delivery screen opens. clearPendingEvent at the end runs
     * right away, before the asynchronous callback, so the callback reads the event from a local
     * taken before the clear.
     */
    fun openDelivery() {
        if (presenter!!.bookingState.pickup != null) {
            startActivity(
                DeliveryActivity.Companion().createIntent(
                    this,
                    0,
                    pendingEvent?.promoFromFCM,
                    pendingEvent?.serviceType
                )
            )
            clearPendingEvent()
            return
        }
        val event = pendingEvent
        requestLocation { location: Location? ->
            if (location != null) {
                presenter!!.setBusy(true)
                val destination = LatLng(
                    location.latitude,
                    location.longitude
                )
                // Each non-null address emitted by this live data sets it as the pickup and starts
                // the delivery screen.
                presenter!!.getAddressByLocation(
                    latLng = destination,
                    context = this@HomeActivity
                ).observe(this, Observer { pz: BookingLocation? ->
                    if (pz != null) {
                        presenter!!.bookingState.pickup = pz
                        startActivity(
                            DeliveryActivity.Companion().createIntent(
                                this@HomeActivity,
                                0,
                                event?.promoFromFCM,
                                event?.serviceType
                            )
                        )
                    }
                })
            }
        }
        clearPendingEvent()
    }

    fun clearPendingEvent() {
        pendingEvent = null
    }


    /**
     * Any booking status change pushes the full, freshly built card list to Flutter.
     */
    @Subscribe
    fun onBookingChanged(event: BookStatusEvent) {
        sendBookingCards(replyToFlutter = true)
    }

    /**
     * Shows the Activity badge when the booking list is non-empty and hides it when the list is
     * null or empty.
     */
    @Subscribe
    fun onCartUpdated(model: BookCancelResponse) {
        val bookPage = presenter!!.zonesPage
        if (bookPage.isNullOrEmpty()) {
            hideActivityBadge()
        } else {
            showActivityBadge()
        }
    }

    /**
     * Only tabs 0 and 1 are handled; other values are ignored.
     */
    @Subscribe
    fun onNavigateTab(model: NavigateTabEvent) {
        when (model.tab) {
            0 -> selectHomeTab()
            1 -> selectActivityTab()
        }
    }

    /**
     * A PopupEvent toggles the Inbox badge. In contrast, InboxEvent drives the Activity badge in
     * onBadgeUpdate.
     */
    @Subscribe
    fun onInboxBadgeUpdate(model: PopupEvent) {
        if (model.show) {
            showInboxBadge()
        } else {
            hideInboxBadge()
        }
    }


    /**
     * Only update events fetch the wallet. Each emission is pushed to Flutter with no Result to
     * answer.
     */
    @Subscribe
    fun onUpdateEvent(event: TopupEvent) {
        if (event.isUpdate) {
            presenter!!.walletInfoLive().observe(this, Observer { a ->
                sendWalletInfo(a, null, true)
            })
        }
    }

    /**
     * The point is pushed without a tire value, so the map sent carries only isActive and point.
     */
    @Subscribe
    fun onPointUpdated(response: PromoResponse) {
        val point = response.point
        sendPointInfo(point)
    }


    @Subscribe
    fun onWalletEvent(event: WalletUpdatedEvent) {
        sendWalletInfo(event.walletInfo, null, true)
    }

    @Subscribe
    fun onBadgeUpdate(model: InboxEvent) {
        if (model.show) {
            showActivityBadge()
        } else {
            hideActivityBadge()
        }
    }

    /**
     * Any existing badge is removed first, so repeated calls do not stack badges. The menu view is
     * the navigation bar's first child, and index 1 is the Activity item. The badge is inflated
     * against the menu view without being attached, then added to the item. If either cast fails,
     * the badge is inflated but never added.
     */
    fun showActivityBadge() {
        if (activityBadgeView != null) {
            hideActivityBadge()
        }
        val menuView = navigation.getChildAt(0) as? BottomNavigationMenuView
        val itemView = menuView?.getChildAt(1) as? BottomNavigationItemView
        activityBadgeView = LayoutInflater.from(this).inflate(
            R.layout.badge_view, menuView, false
        )
        itemView?.addView(activityBadgeView)
    }

    /**
     * Works the same way as showActivityBadge, but for item index 3, the Inbox item.
     */
    fun showInboxBadge() {
        if (inboxBadgeView != null) {
            hideInboxBadge()
        }
        val menuView = navigation.getChildAt(0) as? BottomNavigationMenuView
        val itemView = menuView?.getChildAt(3) as? BottomNavigationItemView
        inboxBadgeView = LayoutInflater.from(this).inflate(
            R.layout.badge_view, menuView, false
        )
        itemView?.addView(inboxBadgeView)
    }

    /**
     * Removes the tracked view from item 1. The reference stays set, and the next show call
     * removes it again before replacing it.
     */
    fun hideActivityBadge() {
        val menuView = navigation.getChildAt(0)
        if (menuView is BottomNavigationMenuView) {
            val itemView = menuView.getChildAt(1)
            if (itemView is BottomNavigationItemView) {
                itemView.removeView(activityBadgeView)
            }
        }
    }

    fun hideInboxBadge() {
        val menuView = navigation.getChildAt(0)
        if (menuView is BottomNavigationMenuView) {
            val itemView = menuView.getChildAt(3)
            if (itemView is BottomNavigationItemView) {
                itemView.removeView(inboxBadgeView)
            }
        }
    }


    /**
     * Only an event with a null or empty bookId finishes this activity.
     */
    @Subscribe
    fun onFinishEvent(event: BookIdEvent) {
        if (event.bookId.isNullOrEmpty()) {
            finish()
        }
    }

    /**
     * setIntent makes the new intent the current one, which checkDynamicLinks reads. An
     * updatedBalance flag switches to the payment tab before the usual handle-and-route sequence.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent?.getBooleanExtra("updatedBalance", false) == true) {
            selectPaymentTab()
        }
        pendingIntent = intent
        handleIntent(intent)
        routeIntent(intent)
    }

    /**
     * A signed-out user is sent to the launcher and this activity finishes. For a signed-in user,
     * the intent's data is opened either as a dynamic link or as a deep link, and a PopupModel
     * extra is shown if present.
     */
    private fun routeIntent(intent: Intent?) {
        if (presenter!!.isSignedIn) {
            intent?.dataString?.takeIf { it.isNotEmpty() }?.let {
                val s = it
                if (isDynamicLink(s)) {
                    checkDynamicLinks()
                } else {
                    buildDeepLinkIntent(s, this)?.let { startActivity(it) }
                }
            }
            val popUpModel = intent?.getSerializableExtra("PopUpModel") as PopupEvent?
            if (popUpModel != null) {
                showPopUp(popUpModel)
            }
        } else {
            startActivity(
                Intent(
                    applicationContext,
                    LauncherActivity::class.java
                )
            )
            finish()
        }
    }

    /**
     * Attaches only when shared ride is enabled and the presenter is a BaseViewModel.
     */
    override fun onResume() {
        super.onResume()
        if (presenter?.isSharedRideEnabled == true) {
            (presenter as? BaseViewModel)?.onAttach(this)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter!!.pausePolling()
    }

    /**
     * The booking state and preferences are cleared before super.onDestroy, and this runs on every
     * destroy of this activity.
     */
    override fun onDestroy() {
        presenter!!.bookingState.reset()
        presenter!!.preferences.clear()
        super.onDestroy()
    }

    /**
     * Reads the dynamic link from the activity's current intent, which onNewIntent replaces with
     * each new one. The campaign event is logged on every success, even when no link is present.
     */
    private fun checkDynamicLinks() {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                if (pendingDynamicLinkData != null) {
                    val deepLink: Uri? = pendingDynamicLinkData.link
                    openDynamicLink(this, deepLink.toString(), true)
                }

                val bundle = Bundle()
                bundle.putString("campaign", "cn")
                bundle.putString("medium", "cm")
                bundle.putString("source", "cs")
                mFirebaseAnalytics.logEvent("campaign_details", bundle)
            }
            .addOnFailureListener(this) { e: Exception ->
                Log.w(
                    "TAG",
                    "getDynamicLink:onFailure",
                    e
                )
            }
    }


    /**
     * This is a plain substring match anywhere in the data string.
     */
    private fun isDynamicLink(url: String): Boolean {
        return url.contains("links.example")
    }

    /**
     * Reads notification, share, booking-event and target-tab extras from the intent, then sets
     * pendingIntent to null. Every call overwrites pendingEvent, even with null when there is no
     * "event" extra.
     */
    fun handleIntent(intent: Intent?) {
        val fromNotification =
            intent?.getBooleanExtra("is_from_notification", false) == true
        val campaignId =
            intent?.getStringExtra("campaignId")
        // A campaign is tracked only when the intent came from a notification and has a non-empty
        // campaign id.
        if (fromNotification && !campaignId.isNullOrEmpty()) {
            presenter?.trackCampaign(campaignId)
        }
        intent?.getSerializableExtra("shareModel")?.let { serializable ->
            if (serializable is ShareModel) {
                presenter!!.handleShare(serializable, this)
            }
        }

        val event = intent?.getSerializableExtra("event") as? BookingParams
        pendingEvent = event
        // An actionMode of -1 means no action. With shared ride on, the native open methods act on
        // the event. Otherwise it is posted on the bus, preceded by transport params when
        // modeTransport is not -1.
        if (event != null && event.actionMode != -1) {
            if (presenter!!.isSharedRideEnabled) {
                handlePendingAction(event)
            } else {
                if (event.modeTransport != -1) {
                    selectHomeTab()
                    eventBus.post(toTransportParams(event))
                }
                eventBus.post(event)
            }
        }
        // Tabs are addressed by the strings "Home", "Activity" and "Wallet", as passed by
        // createIntent. Any other value is ignored.
        intent?.getStringExtra("toTab")?.let { tab ->
            when (tab) {
                "Home" -> selectHomeTab()
                "Activity" -> selectActivityTab()
                "Wallet" -> {
                    // The refresh is requested before the tab is selected. The safe cast skips it
                    // when page 2 is not a PaymentTabFragment.
                    if (intent.getBooleanExtra("checkToTopUp", false)) {
                        (getTabFragment(2) as? PaymentTabFragment)?.requestRefresh(true)
                    }
                    selectPaymentTab()
                }
            }

        }
        pendingIntent = null
    }

    /**
     * Registers handlers on three channels that share one engine's messenger. The request channel
     * answers data queries, the action channel opens native screens, and the merchant channel runs
     * location-based merchant queries.
     */
    private fun registerMethodHandlers() {
        val engine = flutterEngine
            ?: defaultFlutterEngine()

        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            ChannelType.REQUEST.rawValue
        ).setMethodCallHandler { call: MethodCall, result: Result ->
            Log.d("methodHandler", call.method)
            when (call.method) {
                RequestMethod.GET_WALLET_INFO.rawValue -> {
                    // With the wallet off, the reply is immediate and no wallet data is loaded.
                    if (!presenter!!.isWalletOn) {
                        val info = hashMapOf<String, Any?>(
                            "isWalletEnabled" to false
                        )
                        result.success(info)
                        return@setMethodCallHandler
                    }
                    fetchWalletInfo(result)
                }

                RequestMethod.GET_BOOKING_CARDS.rawValue -> sendBookingCards(result)

                RequestMethod.GET_SERVICES.rawValue -> {

                    // A finishing activity or a missing location gets a "gps" error. Otherwise
                    // nearby vehicles are fetched, and each config emitted is answered.
                    requestLocation { location ->
                        if (!isFinishing && location != null) {
                            presenter!!.fetchVehiclesNear(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                )
                            ).observe(
                                this,
                                Observer { config ->
                                    sendMenuTypes(config, result)
                                    // sendMenuTypes runs first, so enabledServices is filled
                                    // before routeIntent acts on the stored intent.
                                    routeIntent(pendingIntent)
                                }
                            )
                        } else {
                            result.error("gps", "", "")
                        }
                    }
                }

                // Every emission answers the same request: a null value as an error, otherwise the
                // result of toHashMap().
                RequestMethod.GET_MENU_FEED.rawValue -> {
                    presenter!!.menuFeed.observe(this, Observer { res ->
                        if (res == null) {
                            result.error("error", null, null)
                        } else {
                            result.success(res.toHashMap())
                        }
                    })
                }

                RequestMethod.GET_HOME.rawValue -> {
                    presenter!!.home.observe(this, Observer { homeData ->
                        homeData?.let {
                            result.success(homeData.toHashMap())
                        } ?: result.error("error", null, null)

                    })
                }

                RequestMethod.GET_POINT_INFO.rawValue -> observePointInfo(result)
                else -> result.notImplemented()
            }
        }

        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            ChannelType.ACTION.rawValue
        ).setMethodCallHandler { call: MethodCall, result: Result ->
            when (call.method) {
                ActionMethod.GOTO_SERVICE.rawValue -> {
                    // An empty argument list makes get(0) throw, and the catch turns that into
                    // null, which matches no service.
                    val service = try {
                        (call.arguments as? ArrayList<*>)?.get(0)
                    } catch (e: Throwable) {
                        null
                    }

                    when (service) {
                        "transport" -> openTransport()
                        "delivery" -> openDelivery()
                        "intercity" -> openIntercity()
                        "food" -> openFood(null)
                        "mart" -> openMart(null)
                        "quests" -> openEvents()
                    }
                    // Success is sent even when the service name is unknown or missing and nothing
                    // was opened.
                    result.success(true)
                }

                ActionMethod.GOTO_WALLET.rawValue -> {
                    selectPaymentTab(false)
                    result.success(true)
                }

                ActionMethod.GOTO_BOOK_DETAIL.rawValue -> {
                    // The first argument is converted with toString and opened as booking detail
                    // with request code 102.
                    val bookId = (call.arguments as ArrayList<*>)[0].toString()
                    val intent = Intent(this, MyBookDetailActivity::class.java).apply {
                        putExtra("bookId", bookId)
                    }
                    startActivityForResult(intent, 102)
                    result.success(true)
                }

                ActionMethod.OPEN_WEB_URL.rawValue -> {
                    // The first argument is the URL, and the web page opens with request code 1.
                    val url = (call.arguments as ArrayList<*>)[0].toString()
                    startActivityForResult(
                        FeedDetailActivity.createIntent(
                            this,
                            url
                        ), 1
                    )
                    result.success(true)
                }

                ActionMethod.OPEN_DEEP_LINK_URL.rawValue -> {
                    val url = (call.arguments as ArrayList<*>)[0].toString()
                    // Built once (a promotion link's code is saved as it is built), started when one matches.
                    buildDeepLinkIntent(url, this)?.let { startActivity(it) }
                    result.success(true)
                }

                ActionMethod.GOTO_POINT.rawValue -> {
                    openPointActivity()
                    result.success(true)
                }

                else -> result.notImplemented()
            }
        }

        // Only HOME_MERCHANTS is handled on the merchant channel; every other method gets
        // notImplemented.
        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            MerchantChannelType.REQUEST.rawValue
        ).setMethodCallHandler { call: MethodCall, result: Result ->
            if (MerchantMethod.HOME_MERCHANTS.rawValue == call.method) {
                runWithLocation(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    fun openPointActivity() {
        val i = Intent(this, PointActivity::class.java)
        startActivity(i)
    }


    /**
     * The call arguments are taken as the query body and sent with the resolved location, which
     * may be null. Each emitted result answers the request: a null result as an error, otherwise
     * as a map.
     */
    fun runWithLocation(call: MethodCall, result: Result) {
        requestLocation { res ->
            val body = call.arguments as HashMap<String, Any?>
            presenter!!.loadQueriedData(body, res)
                .observe(this, Observer { data ->
                    if (data == null) {
                        result.error("error", null, null)
                    } else {
                        result.success(
                            data.toHashMap()
                        )
                    }
                })
        }
    }

    /**
     * Each point info emission is answered through sendPointResult.
     */
    private fun observePointInfo(result: Result) {
        presenter!!.pointInfo.observe(
            this
        ) { pointInfoResponse ->
            sendPointResult(
                pointInfoResponse,
                result
            )
        }
    }


    /**
     * Acts only on a true success flag with a non-null pendingServiceTab. Tab 0 opens transport
     * and tab 1 opens delivery, each with the pending event, which is then cleared. Other tab
     * values do nothing.
     */
    private fun launchPendingService(fromFlutter: Boolean) {
        if (!fromFlutter || pendingServiceTab == null) {
            return
        }

        when (pendingServiceTab) {
            0 -> {
                startActivity(
                    TransportActivity.newIntent(
                        this,
                        pendingEvent?.let { toTransportParams(it) }
                    )
                )
                clearPendingEvent()
            }

            1 -> {
                startActivity(
                    DeliveryActivity.Companion().createIntent(
                        this,
                        0,
                        pendingEvent?.promoFromFCM,
                        pendingEvent?.serviceType
                    )
                )
                clearPendingEvent()
            }

            else -> Unit
        }
    }

    /**
     * Returns a new channel object for the receive channel on each call. Native code uses it to
     * push updates to Flutter.
     */
    private fun createMethodChannel(): MethodChannel {
        val engine = flutterEngine
            ?: defaultFlutterEngine()

        return MethodChannel(
            engine.dartExecutor.binaryMessenger,
            ChannelType.RECEIVE.rawValue
        )
    }
    /**
     * Holds a fixed five pages whose positions match the navigation indexes used in
     * setupBottomNavigation.
     */
    inner class HomeTabAdapter(manager: FragmentManager) : FragmentPagerAdapterBase<Fragment>(manager) {
        override fun getCount(): Int = 5

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // FlutterFragment.withCachedEngine needs an engine already stored in the
                    // engine cache under this id. destroyEngineWithFragment(true) ends that engine
                    // when the fragment is destroyed.
                    if (presenter!!.isSharedRideEnabled) {
                        FlutterFragment.withCachedEngine("mainAppFlutterEngine")
                            .destroyEngineWithFragment(true)
                            .build<FlutterFragment>()
                    } else {
                        BookingFormFragment()
                    }
                }

                1 -> BookingListFragment()
                2 -> {
                    // Position 2 is a PaymentTabFragment only when the wallet is on; otherwise
                    // it lists the payment methods.
                    // selectPaymentTab(true) casts getTabFragment(2) to PaymentTabFragment
                    // without a check, so that path assumes the wallet is on.
                    if (presenter!!.isWalletOn) {
                        PaymentTabFragment()
                    } else {
                        CardListFragment()
                    }
                }

                // Position 4, and any position outside 0 to 3, gives the account page.
                3 -> InboxTabFragment()
                else -> AccountTabFragment()
            }
        }
    }

    companion object {
        /**
         * The "to" value is read by handleIntent, which acts only on "Home", "Activity" or
         * "Wallet".
         */
        fun createIntent(context: Context, to: String): Intent {
            return Intent(context, HomeActivity::class.java)
                .putExtra("toTab", to)
        }
    }
}
