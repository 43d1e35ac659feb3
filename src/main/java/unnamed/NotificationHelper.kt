/*
 * Turns booking, payment, chat, call, wallet, inbox and campaign events into Android
 * notifications, or into a screen opened at once when the app is in the foreground. It also posts
 * matching events on the injected bus so that open screens can refresh. Most methods build an
 * Intent for the target screen and pass it to showNotification, which wraps it in a PendingIntent
 * and posts it on "channel_01" under the tag "direct_tag". The id chosen per call (a hashCode or
 * the current time) decides whether a new notification replaces an older one or stacks beside it.
 * The call and campaign paths build their own notifications, and lastIntent is the only state
 * shared across calls.
 */
package unnamed

import android.app.LauncherActivity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.BigPictureStyle
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationManagerCompat
import com.huawei.hms.maps.R
import com.ralvalix.pegasus.BaseApplication
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity
import com.ralvalix.pegasus.ui.messages.MessagesActivity
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity
import com.ralvalix.pegasus.ui.voip.CallActivity
import unnamed.PayByWalletEvent.PayByWalletInfo
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import javax.inject.Inject
import org.linphone.core.Call

/**
 * The injected context is resolved on every use through context2, and bus receives the events that
 * each show method posts before or after notifying.
 */
class NotificationHelper @Inject constructor(private val context: Context, private val bus: ActivityNavigator) {
    companion object {
        /**
         * Shared across all instances; the payment, receipt and update paths set it when the app
         * is not active, and each later qualifying call overwrites it.
         */
        var lastIntent: Intent? = null
    }

    /**
     * When the injected context is the BaseApplication, returns whatever its currentContext()
     * yields, falling back to the application itself when that is null. Callers test the runtime
     * type of this value against activity classes to decide between opening a screen and posting a
     * notification.
     */
    private val context2: Context
        get() {
            var context2 = context
            if (context2 is BaseApplication) {
                context2 = context2.currentContext() ?: context
            }
            return context2
        }

    /**
     * Marks the book with status -1 and posts both a status event and an id event before
     * notifying; bookId must be non-null or the !! throws before anything is shown.
     */
    fun showBookStatusNotification(book: Book, message: String) {
        val intent = Intent()
        book.msg = message
        book.updateStatus = -1
        bus.post(BookStatusEvent(book))
        bus.post(BookIdEvent(book.bookId!!))
        intent.setClass(context2, HomeActivity::class.java)
        // Using book.hashCode() as the id means a later notification for an equal book replaces
        // this one rather than stacking.
        showNotification(book.hashCode(), message, intent)
    }

