/*
 * Turns incoming booking, delivery, payment, wallet and call events into stored state and user
 * notifications. Most handlers look up the saved Book through AppDataSource and return quietly if
 * it is not there. They then write the new status or fields to both the in-memory Book and the
 * store, and build a localized message from string resources. Last, they pass the book or receipt
 * and the message to one NotificationHelper display method. Some handlers also remove the stored
 * ticket, delete the booking's calendar event, or tell the running VoIP service to drop the
 * booking. The class keeps no state of its own, so handlers share data only through the
 * AppDataSource they are given.
 */
package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.ralvalix.pegasus.data.source.QUpVoipImpl;
import com.mivitra.ashevilletaxi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Stateless holder of static handlers; every method is static, so callers can use the class
 * directly, and INSTANCE is only there for code that wants an object.
 */
public final class BookNotificationHelper {
    /**
     * The private constructor leaves this eager instance as the only one that can exist.
     */
    public static final BookNotificationHelper INSTANCE = new BookNotificationHelper();

    private BookNotificationHelper() {
    }

    /**
     * Chat messages are stored and shown only for bookings already in the store; a chat event for
     * an unknown book ID is dropped without saving.
     */
    public static void onChatMessage(ChatEvent chatEvent, AppDataSource dbSource, NotificationHelper notification, Context context) {
        String bookId = chatEvent.getBookId();
        if (dbSource.getBook(bookId) == null) {
            return;
        }
        String message;
        // The media type of the body picks the notification text: type 0 shows the image
        // placeholder string, type 1 the voice placeholder, and anything else shows the raw body
        // itself.
        switch (UtilsKt.getMediaType(chatEvent.getBody())) {
            case 0:
                message = context.getString(R.string.chat_image);
                break;
            case 1:
                message = context.getString(R.string.chat_voice);
                break;
            default:
                message = chatEvent.getBody();
        }
        // The saved message keeps the raw body, not the placeholder text, and is stamped with the
        // device's current time in milliseconds written as a decimal string.
        ChatMessage chatMessage = new ChatMessage(bookId, chatEvent.getId(), false, chatEvent.getBody(), String.valueOf(new Date().getTime()), 3);
        dbSource.saveChatMessage(chatMessage, bookId);
        notification.showChatNotification(bookId, message, chatMessage);
    }

    /**
     * A null book or an empty book ID skips both the insert and the notification, so nothing
     * partial is stored.
     */
    public static void onBookAccepted(Book book, AppDataSource dbSource, NotificationHelper notification, Context context) {
        if (book != null && !TextUtils.isEmpty(book.getBookId())) {
            dbSource.insertBook(book);
            // Prebooked reservations (status equal to Book.PRE) get the reservation wording; every
            // other status gets the plain accepted wording.
            String message = context.getString(book.getStatus() == Book.PRE ? R.string.request_reservation_accepted : R.string.request_accepted);
            notification.showTimeoutNotification(book, message);
        }
    }

    /**
     * Only a null subject is replaced by the default title; an empty subject string is passed
     * through as the title unchanged.
     */
    public static void onNewInbox(NewInboxPsgEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        String title = model.getSubject();
        // The default title is built by putting the app name string into the new-inbox format
        // string.
        if (title == null) {
            title = String.format(context.getString(R.string.new_inbox), context.getString(com.huawei.hms.maps.R.string.app_name));
        }
        // The unread-inbox flag is set before the notification is shown, so a screen opened from
        // the notification already sees it.
        dbSource.setNewInbox(true);
        notification.showInboxNotification(model, title, model.getImage());
    }

    /**
     * The ticket is removed as soon as the book is found, even when the event carries no receipt
     * and no notification follows.
     */
    public static void onNoShow(NoShowEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }
        dbSource.removeTicket(book.getBookId());
        Booking receipt = model.getTicketDetail();
        if (receipt == null) {
            return;
        }

        // When the event says a charge was made, the receipt total is formatted in the receipt's
        // currency and put into the charged wording; otherwise the plain no-show text is used.
        String message = model.getCharge()
                ? context.getString(R.string.booking_no_show_charged, FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal()))
                : context.getString(R.string.booking_no_show);
        
        // The receipt is marked as paid by the no-show rule before it is passed to the ticket
        // notification.
        receipt.setPaidBy("noshow");
        notification.showTicketNotification(receipt, message);

        // The VoIP service may not be running; it is told to forget the booking only when an
        // instance exists.
        VoiceIPService voipService = VoiceIPService.Companion.getInstance();
        if (voipService != null) {
            voipService.removeBook(model.getBookId());
        }
    }

    /**
     * Popup events need no stored state, so the model goes straight to the popup display together
     * with the context.
     */
    public static void onInfoMessage(PopupEvent model, NotificationHelper notification, Context context) {
        notification.showPopUpNotification(context, model);
    }

    /**
     * Moves a found book into its started status and shows a start message. The status chosen
     * depends on whether the book is food, shop-for-you, or has a merchant with the COP flag.
     */
    public static void onDriverStarted(StartedTripEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }

        String message;
        if (book.isDelivery()) {
            message = context.getString(R.string.driver_started_order);
        } else {
            message = context.getString(R.string.driver_start_trip);
        }

        // Both flags stay null when the data is missing. isCOP becomes false once a merchants list
        // exists and becomes true if any merchant has the flag.
        Boolean isCOP = null;
        Boolean isSfyDelivery = null;
        DeliveryInfo info = book.getDeliveryInfo();
        if (info != null) {
            ArrayList<DeliveryInfo.DeliveryPoint> merchants = info.getMerchants();
            if (merchants != null) {
                // An empty merchants list leaves isCOP false, not null, which is the value the
                // shop-for-you branch below needs.
                isCOP = false;
                Iterator<DeliveryInfo.DeliveryPoint> iterator = merchants.iterator();
                SEARCH:
                while (iterator.hasNext()) {
                    if (iterator.next().isCOP()) {
                        isCOP = true;
                        break SEARCH;
                    }
                }
            }
        }
        // isSfyDelivery stays null when there is no delivery info, so the second branch below
        // cannot match.
        if (info != null) {
            isSfyDelivery = info.isShopForYou();
        }
        // Food books take status 11 first. Example: shop-for-you with an empty merchants list
        // gives isCOP false, so status 7. The same book with a null merchants list leaves isCOP
        // null, so status 1.
        if (book.isFood()) {
            dbSource.updateStatus(model.getBookId(), 11);
            book.setStatus(11);
        } else if (Boolean.TRUE.equals(isSfyDelivery) && Boolean.FALSE.equals(isCOP)) {
            dbSource.updateStatus(model.getBookId(), 7);
            book.setStatus(7);
        } else {
            dbSource.updateStatus(model.getBookId(), 1);
            book.setStatus(1);
        }
        // Once the trip has started, the calendar event made for a prebooking is deleted by its
        // title.
        removeCalendarReminder(context, model.getBookId());
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Marks the book as moved out of normal dispatch, in memory and in the store, and then shows
     * the book-actions notification.
     */
    public static void onMarketplaceMoved(StoppedDispatchEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }
        // The in-memory flag is set so the book handed to the notification matches what was just
        // written to the store.
        book.setStoppedDispatch(true);
        dbSource.setStoppedDispatch(model.getBookId(), true);
        String message = context.getString(R.string.notify_move_to_market);
        notification.showBookActions(book, message);
    }

    /**
     * The boolean is passed through unchanged, so the caller decides whether this payment
     * notification is actually displayed.
     */
    public static void onPassengerPayByTng(PayByWalletEvent.PayByWalletInfo model, NotificationHelper notification, Context context, boolean isShowNotification) {
        String message = context.getString(R.string.passenger_pay_by_tng);
        notification.showTicketPaymentNotification(model, message, isShowNotification);
    }

    /**
     * Builds one wallet top-up message from the status, the source and the return code. Any server
     * error text is appended in brackets.
     */
    public static void onTopUpResult(PaymentStatusResponse model, NotificationHelper notificationManager, Context context) {
        String message;
        // The status check ignores case. Example: status "SUCCESS" with transaction ID "T1" gives
        // the success text with T1 filled in, and a null or empty ID gives the no-ID text.
        if ("success".equalsIgnoreCase(model.getStatus())) {
            if (TextUtils.isEmpty(model.getTransactionId())) {
                message = context.getString(R.string.topup_success_pax_noid);
            } else {
                message = context.getString(R.string.topup_success_pax, model.getTransactionId());
            }
        } else {
            // Failed top-ups from source "cc" look up a string resource for their return code
            // through ErrorCode; any other source uses the generic failure text.
            if ("cc".equals(model.getFrom())) {
                message = context.getString(ErrorCode.getErrorCode(model.getReturnCode()));
            } else {
                message = context.getString(R.string.topup_failed);
            }
        }
        // Example: message "Top-up failed" with error "declined" becomes "Top-up failed
        // (declined)", formatted with the default locale.
        CharSequence errorMessage = model.getErrorMessage();
        if (!TextUtils.isEmpty(errorMessage)) {
            message = String.format(Locale.getDefault(), "%s (%s)", message, errorMessage);
        }
        notificationManager.showWalletNotification(model, message);
    }

    /**
     * Starts the VoIP service and shows an incoming-call notification, but only for calls that are
     * recent enough.
     */
    public static void onVoipCall(IncomingCallEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        // A null timestamp counts as 0, which makes the age huge so the call is skipped. A
        // non-numeric timestamp makes Long.parseLong throw NumberFormatException out of this
        // method. Example: a call stamped exactly 30,000 ms ago is dropped because of >=, and one
        // stamped 29,999 ms ago is shown.
        long startTime = model.getTimestamp() == null ? 0 : Long.parseLong(model.getTimestamp());
        long currentTime = System.currentTimeMillis();
        // calls older than 30 seconds are ignored
        if (currentTime - startTime >= 30 * 1000) {
            return;
        }
        // The VoIP service is started before the notification so the call can be answered from it.
        QUpVoipImpl.Companion.startVoIPService(context, dbSource);
        String message = context.getString(R.string.voip_is_calling, model.getName());
        notification.showIncomingCall(message, model.getCallId(), model.getName());
    }

    /**
     * Stores a new remaining amount on the book and, if a ticket exists, on the ticket too, then
     * picks one of four messages.
     */
    public static void onRemainingAmountUpdated(UpdateRemainingAmountEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        String bookId = model.getBookId();
        Book book = dbSource.getBook(bookId);
        if (book == null) {
            return;
        }
        // The book is written back in full with the new amount before the ticket is read, so the
        // two stores update one after another.
        book.setRemainingAmount(model.getRemainingAmount());
        dbSource.updateBook(book);
        Booking ticket = dbSource.getTicket(bookId);
        if (ticket != null) {
            // A null ticket-side amount is stored as 0.0; the ticket total is replaced by the
            // event's total as given.
            ticket.setRemainingAmount(model.getRemainingAmountInTicket() == null ? 0.0 : model.getRemainingAmountInTicket());
            ticket.setTotal(model.getTotal());
            dbSource.updateTicket(ticket);
        }

        // Whether the estimated fare changed picks the pair of texts. An amount exactly 0.0 picks
        // the sufficient or no-remaining text, and any other value is formatted in the book's
        // currency.
        String message;
        if (model.getChangedEstimateFare()) {
            message = model.getRemainingAmount() == 0.0 ? context.getString(R.string.eta_change_and_sufficient, bookId) :
                    context.getString(R.string.eta_change_and_insufficient, bookId, FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), model.getRemainingAmount()));
        } else {
            message = model.getRemainingAmount() == 0.0 ? context.getString(R.string.no_remaining_amount, bookId) :
                    context.getString(R.string.notification_remaining_amount_updated, FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), model.getRemainingAmount()), bookId);
        }

        notification.showBookNotification(context, message, model);
    }

    /**
     * Balance events only show a fixed message together with the event model; nothing is stored.
     */
    public static void onWalletBalanceUpdated(UpdatedBalanceEvent model, NotificationHelper notification, Context context) {
        String message = context.getString(R.string.notify_updated_wallet_balance);
        notification.showBalanceNotification(context, message, model);
    }

    /**
     * The context and the no-store arguments are not used; the event data alone goes to the rich
     * notification.
     */
    public static void showNotification(NotifyEvent data, NotificationHelper notification, Context context) {
        notification.showRichNotification(data);
    }

    /**
     * Creates a calendar event at the book's pickup time with one reminder set the given number of
     * minutes before it. The event title comes from the same resource that removeCalendarReminder
     * searches for.
     */
    public static void addCalendarReminder(Context context, int reminderMinute, Book book) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // DateUtils parses the pickup time string, and its epoch milliseconds become the event
        // start.
        values.put(CalendarContract.Events.DTSTART, DateUtils.Instance.parse(book.getPickUpTime()).getTime());
        values.put(CalendarContract.Events.TITLE, context.getString(R.string.title_reminder, book.getBookId()));
        values.put(CalendarContract.Events.DESCRIPTION, book.getNote());
        values.put(CalendarContract.Events.EVENT_LOCATION, LocationFormatter.format(book.getPickup()));
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        values.put(CalendarContract.Events.DURATION, "+P0H");
        values.put(CalendarContract.Events.HAS_ALARM, true);
        // Without write-calendar permission nothing is inserted; the values built above are simply
        // dropped.
        if (DeviceUtils.lacksPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            return;
        }
        // A null URI means the provider did not create the event, so no reminder is added.
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try {
            String lastPathSegment = uri.getLastPathSegment();
            // The new event ID is the last path segment of the returned URI; a missing segment
            // gives ID 0.
            long eventId = lastPathSegment == null ? 0L : Long.parseLong(lastPathSegment);

            ContentValues reminderValues = new ContentValues();

            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.METHOD, 1);
            reminderValues.put(CalendarContract.Reminders.MINUTES, reminderMinute);

            // Any exception while parsing the ID or inserting the reminder is discarded. The event
            // row stays in the calendar without a reminder.
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        } catch (Exception ex) {}
    }

    /**
     * Deletes the calendar event whose title equals the reminder title made for this book ID, so
     * it finds events created by addCalendarReminder.
     */
    public static void removeCalendarReminder(Context context, String bookId) {
        String[] projection = new String[]{"_id"};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor;
        Uri uri = CalendarContract.Events.CONTENT_URI;
        // The title is passed as a bound argument rather than joined into the SQL, so quotes in
        // the formatted title cannot change the query.
        String selection = "((title = ?))";
        String[] selectionArgs = new String[]{context.getString(R.string.title_reminder, bookId)};
        // Without read-calendar permission the search is skipped entirely, so the event is not
        // deleted either.
        if (DeviceUtils.lacksPermission(context, Manifest.permission.READ_CALENDAR)) {
            return;
        }
        cursor = cr.query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return;
        }
        // Only the first matching row is deleted; other events with the same title are left in
        // place.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            context.getContentResolver().delete(eventUri, null, null);
        }
        cursor.close();
    }

    /**
     * A null or empty match list returns at once; otherwise each matched book ID is handled on its
     * own.
     */
    public static void onRideSharingMatched(MatchedBookingEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        List<MatchedBookingEvent.MatchedBookingItem> datas = model.getData();
        if (datas == null) {
            return;
        }
        if (datas.isEmpty()) {
            return;
        }
        // Book IDs missing from the store are skipped, so the number of notifications equals the
        // number of stored books among the matches.
        for (MatchedBookingEvent.MatchedBookingItem matched : datas) {
            Book book = dbSource.getBook(matched.getBookId());
            if (book == null) {
                continue;
            }
            String message = context.getString(R.string.book_ride_sharing_matched);
            notification.showTimeoutNotification(book, message);
        }
    }

    /**
     * Marks the order as accepted by the merchant, saves the book, and shows the merchant-accepted
     * message.
     */
    public static void onMerchantAccepted(MerchantAcceptedEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        MerchantAcceptedEvent.MerchantAcceptedInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        String bookId = info.getBookId();
        // A null book ID is looked up as the empty string, so the store receives a non-null key.
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        DeliveryInfo deliveryInfo = book.getDeliveryInfo();
        if (deliveryInfo != null) {
            ArrayList<DeliveryInfo.DeliveryPoint> merchants = deliveryInfo.getMerchants();
            // Only the first merchant is marked accepted.
            DeliveryInfo.DeliveryPoint merchant = merchants == null || merchants.isEmpty() ? null : merchants.get(0);
            if (merchant != null) {
                merchant.setAccepted(true);
            }
        }
        // The book is saved even when it has no delivery info or merchants, so the notification
        // always follows a write.
        dbSource.updateBook(book);
        String message = context.getString(R.string.merchant_accepted_order);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * The ticket detail must be present before the book is looked up; without it the event is
     * dropped and nothing is removed.
     */
    public static void onMerchantRejected(MerchantDeniedEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        MerchantDeniedEvent.MerchantDeniedInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        Booking ticket = info.getTicketDetail();
        if (ticket == null) {
            return;
        }
        String _bookId = info.getBookId();
        Book book = dbSource.getBook(_bookId == null ? "" : _bookId);
        if (book == null) {
            return;
        }

        String bookId = book.getBookId();
        // The stored ticket is removed by the book's own ID, and then the event's ticket detail is
        // shown as the receipt.
        dbSource.removeTicket(bookId);
        String message = context.getString(R.string.merchant_reject_order_pax);
        notification.showTicketNotification(ticket, message);

        // The VoIP service is given the ID from the outer model, while the book lookup above used
        // the ID from the inner info.
        VoiceIPService voipService = VoiceIPService.Companion.getInstance();
        if (voipService != null) {
            voipService.removeBook(model.getBookId());
        }
    }

    /**
     * Sets the marketplace flag in memory and in the store, then shows the move-to-marketplace
     * notification with both the event and the book.
     */
    public static void onMarketplaceMove(MovedToMarketplaceEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }
        book.setMarketplace(true);
        dbSource.setMarketplace(model.getBookId(), true);

        String message = context.getString(R.string.notify_move_to_market);
        notification.showMoveToMpNotification(context, message, model, book);
    }

    /**
     * A dispatch retry only changes status for prebooked books; all other statuses are left as
     * they are before the retry message is shown.
     */
    public static void onDispatchRetry(NoDriverEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }
        // A Book.PRE book is moved to status 0 both in memory and in the store, so the notified
        // book and the store agree.
        if (book.getStatus() == Book.PRE) {
            book.setStatus(0);
            dbSource.updateStatus(book.getBookId(), 0);
        }
        String message = context.getString(R.string.try_dispatch);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Copies the accepting driver, vehicle and trip data from the event onto the stored book, sets
     * the event's status, saves it, and may add a calendar reminder.
     */
    public static void onDriverAccepted(Boolean isCCBook, AcceptBooking model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        AcceptBooking.AcceptBookingInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        Book book = dbSource.getBook(info.getBookId());
        if (book == null) {
            return;
        }
        Boolean anotherAccepted = info.getAnotherAccepted();
        // The message is built from the stored status before it is overwritten below. The checks
        // run in order: a CC-assigned book, then a delivery, then the another-driver flag, then
        // status 1 or 6, then status 5. Example: status 5 on an intercity book gives the
        // driver-accepted text, and status 5 on any other book gives the another-driver text.
        String message = 
            Boolean.TRUE.equals(isCCBook) ? context.getString(R.string.order_assigned_by_cc, info.getBookId()) :
            (book.isDelivery()) ? context.getString(R.string.driver_accepted_order) :
            Boolean.TRUE.equals(anotherAccepted) ? context.getString(R.string.another_driver_accepted) :
            (book.getStatus()) == 1 ? context.getString(R.string.another_driver_accepted) :
            (book.getStatus()) == 6 ? context.getString(R.string.another_driver_accepted) :
            (book.getStatus()) == 5 ? (book.isIntercity() ? context.getString(R.string.driver_accepted) : context.getString(R.string.another_driver_accepted)) :
            context.getString(R.string.driver_accepted);
            
        // Offered and on-the-way-to-merchant times are copied only when the event has a time
        // block.
        AcceptBooking.TripTimes bookingTime = info.getTime();
        if (bookingTime != null) {
            book.setOfferedTime(bookingTime.getOffered());
            book.setOtwMerchantTime(bookingTime.getOtwMerchant());
        }
        DriverUpdateEvent data = info.getDrvInfo();
        if (data != null) {
            book.setLiked(data.getLiked());
            book.setPlateNumber(data.getPlateNumber());
            book.setDriverFirstName(data.getFirstName());
            book.setDriverLastName(data.getLastName());
            book.setDriverAvatar(data.getAvatar());
            book.setDriverPhone(data.getPhone());
            // The current time in milliseconds is appended to the avatar URL, so the stored URL
            // string is different on every accept.
            book.setVehicleAvatar(data.getVehicleAvatar() + "?&amp;" + System.currentTimeMillis());
            book.setVhcPhone(data.getVhcPhone());
            book.setVehicleMakeName(data.getVehicleMakeName());
            book.setVehicleModelName(data.getVehicleModelName());
            book.setTravelMode(data.getTravelMode());
            if (!TextUtils.isEmpty(data.getVhcColor())) {
                book.setVhcColor(data.getVhcColor());
            }
            if (!TextUtils.isEmpty(data.getEvpNumber())) {
                book.setDriverEvpNumber(data.getEvpNumber());
            }
            if (!TextUtils.isEmpty(data.getEvpExpiryDate())) {
                book.setDriverEvpExpiryDate(data.getEvpExpiryDate());
            }
            if (!TextUtils.isEmpty(data.getFleetId())) {
                book.setFleetId(data.getFleetId());
            }
            if (!TextUtils.isEmpty(data.getCaseNumber())) {
                book.setCaseNumber(data.getCaseNumber());
            }
            if (!TextUtils.isEmpty(data.getUserId())) {
                book.setDriverUserId(data.getUserId());
            }
            if (!TextUtils.isEmpty(data.getFleetId())) {
                book.setFleetId(data.getFleetId());
            }
            if (!TextUtils.isEmpty(data.getVhcId())) {
                book.setVhcId(data.getVhcId());
            }
            if (!TextUtils.isEmpty(data.getCompanyName())) {
                book.setCompanyName(data.getCompanyName());
            }
            if (data.getRating() != null) {
                book.setRating(data.getRating());
            }
            if (data.getVoipAccount() != null) {
                book.setVoipAccount(data.getVoipAccount());
            }
            if (data.getDestinations() != null) {
                book.setDestinations(data.getDestinations());
            }
        }
        // Currency symbol, token and currency ISO overwrite the book only when they are non-empty,
        // so blank values keep the existing ones.
        if (!TextUtils.isEmpty(info.getCurrencySymbol())) {
            book.setCurrencySymbol(info.getCurrencySymbol());
        }
        if (!TextUtils.isEmpty(info.getToken())) {
            book.setToken(info.getToken());
        }
        if (!TextUtils.isEmpty(info.getCurrencyISO())) {
            book.setCurrencyISO(info.getCurrencyISO());
        }
        if (info.getDispatch3rd() != null) {
            book.setDispatch3rd(info.getDispatch3rd());
        }
        // The reminder check uses the status stored before this event, because the status is only
        // replaced further down.
        if (book.getStatus() == Book.PRE) {
            // The alert minutes from the inner info win; when that value is null, the top-level
            // model's value is used, cast to int.
            int alerTime = (int) (info.getPaxAppAlert() == null ? model.getPaxAppAlert() : info.getPaxAppAlert());
            addCalendarReminder(context, alerTime, book);
        }

        if (info.getIntercityInfo() != null) {
            book.setIntercityInfo(info.getIntercityInfo());
        }
        if (info.getOfferedInfo() != null) {
            book.setOfferedInfo(info.getOfferedInfo());
        }

        // The estimate value becomes 0 when the request, the estimate or its value is missing.
        AcceptBooking.Request request = info.getRequest();
        AcceptBooking.Estimate estimate = request == null ? null : request.getEstimate();
        long estimateValue = 0;
        if (estimate != null) {
            Long estimateVal = estimate.getEstimateValue();
            if (estimateVal != null) {
                estimateValue = estimateVal;  
            }
        }
        book.setEstimateValue(estimateValue);
        // The event status replaces the stored one only after the message and the reminder have
        // used the old status.
        book.setStatus(info.getStatus());
        dbSource.updateBook(book);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Applies a different driver's data to the book, saves it, and shows the another-driver
     * message.
     */
    public static void onAnotherDriverAccepted(DriverUpdateEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        String bookId = model.getBookId();
        DriverUpdateEvent data = model.getDrvInfo();
        Book book = dbSource.getBook(bookId);
        if (book == null) {
            return;
        }
        // Without driver data the book is still saved unchanged and the message is still shown.
        // Unlike onDriverAccepted, the VoIP account is not copied here.
        if (data != null) {
            book.setLiked(data.getLiked());
            book.setPlateNumber(data.getPlateNumber());
            book.setDriverFirstName(data.getFirstName());
            book.setDriverLastName(data.getLastName());
            book.setDriverAvatar(data.getAvatar());
            book.setDriverPhone(data.getPhone());
            book.setVehicleAvatar(data.getVehicleAvatar() + "?&amp;" + System.currentTimeMillis());
            book.setVhcPhone(data.getVhcPhone());
            book.setVehicleMakeName(data.getVehicleMakeName());
            book.setVehicleModelName(data.getVehicleModelName());
            book.setTravelMode(data.getTravelMode());
            if (!TextUtils.isEmpty(data.getVhcColor())) {
                book.setVhcColor(data.getVhcColor());
            }
            if (!TextUtils.isEmpty(data.getEvpNumber())) {
                book.setDriverEvpNumber(data.getEvpNumber());
            }
            if (!TextUtils.isEmpty(data.getEvpExpiryDate())) {
                book.setDriverEvpExpiryDate(data.getEvpExpiryDate());
            }
            if (!TextUtils.isEmpty(data.getFleetId())) {
                book.setFleetId(data.getFleetId());
            }
            if (!TextUtils.isEmpty(data.getCaseNumber())) {
                book.setCaseNumber(data.getCaseNumber());
            }
            if (!TextUtils.isEmpty(data.getUserId())) {
                book.setDriverUserId(data.getUserId());
            }
            if (!TextUtils.isEmpty(data.getFleetId())) {
                book.setFleetId(data.getFleetId());
            }
            if (!TextUtils.isEmpty(data.getVhcId())) {
                book.setVhcId(data.getVhcId());
            }
            if (!TextUtils.isEmpty(data.getCompanyName())) {
                book.setCompanyName(data.getCompanyName());
            }
            if (data.getRating() != null) {
                book.setRating(data.getRating());
            }
            if (data.getDestinations() != null) {
                book.setDestinations(data.getDestinations());
            }
        }
        dbSource.updateBook(book);
        String message = context.getString(R.string.another_driver_accepted);
        notification.showMessageNotification(message, book);
    }

    /**
     * Sets status 6 in the store and in memory before the arrival notification is shown.
     */
    public static void onDriverArrived(ArriveEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }
        dbSource.updateStatus(model.getBookId(), 6);
        book.setStatus(6);
        String message = context.getString(R.string.driver_arrived);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * The book is found through the inner info's ID, and the status update is keyed by the outer
     * model's ID.
     */
    public static void onDriverArrivedBuyer(ArrivedBuyerEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        ArrivedBuyerEvent.ArrivedBuyerInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        String bookId = info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        // The status is written by updateStatus and then again as part of the full updateBook
        // save.
        dbSource.updateStatus(model.getBookId(), 6);
        book.setStatus(6);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_arrived_buyer);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Same flow as the buyer arrival, but it sets status 7 and uses the merchant-arrival text.
     */
    public static void onDriverArrivedMerchant(ArrivedMerchantEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        ArrivedMerchantEvent.ArrivedMerchantInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        String bookId = info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        dbSource.updateStatus(model.getBookId(), 7);
        book.setStatus(7);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_arrived_merchant);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Marks the matching delivery recipient as arrived, records an arrival time for the book, and
     * sets status 8.
     */
    public static void onDriverArrivedRecipient(ArrivedRecipientEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        ArrivedRecipientEvent.ArrivedRecipientInfo info = model.getInfo();
        String bookId = info == null ? null : info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        DeliveryInfo deliveryInfo = book.getDeliveryInfo();
        DeliveryInfo.DeliveryPoint recipient = null;
        if (deliveryInfo != null) {
            Iterable<DeliveryInfo.DeliveryPoint> recipients = deliveryInfo.getRecipients();
            // Breaking out of the labelled if leaves the whole block, so the reset to null below
            // runs only when the loop finds no match.
            searchRecipient:
            if (recipients != null) {
                for (DeliveryInfo.DeliveryPoint item_: recipients) {
                    ArrivedRecipientEvent.ArrivedRecipientInfo info2 = model.getInfo();
                    // Recipients are matched by order number with Objects.equals, so a null order
                    // on both the recipient and the event also counts as a match.
                    if (Objects.equals(item_.getOrder(), info2 == null ? null : info2.getOrder())) {
                        recipient = item_;
                        break searchRecipient;
                    }
                }
                recipient = null;
            }
        }
        if (recipient != null) {
            recipient.setStatus("arrived");
        }

        ArrivedRecipientEvent.ArrivedRecipientInfo info3 = model.getInfo();
        String time = info3 == null ? null : info3.getTime();
        ArrayList<DeliveryInfo.DeliveryPoint> recipients1 = deliveryInfo == null ? null : deliveryInfo.getRecipients();
        int totalRecipients = 0;
        if (recipients1 != null) {
            totalRecipients = recipients1.size();
        }

        // Food books and single-recipient orders store the time as the first arrival. With more
        // recipients, the second time is stored only once allRecipientArrived holds, which is
        // checked after this recipient was marked arrived.
        if (book.isFood()) {
            book.setArrivedRecipient1Time(time);
        } else {
            if (totalRecipients == 1) {
                book.setArrivedRecipient1Time(time);
            } else {
                if (book.allRecipientArrived()) {
                    book.setArrivedRecipient2Time(time);
                }
            }
        }
        // Status 8 is written even when no recipient matched the event's order.
        dbSource.updateStatus(model.getBookId(), 8);
        book.setStatus(8);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_arrived_recipient);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Same flow as the buyer arrival: status 6 in the store and in memory, then the sender-arrival
     * text.
     */
    public static void onDriverArrivedSender(ArrivedSenderEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        ArrivedSenderEvent.ArrivedSenderInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        String bookId = info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        dbSource.updateStatus(model.getBookId(), 6);
        book.setStatus(6);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_arrived_sender);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Resets the intercity trip status to 0, sets the book status to "confirmed", and saves the
     * book before showing a cancel message with the route zones.
     */
    public static void onIntercityCancelled(CanceledTripEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        CanceledTripEvent.CanceledTripInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        Book book = dbSource.getBook(info.getBookId());
        if (book == null) {
            return;
        }
        IntercityInfo intercityInfo = book.getIntercityInfo();
        if (intercityInfo != null) {
            intercityInfo.setStatus(0);
        }
        // This overload takes a status string, unlike the numeric statuses set elsewhere in this
        // class.
        book.setStatus("confirmed");
        dbSource.updateBook(book);
        IntercityInfo _intercityInfo = book.getIntercityInfo();
        // The book is already saved by now, so missing intercity info only skips the notification.
        if (_intercityInfo == null) {
            return;
        }
        // Null zone names become empty strings, so the message shows blanks instead of the text
        // "null".
        String zone1 = _intercityInfo.getRouteFromZone();
        if (zone1 == null) {
            zone1 = "";
        }
        String zone2 = _intercityInfo.getRouteToZone();
        if (zone2 == null) {
            zone2 = "";
        }
        String message = context.getString(R.string.inform_cancel_intercity_booking, zone1, zone2);
        notification.showBookStatusNotification(book, message);
    }

    /**
     * Removes the ticket and the calendar event, fills the event's receipt from the stored book,
     * and picks the message by who cancelled.
     */
    public static void onBookCancelled(BookCancelResponse model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        BookCancelResponse.CancelInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        Book book = dbSource.getBook(info.getBookId());
        if (book == null) {
            return;
        }

        // Ticket and calendar cleanup happen before the receipt check, so they run even when no
        // receipt comes with the event.
        String bookId = info.getBookId();
        dbSource.removeTicket(bookId);
        removeCalendarReminder(context, bookId);
        Booking receipt = info.getTicketDetail();
        if (receipt == null) {
            return;
        }
        // Pickup, destination and extra stops on the receipt are formatted from the stored book's
        // locations, not from the event.
        receipt.setDeliveryInfo(info.getDeliveryInfo());
        String address = LocationFormatter.format(book.getPickup());
        receipt.setPickup(address);
        BookingLocation dropAddress = book.getDestination();
        if (dropAddress != null) {
            receipt.setDestination(LocationFormatter.format(dropAddress));
        }

        // Each extra stop keeps only its address; the other two fields of ExtraDestination are
        // left null.
        Iterable<BookingLocation> stops = book.getExtraDestinations();
        if (stops != null) {
            ArrayList<ExtraDestination> extraDestinations = new ArrayList<>();
            for (BookingLocation stop_ : stops) {
                extraDestinations.add(new ExtraDestination(stop_.getAddress(), null, null));
            }
            receipt.setExtraDestination$app_ashevilleRelease(extraDestinations);
        }

        // Example: first "Ana" and last "Lee" gives "Ana Lee". An empty or null first name is used
        // as it is, so the name is empty or null and the last name is not added.
        String drvName = TextUtils.isEmpty(book.getDriverFirstName()) ? book.getDriverFirstName() : String.format("%s %s", book.getDriverFirstName(), book.getDriverLastName());
        receipt.setDriverFirstName(book.getDriverFirstName());
        receipt.setDriverLastName(book.getDriverLastName());
        receipt.setDriverName(drvName);
        receipt.setCanceller(info.getCanceller());
        receipt.setTransactionStatus("canceled");

        String canceller = info.getCanceller();
        // Lowercasing with Locale.US gives the same keys on every device locale, for example on a
        // Turkish locale where "I" would otherwise lower to a dotless i.
        String cancellerKey = canceller == null ? null : canceller.toLowerCase(Locale.US);
        String message;
        // an unknown or missing canceller falls through to the default branch
        switch (cancellerKey == null ? "" : cancellerKey) {
            case "timeout":
                message = context.getString(R.string.book_canceled_by_wb, bookId, address);
                break;
            case "corpad":
                message = context.getString(R.string.booking_canceled_by_corpadmin, bookId, address);
                break;
            case "webbooking":
                message = context.getString(R.string.book_canceled_by_wb, bookId, address);
                break;
            case "cc":
                message = receipt.getDelivery() ? context.getString(R.string.order_canceled_by_cc, bookId, address)
                        : context.getString(R.string.booking_canceled_by_cc, bookId, address);
                break;
            case "driver":
                message = context.getString(R.string.book_canceled_by_driver, bookId, address);
                break;
            case "api":
                message = context.getString(R.string.booking_canceled_by_api, bookId, address);
                break;
            case "dmc":
                message = context.getString(R.string.booking_canceled_by_dmc, bookId, address);
                break;
            case "merchant":
                message = context.getString(R.string.merchant_reject_order_pax);
                break;
            // Every unknown canceller, including the passenger case, marks the receipt as paid by
            // the driver before checking for a charge.
            default:
                receipt.setPaidBy("driver");
                if (info.getCharge()) {
                    receipt.setTechFee(info.getTechFee());
                    // The tech fee is set first so that getTechFee returns the event value.
                    // Example: total 12.50 and tech fee 1.50 give subtotal and fare 11.00 each.
                    receipt.setSubTotal(receipt.getTotal() - receipt.getTechFee());
                    receipt.setFare(receipt.getTotal() - receipt.getTechFee());
                    message = context.getString(R.string.confirm_cancel_book_charge, FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal()));
                } else {
                    message = context.getString(R.string.booking_cancel);
                }
        }

        // The VoIP service is told to drop the booking only after the receipt notification is
        // shown.
        notification.showTicketNotification(receipt, message);

        VoiceIPService voipService = VoiceIPService.Companion.getInstance();
        if (voipService != null) {
            voipService.removeBook(bookId);
        }
    }

    /**
     * Maps the payment return code to a message, stores it on the model, and shows it with the
     * book; the caller decides whether a dialog appears.
     */
    public static void onPaymentResult(ChangePaymentMethodEvent model, AppDataSource dbSource, NotificationHelper notification, Context context, boolean isShowDialog) {
        Book book = dbSource.getBook(model.getBookId());
        if (book == null) {
            return;
        }

        String message;
        // Each listed code has its own text; any other code falls to the generic completion-error
        // text.
        switch (model.getReturnCode()) {
            case 515:
                message = context.getString(R.string.pre_auth_pax_error, model.getPreAuthAmount(), model.getTotalAmount());
                break;
            case 201:
                message = context.getString(R.string.tng_payment_fail);
                break;
            case 527:
                message = context.getString(R.string.error_527);
                break;
            case 519:
                message = context.getString(R.string.warning_wallet_balance);
                break;
            case 528:
                message = context.getString(R.string.card_auth_required, book.getBookId());
                break;
            case 113:
                // Code 113 asks for card authentication only when the model has a client secret;
                // without one it shows the driver-payment-failed text.
                message = TextUtils.isEmpty(model.getClientSecret()) ? context.getString(R.string.driver_payment_failed) : context.getString(R.string.card_auth_required, book.getBookId());
                break;
            case 543:
                message = context.getString(R.string.error_pay_extra_amount_by_ewallet, model.getPreAuthAmount(), model.getTotalAmount());
                break;
            default:
                message = context.getString(R.string.error_complete_payment);
        }
        // The message is saved on the model so the payment notification and anything that reads
        // the model later get the same text.
        model.setMsg(message);
        notification.showPaymentNotification(book, message, isShowDialog, model);
    }

    /**
     * After the book is found through the inner info, status 7 is written to the store and in
     * memory, then the cash-collected text is shown.
     */
    public static void onDriverCollectedCash(CollectedCashEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        CollectedCashEvent.CollectedCashInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        String bookId = info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        dbSource.updateStatus(model.getBookId(), 7);
        book.setStatus(7);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_collected_cash);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Records goods pickup: food books get the booked time, every recipient is set to "booked",
     * and the book moves to status 8.
     */
    public static void onDriverCollectedGoods(CollectedGoodsEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        CollectedGoodsEvent.CollectedGoodsInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        String bookId = info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }

        CollectedGoodsEvent.CollectedGoodsInfo info2 = model.getInfo();
        String time = info2 == null ? null : info2.getTime();
        if (book.isFood()) {
            book.setBookedRecipientTime(time);
        }

        // All recipients are reset to "booked" together, whatever status each had before.
        Iterable<DeliveryInfo.DeliveryPoint> recipients = book.getDeliveryInfo() == null ? null : book.getDeliveryInfo().getRecipients();
        if (recipients != null) {
            for (DeliveryInfo.DeliveryPoint recipient : recipients) {
                recipient.setStatus("booked");
            }
        }

        dbSource.updateStatus(model.getBookId(), 8);
        book.setStatus(8);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_collected_goods);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Clears the pending flag, removes the ticket, and shows the receipt with a message chosen by
     * delivery type, pending state, payer, and excess amounts.
     */
    public static void onBookCompleted(CompleteEvent model, AppDataSource dbSource, NotificationHelper notification, Context context, boolean isShowDialog) {
        // The flag is cleared before the receipt check, so it is cleared even when the event has
        // no receipt.
        if (dbSource.hasPendingFlag()) {
            dbSource.clearPendingFlag();
        }
        CompleteEvent.CompleteInfo info = model.getInfo();
        Booking receipt = info == null ? null : info.getTicket();
        if (receipt == null) {
            return;
        }

        receipt.setAvatar(model.getInfo() == null ? null : model.getInfo().getAvatar());

        String message;
        String bookId = receipt.getBookId();
        // The notification gets a new Book made from the receipt's ID rather than the stored one,
        // so it carries only that ID as far as this code sets it.
        Book book = new Book(bookId);
        dbSource.removeTicket(bookId);

        // Delivery receipts use the order texts; a pending receipt takes priority over the
        // completed text in both branches.
        if (receipt.getDelivery()) {
            if (receipt.isPending()) {
                message = context.getString(R.string.order_payment_pending_pax, bookId);
            } else {
                CompleteEvent.CompleteInfo info2 = model.getInfo();
                Integer paymentBy = info2 == null ? null : info2.getPaymentBy();
                // paymentBy equal to 0 picks the completed-by-CC text; a null value falls to the
                // next check.
                if (paymentBy != null && paymentBy == 0) {
                    message = context.getString(R.string.order_completed_by_cc, bookId);
                } else {
                    message = context.getString(R.string.order_completed);
                }
            }
        } else if (receipt.isPending()) {
            message = String.format(context.getString(R.string.book_payment_pending_pax), bookId);
        } else {
            CompleteEvent.CompleteInfo info2 = model.getInfo();
            Integer paymentBy = info2 == null ? null : info2.getPaymentBy();
            if (paymentBy != null && paymentBy == 0) {
                message = context.getString(R.string.booking_completed_by_cc);
            } else if (receipt.getChangedAmount() > 0) {
                dbSource.updateFlagWLBL(true);
                String amount = FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getChangedAmount());
                message = context.getString(R.string.inform_excess_pax, amount);
            } else if (receipt.getTransferredAmount() > 0) {
                dbSource.updateFlagWLBL(true);
                String amount = FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTransferredAmount());
                message = context.getString(R.string.inform_excess_pax, amount);
            } else {
                message = context.getString(R.string.book_completed);
            }
        }

        notification.showReceiptNotification(book, receipt, message, isShowDialog);

        VoiceIPService voipService = VoiceIPService.Companion.getInstance();
        if (voipService != null) {
            voipService.removeBook(bookId);
        }
    }

    /**
     * Marks the recipient whose order matches the event as delivered, sets status 8, saves the
     * book and shows the delivered text.
     */
    public static void onDriverDelivered(DeliveredEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        DeliveredEvent.DeliveredInfo info = model.getInfo();
        String bookId = info == null ? null : info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        DeliveryInfo deliveryInfo = book.getDeliveryInfo();
        DeliveryInfo.DeliveryPoint recipient = null;
        if (deliveryInfo != null) {
            Iterable<DeliveryInfo.DeliveryPoint> recipients = deliveryInfo.getRecipients();
            // As in onDriverArrivedRecipient, the labelled break skips the null reset, so
            // recipient stays set only when a match was found.
            searchRecipient:
            if (recipients != null) {
                for (DeliveryInfo.DeliveryPoint item_: recipients) {
                    DeliveredEvent.DeliveredInfo info2 = model.getInfo();
                    if (Objects.equals(item_.getOrder(), info2 == null ? null : info2.getOrder())) {
                        recipient = item_;
                        break searchRecipient;
                    }
                }
                recipient = null;
            }
        }
        if (recipient != null) {
            recipient.setStatus("delivered");
        }
        dbSource.updateStatus(model.getBookId(), 8);
        book.setStatus(8);
        dbSource.updateBook(book);
        String message = context.getString(R.string.driver_delivered);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Handles a dispatch timeout for a book found through the inner info's ID.
     */
    public static void onDispatchTimeout(DispatchTimeoutEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        DispatchTimeoutEvent.DispatchTimeoutInfo info = model.getInfo();
        String bookId = info == null ? null : info.getBookId();
        Book book = dbSource.getBook(bookId == null ? "" : bookId);
        if (book == null) {
            return;
        }
        // The store gets the timeout flag, while the in-memory book only has its stopped-dispatch
        // flag cleared, and that book is what gets shown.
        dbSource.setTimeoutDispatch(book.getBookId(), true);
        book.setStoppedDispatch(false);
        String message = context.getString(R.string.timeout_dispatch);
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Events without info are dropped; nothing is stored.
     */
    public static void onPassTopUp(DriverTopUpEvent model, NotificationHelper notification, Context context) {
        DriverTopUpEvent.DriverTopUpInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        // A null changed amount is formatted as 0.0 in the event's currency.
        String message = context.getString(R.string.driver_topup_for_pass_success, FormatUtils.INSTANCE.formatCurrency(info.getCurrencyISO(), info.getChangedAmount() == null ? 0.0 : info.getChangedAmount()));
        notification.showTopUpNotification(message);
    }

    /**
     * Driver top-ups use exactly the same message and display as top-ups for a pass.
     */
    public static void onDriverTopUp(DriverTopUpEvent model, NotificationHelper notification, Context context) {
        onPassTopUp(model, notification, context);
    }

    /**
     * Merges an edit onto the stored book: each field in the edit data replaces the stored one
     * only when it is present. Then the book is saved and the edited message is shown.
     */
    public static void onBookEdited(EditBookingEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        EditBookingEvent.EditBookingInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        Book book = dbSource.getBook(info.getBookId());
        if (book == null) {
            return;
        }
        Book data = info.getDt();
        if (data == null) {
            return;
        }
        
        // A non-null list replaces the whole extra-destination list, so an empty list clears all
        // stops.
        List<BookingLocation> extraDestinations = data.getExtraDestinations();
        if (extraDestinations != null) {
            book.setExtraDestinations(extraDestinations);
        }
    
        BookingLocation pos = data.getDestination();
        // A destination or pickup without geo coordinates is ignored, so the stored location
        // stays.
        if ((pos == null ? null : pos.getGeo()) != null) {
            book.setDestination(pos);
        }
        pos = data.getPickup();
        if ((pos == null ? null : pos.getGeo()) != null) {
            book.setPickup(pos);
        }
        if (!TextUtils.isEmpty(data.getVehicleTypeRequest())) {
            book.setVehicleTypeRequest(data.getVehicleTypeRequest());
        }
        if (!TextUtils.isEmpty(data.getNote())) {
            book.setNote(data.getNote());
        }
        if (!TextUtils.isEmpty(data.getVehicleType())) {
            book.setVehicleType(data.getVehicleType());
        }
        if (data.getStoppedDispatch() != null) {
            book.setStoppedDispatch(data.getStoppedDispatch());
        }
        if (!TextUtils.isEmpty(data.getPickUpTime())) {
            book.setPickUpTime(data.getPickUpTime());
        }
        if (data.getTip() != null) {
            book.setTip(data.getTip());
        }
        if (data.getPromoInfo() != null) {
            book.setPromoInfo(data.getPromoInfo());
        }
        if (data.getBookAddServices() != null) {
            book.setBookAddServices(data.getBookAddServices());
        }
        // A payment type of 0 counts as not set and keeps the stored type.
        if (data.getPaymentType() != 0) {
            book.setPaymentType(data.getPaymentType());
        }
        if (data.getPaxNumber() != null) {
            book.setPaxNumber(data.getPaxNumber());
        }
        if (data.getLuggageNumber() != null) {
            book.setLuggageNumber(data.getLuggageNumber());
        }
        if (data.getBookETA() != null) {
            book.setBookETA(data.getBookETA());
        }
        // Instructions are merged field by field onto the existing note, and a new NoteData is
        // created when the book has none.
        if (data.getInstructions() != null) {
            NoteData instructions = book.getInstructions();
            if (instructions == null) {
                instructions = new NoteData();
            }
            if (data.getInstructions().getContent() != null) {
                instructions.setContent(data.getInstructions().getContent());
            }
            if (data.getInstructions().getImages() != null) {
                instructions.setImages(data.getInstructions().getImages());
            }
            book.setInstructions(instructions);
        }
        // The book is saved only after all fields are merged, in one full updateBook call.
        dbSource.updateBook(book);
        String message = context.getString(R.string.booking_edited_by_cc, info.getBookId());
        notification.showTimeoutNotification(book, message);
    }

    /**
     * Removes the ticket, shows a delivery or ride incident text without a dialog flag, and drops
     * the booking from the VoIP service.
     */
    public static void onIncident(IncidentEvent model, AppDataSource dbSource, NotificationHelper notification, Context context) {
        IncidentEvent.IncidentInfo info = model.getInfo();
        if (info == null) {
            return;
        }
        Book book = dbSource.getBook(info.getBookId());
        if (book == null) {
            return;
        }
        String bookId = book.getBookId();
        // The ticket is removed by the stored book's ID, while the VoIP call below uses the ID
        // from the event info.
        dbSource.removeTicket(bookId);
        String message = book.isDelivery() ? context.getString(R.string.order_incident, book.getBookId()) : context.getString(R.string.booking_incident);
        notification.showBookUpdateNotification(book, message, false);

        VoiceIPService voipService = VoiceIPService.Companion.getInstance();
        if (voipService != null) {
            voipService.removeBook(info.getBookId());
        }
    }
}