    /**
     * Either opens the payment-completed screen directly or posts a notification for it, and posts
     * data on the bus in both branches.
     */
    fun showPaymentNotification(book: Book, message: String, isAppActive: Boolean, data: ChangePaymentMethodEvent) {
        val mContext = context2
        val intent: Intent = PaymentCompletedActivity.createIntent(book.isDelivery, mContext, book.bookId!!, message, 1, data)
        // Example: in the foreground while some other screen is current, the screen is started
        // with NEW_TASK|CLEAR_TOP and the method returns without a notification; if the current
        // context is already PaymentCompletedActivity, it falls through to notify.
        if (mContext !is PaymentCompletedActivity && mContext !is LauncherActivity && DeviceUtils.isAppInForeground(mContext)) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
            bus.post(data)
            return
        }
        // Only a background, inactive app records the intent, so later code can reopen the screen
        // that was missed.
        if (!isAppActive && mContext !is PaymentCompletedActivity) {
            lastIntent = intent
        }
        showNotification(book.hashCode(), message, intent)
        bus.post(data)
    }

    /**
     * The chat message is posted on the bus first, so an open chat screen receives it whichever
     * branch runs.
     */
    fun showChatNotification(bookId: String, msg: String, receiveMessage: ChatMessage) {
        bus.post(receiveMessage)
        val mContext = context2
        if (DeviceUtils.isAppInForeground(mContext)) {
            // Avoids starting a second copy of the chat screen when it is already current;
            // NEW_TASK is needed because mContext may be the application rather than an activity.
            if (mContext !is MessagesActivity) {
                val intent = Intent(MessagesActivity.createIntent(mContext, bookId))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
        } else {
            val intent = Intent(MessagesActivity.createIntent(mContext, bookId))
            // Keying the id by bookId.hashCode() collapses repeated chat messages for one booking
            // into a single notification.
            showNotification(bookId.hashCode(), msg, intent, null)
        }
    }

    /**
     * Posts a notification with two buttons that both open the booking detail screen, told apart
     * by the "from" extra (3 for wait, 2 for cancel); tapping the body acts like the wait button.
     */
    fun showBookActions(book: Book, msg: String) {
        val mContext = context2
        book.msg = msg
        bus.post(BookStatusEvent(book))
        val intent2 = Intent(context2, MyBookDetailActivity::class.java)
        intent2.putExtra("bookId", book.bookId)
        intent2.putExtra("is_from_notification", true)
        intent2.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent2.putExtra("from", 3)
        // Both intents target the same activity, and PendingIntent matching ignores extras, so the
        // distinct request codes 3 and 4 keep the two buttons from sharing one PendingIntent and
        // the same "from" value.
        val piWait = PendingIntent.getActivity(mContext, 3, intent2, PendingIntent.FLAG_CANCEL_CURRENT)
        val intent3 = Intent(context2, MyBookDetailActivity::class.java)
        intent3.putExtra("bookId", book.bookId)
        intent3.putExtra("is_from_notification", true)
        intent3.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent3.putExtra("from", 2)
        val piCancel = PendingIntent.getActivity(mContext, 4, intent3, PendingIntent.FLAG_CANCEL_CURRENT)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val appTitle = mContext.getString(R.string.app_name)
        val bigTextStyle = BigTextStyle()
        bigTextStyle.setBigContentTitle(appTitle)
        bigTextStyle.bigText(msg)
        val mBuilder = NotificationCompat.Builder(mContext, "channel_01")
        mBuilder.setTicker(msg)
        mBuilder.setContentTitle(appTitle)
        mBuilder.setContentText(msg)
        mBuilder.setSmallIcon(com.mivitra.ashevilletaxi.R.drawable.ic_notify)
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(soundUri)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.setStyle(bigTextStyle)
        mBuilder.addAction(android.R.color.transparent, mContext.getString(com.mivitra.ashevilletaxi.R.string.wait), piWait)
        mBuilder.addAction(android.R.color.transparent, mContext.getString(com.mivitra.ashevilletaxi.R.string.cancel_book), piCancel)
        mBuilder.setContentIntent(piWait) //default action
        val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The tag and the book hash together identify the notification, so a repeat for the same
        // book replaces it.
        mNotificationManager.notify("direct_tag", book.hashCode(), mBuilder.build())
    }

    /**
     * Unlike most callers, passes an image URL, so this notification may show a big picture.
     */
    fun showInboxNotification(notification: NewInboxPsgEvent, msg: String, imageUrl: String?) {
        val intent3 = Intent(context2, InboxDetailActivity::class.java).putExtra("notification", notification)
        bus.post(InboxEvent(notification))
        // The current time truncated to Int gives a fresh id per call, so inbox notifications
        // stack instead of replacing each other.
        showNotification(System.currentTimeMillis().toInt(), msg, intent3, imageUrl)
    }

    /**
     * Common builder for the simple notifications: app name as title, the message as expanded
     * text, default sound and vibration, auto-cancel on tap.
     */
    fun showNotification(id: Int, mess: String, intent2: Intent, imageUrl: String? = null) {
        // The download runs on the calling thread, so a call with a URL blocks until it finishes;
        // a null URL or any failure gives a null bitmap and a text-only notification.
        val girOverlay = downloadBitmap(imageUrl)
        // Mutates the caller's intent, so the opened screen can tell it was launched from a
        // notification.
        intent2.putExtra("is_from_notification", true)
        val mContext = context2
        // Request code 0 with FLAG_CANCEL_CURRENT builds a fresh PendingIntent carrying this
        // intent's current extras, replacing any earlier matching one.
        val contentIntent = PendingIntent.getActivity(mContext, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT)

        // Set Sound
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        //Set Title
        val appTitle = mContext.getString(R.string.app_name)
        val bigTextStyle = BigTextStyle()
        bigTextStyle.setBigContentTitle(appTitle)
        bigTextStyle.bigText(mess)
        val mBuilder = NotificationCompat.Builder(mContext, "channel_01")
        mBuilder.setTicker(mess)
        mBuilder.setContentTitle(appTitle)
        mBuilder.setContentText(mess)
        mBuilder.setSmallIcon(com.mivitra.ashevilletaxi.R.drawable.ic_notify)
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(soundUri)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.setStyle(bigTextStyle)
        mBuilder.setContentIntent(contentIntent)
        // With an image, the picture style replaces the text style; the collapsed view shows the
        // image as the large icon.
        if (girOverlay != null) {
            val bigPictureStyle = BigPictureStyle()
            bigPictureStyle.bigPicture(girOverlay)
            // Clearing the big large icon keeps the expanded view from showing the same image
            // twice.
            bigPictureStyle.bigLargeIcon(null as Bitmap?)
            mBuilder.setLargeIcon(girOverlay)
            mBuilder.setStyle(bigPictureStyle)
        }
        val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify("direct_tag", id, mBuilder.build())
    }

    /**
     * Builds a public, high-priority, ongoing call notification whose full-screen intent can open
     * the call screen straight away.
     */
    fun showCallNotification(msg: String, intent: Intent, context: Context) {
        val contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        // Set Sound
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        //Set Title
        val appTitle = context.getString(R.string.app_name)
        val bigTextStyle = BigTextStyle()
        bigTextStyle.setBigContentTitle(appTitle)
        bigTextStyle.bigText(msg)
        val mBuilder = NotificationCompat.Builder(context, "channel_01")
        mBuilder.setTicker(msg)
        mBuilder.setContentTitle(appTitle)
        mBuilder.setContentText(msg)
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        mBuilder.setSmallIcon(com.mivitra.ashevilletaxi.R.drawable.ic_notify)
        mBuilder.setPriority(NotificationManagerCompat.IMPORTANCE_HIGH)
        mBuilder.setAutoCancel(true)
        mBuilder.setOngoing(true)
        mBuilder.setSound(soundUri)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.setStyle(bigTextStyle)
        mBuilder.setContentIntent(contentIntent)
        // The same PendingIntent serves as both tap target and full-screen intent, so both open
        // the identical call screen.
        mBuilder.setFullScreenIntent(contentIntent, true)
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This fixed id is the one cancelDirectNotification removes, so the two methods must keep
        // it in step.
        mNotificationManager.notify("direct_tag", -1961529314, mBuilder.build())
    }

    /**
     * Opens the call screen immediately and also posts the call notification with the same intent,
     * so the call can still be reached if the screen is left.
     */
    fun showIncomingCall(msg: String, phoneNumber: String?, ringingNumber: String?) {
        val mContext = context2
        val intent = CallActivity.newIntent(mContext, Call.State.IncomingReceived, phoneNumber, ringingNumber)
        mContext.startActivity(intent)
        showCallNotification(msg, intent, mContext)
    }

    fun showWalletNotification(model: PaymentStatusResponse, msg: String) {
        val mContext = context2
        val intent = HomeActivity.createIntent(mContext, "Wallet")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The payment id's hash is the notification id, so updates for one payment replace each
        // other; the top-up event is posted after notifying.
        showNotification(model.id.hashCode(), msg, intent, null)
        bus.post(TopupEvent(true, TopupEvent.TopupEventStatus.NOTIFY))
    }

    fun showTopUpNotification(msg: String) {
        val mContext = context2
        val intent = HomeActivity.createIntent(mContext, "Wallet")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Using the message hash as the id means an identical message replaces its earlier
        // notification.
        showNotification(msg.hashCode(), msg, intent, null)
    }

    /**
     * Marks the book with status -5 and posts it, then picks a target screen from the receipt.
     */
    fun showReceiptNotification(book: Book, receipt: Booking, message: String, isAppActive: Boolean) {
        val mContext = context2
        book.msg = message
        book.updateStatus = -5
        bus.post(BookStatusEvent(book))
        // Example: changedAmount 2.5 opens the wallet tab; changedAmount 0 takes the
        // payment-completed path below, which follows the same foreground rules as
        // showPaymentNotification.
        if (receipt.changedAmount > 0) {
            val intent = HomeActivity.createIntent(mContext, "Wallet")
            showNotification(receipt.hashCode(), message, intent, null)
        } else {
            val intent: Intent = PaymentCompletedActivity.createIntent(receipt.delivery, mContext, book.bookId!!, message)
            if (mContext !is PaymentCompletedActivity && mContext !is LauncherActivity && DeviceUtils.isAppInForeground(mContext)) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mContext.startActivity(intent)
                return
            }
            if (!isAppActive && mContext !is PaymentCompletedActivity) {
                lastIntent = intent
            }
            showNotification(receipt.hashCode(), message, intent, null)
        }
    }

    fun showTicketNotification(receipt: Booking, message: String) {
        // receipt.bookId must be non-null; a minimal Book is built from it just to carry status -1
        // on the bus.
        val booking = Book(receipt.bookId!!)
        booking.updateStatus = -1
        bus.post(BookStatusEvent(booking))
        bus.post(ReceiptEvent(receipt, message))
        val mContext = context2
        val intent = Intent(mContext, ReceiptActivity::class.java).putExtra("model", receipt)
        showNotification(receipt.hashCode(), message, intent, null)
    }

    /**
     * Handles wallet payment of a ticket; the model is posted on the bus in both branches.
     */
    fun showTicketPaymentNotification(model: PayByWalletInfo, message: String, isAppActive: Boolean) {
        val mContext = context2
        // A missing ticket or bookId returns at once, so neither a notification nor the bus post
        // happens.
        val intent: Intent = PaymentCompletedActivity.createIntent(model.ticket?.delivery, mContext, model.ticket?.bookId ?: return, message, 2, model)
        // Unlike showPaymentNotification, there is no check of the current screen's type, so a
        // foreground app always gets the screen started.
        if (DeviceUtils.isAppInForeground(mContext)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
        } else {
            if (!isAppActive && mContext !is PaymentCompletedActivity) {
                lastIntent = intent
            }
            showNotification(System.currentTimeMillis().toInt(), message, intent, null)
        }
        bus.post(model)
    }

    /**
     * Same two-button layout as showBookActions, but it marks the book as moved and sends an
     * "action" extra (0 for wait, 1 for cancel); the passed context, not context2, builds the
     * PendingIntents and resolves strings.
     */
    fun showMoveToMpNotification(context: Context, msg: String, model: MovedToMarketplaceEvent, book: Book) {
        book.msg = msg
        book.movetoMP = true
        bus.post(BookStatusEvent(book))
        val intent2 = Intent(context2, MyBookDetailActivity::class.java)
        intent2.putExtra("bookId", book.bookId)
        intent2.putExtra("is_from_notification", true)
        intent2.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent2.putExtra("action", 0)
        val piWait = PendingIntent.getActivity(context, 3, intent2, PendingIntent.FLAG_CANCEL_CURRENT)
        val intent3 = Intent(context2, MyBookDetailActivity::class.java)
        intent3.putExtra("bookId", book.bookId)
        intent3.putExtra("is_from_notification", true)
        intent3.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent3.putExtra("action", 1)
        val piCancel = PendingIntent.getActivity(context, 4, intent3, PendingIntent.FLAG_CANCEL_CURRENT)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val appTitle = context.getString(R.string.app_name)
        val bigTextStyle = BigTextStyle()
        bigTextStyle.setBigContentTitle(appTitle)
        bigTextStyle.bigText(msg)
        val mBuilder = NotificationCompat.Builder(context, "channel_01")
        mBuilder.setTicker(msg)
        mBuilder.setContentTitle(appTitle)
        mBuilder.setContentText(msg)
        mBuilder.setSmallIcon(com.mivitra.ashevilletaxi.R.drawable.ic_notify)
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(soundUri)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.setStyle(bigTextStyle)
        mBuilder.addAction(android.R.color.transparent, context.getString(com.mivitra.ashevilletaxi.R.string.wait), piWait)
        mBuilder.addAction(android.R.color.transparent, context.getString(com.mivitra.ashevilletaxi.R.string.cancel_book), piCancel)
        mBuilder.setContentIntent(piWait) //default action
        // The wait action is also the full-screen intent, so it can open the booking screen
        // directly.
        mBuilder.setFullScreenIntent(piWait, true)
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify("direct_tag", book.hashCode(), mBuilder.build())
    }

    /**
     * Marks the book as timed out with status -6 before notifying, so listeners see the change
     * first.
     */
    fun showTimeoutNotification(book: Book, msg: String) {
        book.msg = msg
        book.updateStatus = -6
        book.timeout = true
        bus.post(BookStatusEvent(book))
        val intent2 = Intent(context2, MyBookDetailActivity::class.java)
        intent2.putExtra("bookId", book.bookId)
        showNotification(book.hashCode(), msg, intent2, null)
    }

    fun showMessageNotification(message: String, book: Book) {
        bus.post(BookStatusEvent(book))
        val intent2 = Intent()
        intent2.setClass(context2, HomeActivity::class.java)
        // A fresh time-based id per call means these messages stack.
        showNotification(System.currentTimeMillis().toInt(), message, intent2, null)
    }

    fun showBookNotification(context: Context, mess: String, model: UpdateRemainingAmountEvent) {
        bus.post(model)
        val intent = Intent(context, MyBookDetailActivity::class.java)
        intent.putExtra("bookId", model.bookId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The booking id comes from the event, and the intent uses the passed context.
        showNotification(System.currentTimeMillis().toInt(), mess, intent, null)
    }

    fun showBookDetailNotification(book: Book, msg: String) {
        book.msg = msg
        val intent2 = Intent(context2, MyBookDetailActivity::class.java)
        intent2.putExtra("bookId", book.bookId)
        showNotification(book.hashCode(), msg, intent2, null)
    }

    /**
     * Sets lastIntent whenever the app is inactive, with no check of the current screen, and
     * notifies before posting status -4.
     */
    fun showBookUpdateNotification(book: Book, message: String, isAppActive: Boolean) {
        val mContext = context2
        val intent: Intent = PaymentCompletedActivity.createIntent(book.isDelivery, mContext, book.bookId!!)
        if (!isAppActive) {
            lastIntent = intent
        }
        showNotification(book.hashCode(), message, intent, null)
        book.msg = message
        book.updateStatus = -4
        bus.post(BookStatusEvent(book))
    }

    fun showBalanceNotification(context: Context, message: String, model: UpdatedBalanceEvent) {
        bus.post(TopupEvent(true, null))
        val intent = Intent()
        intent.putExtra("updatedBalance", true)
        // The "updatedBalance" extra lets the home screen tell this launch apart; a top-up event
        // with a null status is posted first.
        intent.setClass(context2, HomeActivity::class.java)
        showNotification(System.currentTimeMillis().toInt(), message, intent, null)
    }

    /**
     * Uses the passed context for the foreground test: in the foreground the popup event goes only
     * to the bus, otherwise a notification carries it to the home screen.
     */
    fun showPopUpNotification(context: Context, response: PopupEvent) {
        if (DeviceUtils.isAppInForeground(context)) {
            // show foreground popup
            bus.post(response)
        } else {
            // show system notification
            val mContext = context
            val intent2 = Intent(mContext, HomeActivity::class.java)
            intent2.putExtra("PopUpModel", response)
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A null message becomes an empty string; the popup id's hash keeps one notification
            // per popup.
            showNotification(response.id.hashCode(), response.message ?: "", intent2, null)
        }
    }

    /**
     * Downloads the thumbnail unconditionally (null or failed gives null) and the large image only
     * when its URL is non-empty.
     */
    fun showRichNotification(model: NotifyEvent) {
        // download bitmap
        val thumbnail = downloadBitmap(model.thumbnail)

        val largeImage = model.image
        if (!largeImage.isNullOrEmpty()) {
            val largeBitmap = downloadBitmap(largeImage)
            // notification
            postCampaignNotification(model, largeBitmap, thumbnail)
        } else {
            postCampaignNotification(model, null, thumbnail)
        }
    }

    /**
     * Posts a campaign notification on "channel_03" with its own sound handling and image layout.
     */
    private fun postCampaignNotification(model: NotifyEvent, largeImage: Bitmap?, thumbnail: Bitmap?) {
        val deeplink = model.deeplink
        val mContext = context2
        val intent: Intent?
        intent = if (!deeplink.isNullOrEmpty()) {
            // deeplink
            buildDeepLinkIntent(deeplink, mContext)
        } else {
            null
        }
        // Without a deeplink, or when buildDeepLinkIntent returns null, nothing is posted and no
        // sound is played.
        if (intent == null) {
            // do nothing
            return
        }
        if (!model.campaignId.isNullOrEmpty()) {
            intent.putExtra("campaignId", model.campaignId)
        }
        intent.putExtra("is_from_notification", true)
        val contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val soundUri: Uri
        // Example: sound "noti_3" resolves to raw/sound_3 in this package; any other value,
        // including null, uses the default notification sound.
        when (model.sound) {
            "noti_1" -> {
                soundUri = Uri.parse("android.resource://" + mContext.packageName + "/raw/sound_1")
            }

            "noti_2" -> {
                soundUri = Uri.parse("android.resource://" + mContext.packageName + "/raw/sound_2")
            }

            "noti_3" -> {
                soundUri = Uri.parse("android.resource://" + mContext.packageName + "/raw/sound_3")
            }

            "noti_4" -> {
                soundUri = Uri.parse("android.resource://" + mContext.packageName + "/raw/sound_4")
            }

            "noti_5" -> {
                soundUri = Uri.parse("android.resource://" + mContext.packageName + "/raw/sound_5")
            }

            else -> {
                // Set Sound
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }
        }
        // The sound is played here by hand; any failure is printed and the notification is still
        // posted.
        try {
            val r = RingtoneManager.getRingtone(mContext.applicationContext, soundUri)
            r.play()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Create a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channelName = "Notification"
            // Creating a channel that already exists leaves its importance and sound unchanged and
            // only updates its name and description.
            val channel = NotificationChannel("channel_03", channelName, importance)
            channel.description = "Rider notification"
            // The channel and the builder are both silent, so the ringtone played above is the
            // only sound.
            channel.setSound(null, null)
            val notificationManager = mContext.getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(channel)
        }

        val bigPictureStyle = BigPictureStyle()
        bigPictureStyle.bigPicture(largeImage)
        // Despite its name, this is a picture style that hides the large icon when expanded; it is
        // used only by the default image mode.
        val bigTextStyle = BigPictureStyle()
        bigTextStyle.bigPicture(largeImage)
        bigTextStyle.bigLargeIcon(null as Bitmap?)
        val bigBodyStyle = BigTextStyle()
        bigBodyStyle.setBigContentTitle(model.title)
        bigBodyStyle.bigText(model.body)
        val mBuilder = NotificationCompat.Builder(mContext, "channel_03")
        mBuilder.setTicker(model.title)
        mBuilder.setContentTitle(model.title)
        mBuilder.setContentText(model.body)
        mBuilder.setSmallIcon(com.mivitra.ashevilletaxi.R.drawable.ic_notify)
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(null)
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
        mBuilder.setStyle(bigBodyStyle)
        mBuilder.setContentIntent(contentIntent) //default action

        // set icon
        if (largeImage != null) {
            // Only matters when a large image was downloaded. Example: "Small" lowercases to
            // "small", giving the thumbnail (or the image) as the icon with the text style;
            // "large" drops the icon and shows the picture; null or any other value shows the icon
            // with the picture style that hides it when expanded.
            if (model.imageMode?.lowercase(Locale.US) == "small") {
                // small image
                if (thumbnail != null) {
                    mBuilder.setLargeIcon(thumbnail)
                } else {
                    mBuilder.setLargeIcon(largeImage)
                }
            } else if (model.imageMode?.lowercase(Locale.US) == "large") {
                // large-image
                mBuilder.setLargeIcon(null as Bitmap?)
                mBuilder.setStyle(bigPictureStyle)
            } else {
                // small image notification default
                if (thumbnail != null) {
                    mBuilder.setLargeIcon(thumbnail)
                } else {
                    mBuilder.setLargeIcon(largeImage)
                }
                mBuilder.setStyle(bigTextStyle)
            }
        }

        val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A time-based id means every campaign notification stacks.
        mNotificationManager.notify("direct_tag", System.currentTimeMillis().toInt(), mBuilder.build())
    }

    fun showWalletMessage(msg: String) {
        val mContext = context2
        val intent = HomeActivity.createIntent(mContext, "Wallet")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        showNotification(System.currentTimeMillis().toInt(), msg, intent, null)
    }

    fun showMissedCallNotification() {
        val mContext = context2
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val mess = mContext.getString(com.mivitra.ashevilletaxi.R.string.voip_missed_call)
        // The fixed id means each missed-call notification replaces the previous one.
        showNotification(3045982, mess, intent, null)
    }

    /**
     * Returns null for a null or malformed URL, a network error, or data that BitmapFactory cannot
     * decode, since every Throwable is swallowed.
     */
    private fun downloadBitmap(url: String?): Bitmap? {
        var inputStream: InputStream? = null
        var bitmap: Bitmap? = null
        try {
            val con = URL(url).openConnection() as HttpURLConnection
            con.doInput = true
            con.connect()
            inputStream = con.inputStream
            bitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: Throwable) {
        }
        return bitmap
    }

    fun cancelDirectNotification() {
        val mContext = context2
        val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same tag and fixed id as showCallNotification, so it removes only the call
        // notification.
        mNotificationManager.cancel("direct_tag", -1961529314)
    }
}
