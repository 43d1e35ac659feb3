/*
 * Maps booking records and chat messages to and from two tables, Book and Message, in an SQLCipher
 * database that the caller hands in. Whole Book objects are written through toContentValues and
 * read back only through cursorToBook, so those two must agree on column names and encodings.
 * Flags are the text "true"/"false", enums are ordinals, nested objects are Gson JSON and geo
 * arrays are [lng, lat]. Narrow update methods change a few columns of one row, matched by bookId
 * or messageID, and many later methods only forward to these under a second name.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds no per-call state. Every database method takes the database as an argument, and none
 * starts a transaction, so the caller decides how calls are grouped and committed.
 */
public final class BookDao {

    /**
     * The one shared instance. insertBooks calls through it rather than through this, which is the
     * same object.
     */
    public static final BookDao instance = new BookDao();
    /** The name LocalStore calls it by. */
    public static final BookDao Companion = instance;

    /**
     * A null list issues no update at all, so the stored exDes text stays as it was. An empty list
     * is still serialized and written, in the same encoding toContentValues uses for exDes.
     */
    public final void updateExtraDestinations(
            SQLiteDatabase db,
            String bookId,
            List<BookingLocation> extraDestinations
    ) {
        // Kotlin's parameter checks throw a NullPointerException at once on a null db or bookId,
        // before any ContentValues are built. Most public methods below begin with the same kind
        // of check.
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();

        if (extraDestinations != null) {
            values.put("exDes", BookingLocation.Companion.serialize(extraDestinations));
            // The update sits inside the null check, so an empty ContentValues never reaches
            // db.update.
            db.update("Book", values, "bookId=?", new String[]{bookId});
        }
    }

    /**
     * Sets m_status on the message row whose messageID matches. If no row matches, nothing is
     * written and nothing is reported. The upsert methods write 3 for received and 0 for sent, and
     * replaceMessages deletes rows holding 1.
     */
    public final void updateMessageStatus(
            SQLiteDatabase db,
            String messageId,
            int status
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messageId, "messageId");

        ContentValues values = new ContentValues();
        values.put("m_status", status);

        db.update("Message", values, "messageID=?", new String[]{messageId});
    }

    /**
     * The note itself must be non-null: the Kotlin check throws before any write, so a note cannot
     * be cleared to NULL through this method.
     */
    public final void updateNote(
            SQLiteDatabase db,
            String bookId,
            String note
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(note, "note");

        ContentValues values = new ContentValues();
        values.put("note", note);

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * paymentType is always written. A null cardMask or cardType is left out of the ContentValues,
     * so that column keeps its stored value instead of being cleared. updateBookDetails, by
     * contrast, writes nulls through.
     */
    public final void updatePaymentInfo(
            SQLiteDatabase db,
            String bookId,
            int paymentType,
            String cardMask,
            String cardType
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("paymentType", paymentType);

        if (cardMask != null) {
            values.put("cardMask", cardMask);
        }

        if (cardType != null) {
            values.put("cardType", cardType);
        }

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * The flag is stored as the text "true"/"false" because cursorToBook reads it with
     * "true".equals. Storing 1/0 here would read back as false.
     */
    public final void updateShareLocation(
            SQLiteDatabase db,
            String bookId,
            boolean isShareLocation
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("isShareLocationByBook", isShareLocation ? "true" : "false");

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * The status written here decides whether getActiveBookId, getFirstActiveBookId,
     * hasActiveRegularBook, getFirstPendingBookId and the status queries below pick the book up.
     */
    public final void updateStatus(
            SQLiteDatabase db,
            String bookId,
            int status
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("status", status);

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * getFirstPendingBookId matches stoppedDispatch against the text "false". Writing "true" here
     * therefore removes a status-0 book from that lookup.
     */
    public final void updateStoppedDispatch(
            SQLiteDatabase db,
            String bookId,
            boolean stopped
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("stoppedDispatch", stopped ? "true" : "false");

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * status is set to 3 on every call, even when destinationAddress is null and no address column
     * changes. d_country is not written, so it keeps its earlier value.
     */
    public final void updateDestinationAddress(
            SQLiteDatabase db,
            String bookId,
            BookingLocation destinationAddress
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("status", 3);

        if (destinationAddress != null) {
            values.put("d_address", destinationAddress.getAddress());
            // geo is stored as [lng, lat]
            double[] geo = destinationAddress.getGeo();
            // Index 1 goes to d_lat and index 0 to d_lng. For geo {2.5, 48.1} the row gets d_lng
            // 2.5 and d_lat 48.1, which cursorToBook rebuilds in the same array order. A null geo
            // puts SQL NULL in both columns.
            values.put("d_lat", geo == null ? null : geo[1]);
            double[] geo1 = destinationAddress.getGeo();
            values.put("d_lng", geo1 == null ? null : geo1[0]);
            values.put("d_zip_code", destinationAddress.getZipCode());
            // Gson turns null address details into the text "null", which fromJson in cursorToBook
            // parses back to null.
            values.put("d_address_detail", new Gson().toJson(destinationAddress.getAddressDetails()));
        }

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * Same "true"/"false" text encoding as the other flags; cursorToBook restores it through
     * setTimeout.
     */
    public final void updateTimeout(
            SQLiteDatabase db,
            String bookId,
            boolean timeout
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("timeout", timeout ? "true" : "false");

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * tip is an integer column read back with getInt. updateBookCount writes the same column.
     */
    public final void updateTip(
            SQLiteDatabase db,
            String bookId,
            int tip
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("tip", tip);

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * Stored as "true"/"false" text; cursorToBook treats anything other than "true" as false.
     */
    public final void updateMarketplace(
            SQLiteDatabase db,
            String bookId,
            boolean marketplace
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("marketplace", marketplace ? "true" : "false");

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * The whole TranslatedMessage is stored as Gson JSON in translatedMessage, and getMessages
     * parses it back into the same class.
     */
    public final void updateTranslatedMessage(
            SQLiteDatabase db,
            String messageId,
            TranslatedMessage translatedModel
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messageId, "messageId");
        Intrinsics.checkNotNullParameter(translatedModel, "translatedModel");

        ContentValues values = new ContentValues();
        values.put("translatedMessage", new Gson().toJson(translatedModel));

        db.update("Message", values, "messageID=?", new String[]{messageId});
    }

    /**
     * getMessages turns this column into a boolean with > 0. Any positive value reads as true; 0
     * or a negative value reads as false.
     */
    public final void updateTranslated(
            SQLiteDatabase db,
            String messageId,
            int translated
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messageId, "messageId");

        ContentValues values = new ContentValues();
        values.put("translated", translated);

        db.update("Message", values, "messageID=?", new String[]{messageId});
    }

    /**
     * Inserts without looking for an existing row with the same bookId. updateBook is the path
     * that changes a stored book, and the paging queries group by bookId, so repeated rows show
     * once there.
     */
    public final void saveBook(SQLiteDatabase db, Book book) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(book, "book");

        this.insertBook(db, book);
    }

    /**
     * Inserts one book at a time, with no transaction around the loop. An exception partway
     * through leaves the books before it stored.
     */
    public final void insertBooks(SQLiteDatabase db, List<Book> books) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(books, "books");

        for (Book book : books) {
            instance.insertBook(db, book);
        }
    }

    /**
     * Update first, then insert: the update by messageID returns the number of matched rows, and a
     * new row is inserted only when none matched. A repeated delivery of the same id therefore
     * rewrites the row instead of adding a second one. Received messages get isSender 0 and
     * m_status 3, the pair hasUnreadMessages looks for.
     */
    public final void upsertReceivedMessage(
            SQLiteDatabase db,
            ChatMessage model,
            String bookId
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("messageID", model.getId());
        values.put("time", model.getTime());
        values.put("message", model.getMessage());
        values.put("isSender", 0);
        values.put("bookId", bookId);
        values.put("m_status", 3);

        int updatedRows = db.update("Message", values, "messageID=?", new String[]{model.getId()});
        if (updatedRows == 0) {
            db.insert("Message", null, values);
        }
    }

    /**
     * Same update-then-insert as upsertReceivedMessage, but marks the row as sent, with isSender 1
     * and m_status 0. updateMessageStatus can move it on later.
     */
    public final void upsertSentMessage(
            SQLiteDatabase db,
            ChatMessage model,
            String bookId
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("messageID", model.getId());
        values.put("time", model.getTime());
        values.put("message", model.getMessage());
        values.put("isSender", 1);
        values.put("m_status", 0);
        values.put("bookId", bookId);

        int updatedRows = db.update("Message", values, "messageID=?", new String[]{model.getId()});
        if (updatedRows == 0) {
            db.insert("Message", null, values);
        }
    }

    /**
     * First drops every message whose m_status is 1, across all books, then upserts each given
     * message by messageID. Rows with other statuses that are absent from the list are kept.
     * isSender is stored as 1/0, and bookId comes from each message rather than from a parameter.
     */
    public final void replaceMessages(
            SQLiteDatabase db,
            List<ChatMessage> messages
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messages, "messages");

        db.delete("Message", "m_status=?", new String[]{"1"});

        for (ChatMessage message : messages) {
            ContentValues values = new ContentValues();
            values.put("messageID", message.getId());
            values.put("time", message.getTime());
            values.put("message", message.getMessage());
            values.put("isSender", message.isSender() ? 1 : 0);
            values.put("m_status", message.getStatus());
            values.put("bookId", message.getBookId());

            int updatedRows = db.update("Message", values, "messageID=?", new String[]{message.getId()});
            if (updatedRows == 0) {
                db.insert("Message", null, values);
            }
        }
    }

    public final void deleteAllBooks(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The where clause "1" is true for every row, so all Book rows are deleted. The Message
        // table is left untouched.
        db.delete("Book", "1", null);
    }

    /**
     * The three category deletes split Book rows by which JSON column is set: deliveryInfo_new,
     * intercityInfo, or neither. A row with both set is removed by either of the first two, and
     * never by the third.
     */
    public final void deleteBooksWithDeliveryInfo(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.delete("Book", "deliveryInfo_new IS NOT NULL", null);
    }

    public final void deleteBooksWithIntercityInfo(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.delete("Book", "intercityInfo IS NOT NULL", null);
    }

    public final void deleteBooksWithoutServiceInfo(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.delete("Book", "intercityInfo IS NULL AND deliveryInfo_new IS NULL", null);
    }

    public final void deleteBook(SQLiteDatabase db, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        db.delete("Book", "bookId=?", new String[]{bookId});
    }

    /**
     * In SQLite, LIMIT a, b skips a rows and then returns at most b. page is therefore a row
     * offset: page 20 with size 10 returns the 21st to 30th books, newest pickUpTime first. GROUP
     * BY bookId keeps one row per bookId.
     */
    public final List<Book> getBooksPage(
            SQLiteDatabase db,
            int page,
            int size
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        List<Book> result = new ArrayList<>();
        // page and size are ints, so the appended text is always two numbers, such as "LIMIT 20,
        // 10".
        String query = "SELECT * FROM Book GROUP BY bookId ORDER BY pickUpTime DESC LIMIT " +
                page + ", " + size;

        Cursor cursor = db.rawQuery(query, null);
        // When moveToFirst is false there are no rows, and an empty list comes back rather than
        // null.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                result.add(cursorToBook(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Returns null for an empty bookId without querying, and null when no row matches. When
     * several rows share the bookId, only the first one the cursor yields is mapped.
     */
    public final Book getBook(
            SQLiteDatabase db,
            String bookId
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        if (TextUtils.isEmpty(bookId)) return null;

        Book book = null;
        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE bookId=?", new String[]{bookId});
        if (cursor.moveToFirst()) {
            Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
            book = this.cursorToBook(cursor);
        }
        cursor.close();

        return book;
    }

    /**
     * Builds the full column set for one Book and serves both insertBook and updateBook, so a
     * column added here is written on both paths. The optional nested objects are put only when
     * non-null. On updateBook that leaves their stored values in place instead of clearing them.
     */
    public final android.content.ContentValues toContentValues(Book book) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("pickUpTime", book.getPickUpTime());
        values.put("bookId", book.getBookId());
        values.put("fleetId", book.getFleetId());
        values.put("localToken", book.getLocalToken());
        values.put("crossToken", book.getCrossToken());
        values.put("gateWay", book.getGateway());
        values.put("cardMask", book.getCardMask());
        values.put("cardType", book.getCardType());
        values.put("note", book.getNote());
        values.put("promoValue", book.getPromoValue());
        values.put("vehicleTypeRequest", book.getVehicleTypeRequest());
        values.put("vhcId", book.getVhcId());
        values.put("driverAvatar", book.getDriverAvatar());
        values.put("driverFirstName", book.getDriverFirstName());
        values.put("vehicleColor", book.getVhcColor());
        values.put("packageRateId", book.getPackageRateId());
        values.put("packageRateName", book.getPackageRateName());
        values.put("driverLastName", book.getDriverLastName());
        values.put("driverPhone", book.getDriverPhone());
        values.put("driverVoip", book.getVoipAccount());
        values.put("driverUserId", book.getDriverUserId());
        values.put("vehicleAvatar", book.getVehicleAvatar());
        values.put("vehicleMake", book.getVehicleMakeName());
        values.put("vehicleModel", book.getVehicleModelName());
        values.put("vhcPhone", book.getVhcPhone());
        values.put("plateNumber", book.getPlateNumber());
        values.put("driverEVPNumber", book.getDriverEvpNumber());
        values.put("driverEVPExpDate", book.getDriverEvpExpiryDate());
        values.put("liked", book.getLiked());

        if (book.getRating() != null) {
            values.put("rating", new Gson().toJson(book.getRating()));
        }

        values.put("tripType", book.getTripType());
        values.put("pickUpTimeFrom", book.getPickUpTimeFrom());
        values.put("status", book.getStatus());
        values.put("caseNumber", book.getCaseNumber());
        values.put("companyName", book.getCompanyName());
        values.put("promoCustomerType", book.getPromoCustomerType());
        values.put("vehicleImageRequest", book.getVehicleImageRequest());
        values.put("meetDriverFee", book.getMeetDriverFee());
        values.put("route", book.getRoute());
        values.put("pricingType", book.getPricingType());
        values.put("vehicleType", book.getVehicleType());
        values.put("policies", book.getPolicies());
        values.put("currencySymbol", book.getCurrencySymbol());
        values.put("currencyISO", book.getCurrencyISO());
        values.put("bookFrom", book.getBookFrom());
        values.put("jobType", book.getJobType());
        values.put("token", book.getToken());
        values.put("remainingAmount", book.getRemainingAmount());
        // String.valueOf(boolean) yields "true"/"false", the same text that cursorToBook and
        // updatePrebook use.
        values.put("reservation", String.valueOf(book.isReservation()));
        values.put("airline", book.getAirline());
        values.put("createdTime", book.getCreatedTime());
        values.put("offeredTime", book.getOfferedTime());
        values.put("otwMerchantTime", book.getOtwMerchantTime());
        values.put("arrivedRecipient1Time", book.getArrivedRecipient1Time());
        values.put("arrivedRecipient2Time", book.getArrivedRecipient2Time());
        values.put("arrivedMerchantTime", book.getArrivedMerchantTime());
        values.put("bookedRecipientTime", book.getBookedRecipientTime());
        values.put("engagedTime", book.getEngagedTime());
        values.put("travelerType", book.getTravelerType());
        values.put("type", book.getType());
        values.put("etaTypeRate", book.getEtaTypeRate());
        // Enums are stored by ordinal and restored with fromOrdinal in cursorToBook. Reordering
        // the RateType or RideMode constants changes what existing rows mean.
        values.put("typeRate", book.getTypeRate().ordinal());
        values.put("mode", book.getMode().ordinal());
        values.put("chargeStatus", book.getChargeStatus());
        values.put("travelMode", book.getTravelMode());
        values.put("estimateValue", book.getEstimateValue());

        if (book.getOfferedInfo() != null) {
            values.put("offeredInfo", new Gson().toJson(book.getOfferedInfo()));
        }

        if (book.getBookAddServices() != null) {
            AddService.Companion factory = AddService.Companion;
            List<AddService> addServices = book.getBookAddServices();
            Intrinsics.checkNotNull(addServices);
            // Written as plain Gson JSON and read back through AddService.Companion.parseServices
            // in cursorToBook.
            values.put("addServices", new Gson().toJson(addServices));
        }

        if (book.getBookETA() != null) {
            values.put("book_eta", new Gson().toJson(book.getBookETA()));
        }

        if (book.getPromoInfo() != null) {
            values.put("promo_info", new Gson().toJson(book.getPromoInfo()));
        }

        if (book.getDestinations() != null) {
            values.put("pob_destinations", new Gson().toJson(book.getDestinations()));
        }

        values.put("tip", book.getTip());
        values.put("flightNumber", book.getFlightNumber());
        values.put("paymentType", book.getPaymentType());

        // paxNumber and luggageNumber are put only when non-null. cursorToBook reads them as text
        // and parses them with Integer.parseInt, so NULL or empty comes back as null.
        if (book.getPaxNumber() != null) {
            values.put("paxNumber", book.getPaxNumber());
        }

        if (book.getLuggageNumber() != null) {
            values.put("luggageNumber", book.getLuggageNumber());
        }

        if (book.getInstructions() != null) {
            values.put("instruction", new Gson().toJson(book.getInstructions()));
        }

        // intercityInfo and deliveryInfo_new set a book's category. The category paging queries,
        // hasActiveRegularBook and the category deletes test these columns for NULL, so leaving
        // both unset files an inserted book as a regular one.
        if (book.getIntercityInfo() != null) {
            values.put("intercityInfo", new Gson().toJson(book.getIntercityInfo()));
        }

        if (book.getDeliveryInfo() != null) {
            values.put("deliveryInfo_new", new Gson().toJson(book.getDeliveryInfo()));
        }

        // Written even when the list is null, which Gson turns into the text "null".
        values.put("recipients_fare", new Gson().toJson(book.getRecipientsFare()));
        values.put("super_helper", book.getSuperHelper() ? "true" : "false");
        values.put("crossZone", book.getCrossZone() ? "true" : "false");
        values.put("sameZone", book.getSameZone() ? "true" : "false");
        values.put("timePickUp", book.getTimePickUp() ? "true" : "false");
        // getStoppedDispatch returns a nullable Boolean. areEqual with TRUE maps both null and
        // false to "false", so a book written here never has a NULL stoppedDispatch, and
        // getFirstPendingBookId can match it.
        values.put("stoppedDispatch", Intrinsics.areEqual(book.getStoppedDispatch(), Boolean.TRUE) ? "true" : "false");
        values.put("dispatchRideSharing", book.getDispatchRideSharing() ? "true" : "false");
        values.put("rideSharing", book.getRideSharing() ? "true" : "false");
        values.put("dispatchImmediate", book.getDispatchImmediate() ? "true" : "false");
        values.put("dispatch3rd", book.getDispatch3rd() ? "true" : "false");
        values.put("isShareLocationByBook", book.getShareLocation() ? "true" : "false");
        values.put("timeout", book.getTimeout() ? "true" : "false");
        values.put("marketplace", book.getMarketplace() ? "true" : "false");

        if (book.getExtraDestinations() != null) {
            BookingLocation.Companion parser = BookingLocation.Companion;
            List<BookingLocation> extraDestinations = book.getExtraDestinations();
            Intrinsics.checkNotNull(extraDestinations);
            values.put("exDes", parser.serialize(extraDestinations));
        }

        // a missing pickup leaves its columns unset
        try {
            BookingLocation pickup = book.getPickup();
            // checkNotNull throws on a null pickup. The catch below also takes any other failure
            // while reading the pickup, and puts made before that failure stay in values.
            Intrinsics.checkNotNull(pickup);
            values.put("p_address", pickup.getAddress());
            double[] geo = pickup.getGeo();
            values.put("p_lng", geo == null ? null : geo[0]);
            double[] geo1 = pickup.getGeo();
            values.put("p_lat", geo1 == null ? null : geo1[1]);
            values.put("p_timezone", pickup.getTimezone());
            values.put("p_zip_code", pickup.getZipCode());
            values.put("p_city", pickup.getCityName());
            values.put("zoneId", pickup.getZoneId());
            values.put("p_country", pickup.getCountry());
            values.put("p_address_detail", new Gson().toJson(pickup.getAddressDetails()));
            values.put("instructionLink", pickup.getInstructionLink());
        } catch (Exception exception) {
        }

        // Destination columns are set only when the address is non-empty, which matches
        // cursorToBook, where a destination is built only for a non-empty d_address. On updateBook
        // an empty address keeps the old destination columns.
        BookingLocation destination = book.getDestination();
        if (destination != null) {
            CharSequence address = destination.getAddress();
            if (address != null && address.length() != 0) {
                values.put("d_address", destination.getAddress());
                double[] geo = destination.getGeo();
                values.put("d_lng", geo == null ? null : geo[0]);
                double[] geo1 = destination.getGeo();
                values.put("d_lat", geo1 == null ? null : geo1[1]);
                values.put("d_zip_code", destination.getZipCode());
                values.put("d_country", destination.getCountry());
                values.put("d_address_detail", new Gson().toJson(destination.getAddressDetails()));
            }
        }

        return values;
    }

    /**
     * Returns the bookId with the earliest pickUpTime among books whose status is neither 4 nor 5,
     * or "" when there is none. Unlike getActiveBookId, it does not also skip status 0, and it
     * returns "" rather than null.
     */
    public final String getFirstActiveBookId(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        String bookId = "";
        String query = "SELECT bookId FROM Book where status!=4 and status!=5 GROUP BY bookId ORDER BY pickUpTime";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            // The Kotlin check throws if the stored bookId is NULL.
            bookId = cursor.getString(0);
            Intrinsics.checkNotNullExpressionValue(bookId, "cursor.getString(0)");
        }
        cursor.close();

        return bookId;
    }

    /**
     * Reads the row at the cursor's current position by column name, so the query must return
     * every column named here; its callers use SELECT *. The cursor is neither moved nor closed
     * here, and the caller owns both.
     */
    public final Book cursorToBook(Cursor cursor) {
        String value;
        Book book = new Book();
        book.setPickUpTime(cursor.getString(cursor.getColumnIndex("pickUpTime")));
        book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
        book.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
        book.setLocalToken(cursor.getString(cursor.getColumnIndex("localToken")));
        book.setCrossToken(cursor.getString(cursor.getColumnIndex("crossToken")));
        book.setGateway(cursor.getString(cursor.getColumnIndex("gateWay")));
        book.setCardMask(cursor.getString(cursor.getColumnIndex("cardMask")));
        book.setCardType(cursor.getString(cursor.getColumnIndex("cardType")));
        // Any text other than "true", including NULL, reads as false. The same rule holds for
        // every flag column below.
        book.setReservation("true".equals(cursor.getString(cursor.getColumnIndex("reservation"))));
        book.setNote(cursor.getString(cursor.getColumnIndex("note")));
        book.setPromoValue(cursor.getString(cursor.getColumnIndex("promoValue")));
        book.setVehicleTypeRequest(cursor.getString(cursor.getColumnIndex("vehicleTypeRequest")));
        book.setVhcId(cursor.getString(cursor.getColumnIndex("vhcId")));
        book.setDriverAvatar(cursor.getString(cursor.getColumnIndex("driverAvatar")));
        book.setDriverFirstName(cursor.getString(cursor.getColumnIndex("driverFirstName")));
        book.setVhcColor(cursor.getString(cursor.getColumnIndex("vehicleColor")));
        book.setPackageRateName(cursor.getString(cursor.getColumnIndex("packageRateName")));
        book.setPackageRateId(cursor.getString(cursor.getColumnIndex("packageRateId")));
        book.setDriverLastName(cursor.getString(cursor.getColumnIndex("driverLastName")));

        // driverPhone, vhcPhone, airline and flightNumber pass through Kotlin not-null checks. A
        // NULL in any of them throws instead of producing a Book.
        value = cursor.getString(cursor.getColumnIndex("driverPhone"));
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(cursor.getColumnIndex(DRIVER_PHONE))");
        book.setDriverPhone(value);

        book.setVoipAccount(cursor.getString(cursor.getColumnIndex("driverVoip")));
        book.setDriverUserId(cursor.getString(cursor.getColumnIndex("driverUserId")));
        book.setVehicleAvatar(cursor.getString(cursor.getColumnIndex("vehicleAvatar")));
        book.setVehicleMakeName(cursor.getString(cursor.getColumnIndex("vehicleMake")));
        book.setVehicleModelName(cursor.getString(cursor.getColumnIndex("vehicleModel")));

        value = cursor.getString(cursor.getColumnIndex("vhcPhone"));
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(cursor.getColumnIndex(VEHICLE_PHONE))");
        book.setVhcPhone(value);

        book.setPlateNumber(cursor.getString(cursor.getColumnIndex("plateNumber")));
        book.setLiked(cursor.getString(cursor.getColumnIndex("liked")));
        book.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        book.setPickUpTimeFrom(cursor.getString(cursor.getColumnIndex("pickUpTimeFrom")));
        book.setTripType(cursor.getString(cursor.getColumnIndex("tripType")));
        book.setPricingType(cursor.getInt(cursor.getColumnIndex("pricingType")));
        book.setPaymentType(cursor.getInt(cursor.getColumnIndex("paymentType")));
        book.setTravelerType(cursor.getInt(cursor.getColumnIndex("travelerType")));
        book.setType(cursor.getInt(cursor.getColumnIndex("type")));
        book.setEtaTypeRate(cursor.getInt(cursor.getColumnIndex("etaTypeRate")));

        Book.RateType rateType = Book.RateType.Companion.fromOrdinal(cursor.getInt(cursor.getColumnIndex("typeRate")));
        book.setTypeRate(rateType);

        Book.RideMode mode = Book.RideMode.Companion.fromOrdinal(cursor.getInt(cursor.getColumnIndex("mode")));
        book.setMode(mode);

        book.setChargeStatus(cursor.getInt(cursor.getColumnIndex("chargeStatus")));
        book.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicleType")));
        book.setPolicies(cursor.getString(cursor.getColumnIndex("policies")));
        book.setCurrencySymbol(cursor.getString(cursor.getColumnIndex("currencySymbol")));
        book.setCurrencyISO(cursor.getString(cursor.getColumnIndex("currencyISO")));
        book.setBookFrom(cursor.getString(cursor.getColumnIndex("bookFrom")));
        book.setJobType(cursor.getString(cursor.getColumnIndex("jobType")));
        book.setToken(cursor.getString(cursor.getColumnIndex("token")));
        book.setRemainingAmount(cursor.getDouble(cursor.getColumnIndex("remainingAmount")));

        value = cursor.getString(cursor.getColumnIndex("airline"));
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(cursor.getColumnIndex(BOOK_AIRLINE))");
        book.setAirline(value);

        book.setCaseNumber(cursor.getString(cursor.getColumnIndex("caseNumber")));
        book.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
        book.setPromoCustomerType(cursor.getString(cursor.getColumnIndex("promoCustomerType")));
        book.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
        book.setOfferedTime(cursor.getString(cursor.getColumnIndex("offeredTime")));
        book.setOtwMerchantTime(cursor.getString(cursor.getColumnIndex("otwMerchantTime")));
        book.setArrivedMerchantTime(cursor.getString(cursor.getColumnIndex("arrivedMerchantTime")));
        book.setArrivedRecipient1Time(cursor.getString(cursor.getColumnIndex("arrivedRecipient1Time")));
        book.setArrivedRecipient2Time(cursor.getString(cursor.getColumnIndex("arrivedRecipient2Time")));
        book.setBookedRecipientTime(cursor.getString(cursor.getColumnIndex("bookedRecipientTime")));
        book.setEngagedTime(cursor.getString(cursor.getColumnIndex("engagedTime")));
        book.setVehicleImageRequest(cursor.getString(cursor.getColumnIndex("vehicleImageRequest")));
        book.setRoute(cursor.getString(cursor.getColumnIndex("route")));
        book.setDriverEvpNumber(cursor.getString(cursor.getColumnIndex("driverEVPNumber")));
        book.setDriverEvpExpiryDate(cursor.getString(cursor.getColumnIndex("driverEVPExpDate")));
        book.setTravelMode(cursor.getString(cursor.getColumnIndex("travelMode")));
        book.setMeetDriverFee(cursor.getDouble(cursor.getColumnIndex("meetDriverFee")));
        book.setSuperHelper("true".equals(cursor.getString(cursor.getColumnIndex("super_helper"))));

        value = cursor.getString(cursor.getColumnIndex("luggageNumber"));
        // NULL and empty text both become null. Any other text must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        book.setLuggageNumber(value == null || value.length() == 0 ? null : Integer.parseInt(value));

        value = cursor.getString(cursor.getColumnIndex("paxNumber"));
        book.setPaxNumber(value == null || value.length() == 0 ? null : Integer.parseInt(value));

        // Each JSON column is parsed only when non-empty. A NULL or empty column leaves that field
        // of the new Book at its default.
        value = cursor.getString(cursor.getColumnIndex("instruction"));
        if (value != null && value.length() != 0) {
            book.setInstructions(new Gson().fromJson(value, NoteData.class));
        }

        value = cursor.getString(cursor.getColumnIndex("intercityInfo"));
        if (value != null && value.length() != 0) {
            book.setIntercityInfo(new Gson().fromJson(value, IntercityInfo.class));
        }

        value = cursor.getString(cursor.getColumnIndex("deliveryInfo_new"));
        if (value != null && value.length() != 0) {
            book.setDeliveryInfo(new Gson().fromJson(value, DeliveryInfo.class));
        }

        value = cursor.getString(cursor.getColumnIndex("recipients_fare"));
        if (value != null && value.length() != 0) {
            DeliveryQuote.RecipientsItem.Companion factory = DeliveryQuote.RecipientsItem.Companion;
            Intrinsics.checkNotNullExpressionValue(value, "model");
            book.setRecipientsFare(factory.parseList(value));
        }

        value = cursor.getString(cursor.getColumnIndex("rating"));
        if (value != null && value.length() != 0) {
            book.setRating(new Gson().fromJson(value, Book.Rating.class));
        }

        value = cursor.getString(cursor.getColumnIndex("pob_destinations"));
        if (value != null && value.length() != 0) {
            book.setDestinations(new Gson().fromJson(value, Book.GeoPoint.class));
        }

        value = cursor.getString(cursor.getColumnIndex("addServices"));
        if (value != null && value.length() != 0) {
            book.setBookAddServices(AddService.Companion.parseServices(value));
        }

        value = cursor.getString(cursor.getColumnIndex("book_eta"));
        if (value != null && value.length() != 0) {
            book.setBookETA(new Gson().fromJson(value, BookEta.class));
        }

        value = cursor.getString(cursor.getColumnIndex("offeredInfo"));
        if (value != null && value.length() != 0) {
            book.setOfferedInfo(new Gson().fromJson(value, OfferedInfo.class));
        }

        value = cursor.getString(cursor.getColumnIndex("promo_info"));
        if (value != null && value.length() != 0) {
            book.setPromoInfo(new Gson().fromJson(value, PromoInfo.class));
        }

        book.setTip(cursor.getInt(cursor.getColumnIndex("tip")));
        book.setEstimateValue(cursor.getLong(cursor.getColumnIndex("estimateValue")));

        value = cursor.getString(cursor.getColumnIndex("flightNumber"));
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(cursor.getColumnIndex(BOOK_FLIGHT))");
        book.setFlightNumber(value);

        book.setCrossZone("true".equals(cursor.getString(cursor.getColumnIndex("crossZone"))));
        book.setSameZone("true".equals(cursor.getString(cursor.getColumnIndex("sameZone"))));
        book.setTimePickUp("true".equals(cursor.getString(cursor.getColumnIndex("timePickUp"))));
        book.setStoppedDispatch("true".equals(cursor.getString(cursor.getColumnIndex("stoppedDispatch"))));
        book.setDispatchRideSharing("true".equals(cursor.getString(cursor.getColumnIndex("dispatchRideSharing"))));
        book.setDispatchImmediate("true".equals(cursor.getString(cursor.getColumnIndex("dispatchImmediate"))));
        book.setRideSharing("true".equals(cursor.getString(cursor.getColumnIndex("rideSharing"))));
        book.setDispatch3rd("true".equals(cursor.getString(cursor.getColumnIndex("dispatch3rd"))));
        book.setShareLocation("true".equals(cursor.getString(cursor.getColumnIndex("isShareLocationByBook"))));
        book.setTimeout("true".equals(cursor.getString(cursor.getColumnIndex("timeout"))));
        book.setMarketplace("true".equals(cursor.getString(cursor.getColumnIndex("marketplace"))));
        book.setExtraDestinations(BookingLocation.Companion.parseList(cursor.getString(cursor.getColumnIndex("exDes"))));

        // A pickup object is always attached, even when every pickup column is NULL. geo is
        // rebuilt in [lng, lat] order, matching how toContentValues split it.
        BookingLocation pickup = new BookingLocation();
        pickup.setAddress(cursor.getString(cursor.getColumnIndex("p_address")));
        pickup.setGeo(new double[]{
                cursor.getDouble(cursor.getColumnIndex("p_lng")),
                cursor.getDouble(cursor.getColumnIndex("p_lat"))
        });
        pickup.setZipCode(cursor.getString(cursor.getColumnIndex("p_zip_code")));
        pickup.setTimezone(cursor.getString(cursor.getColumnIndex("p_timezone")));
        pickup.setCityName(cursor.getString(cursor.getColumnIndex("p_city")));
        pickup.setZoneId(cursor.getString(cursor.getColumnIndex("zoneId")));
        pickup.setInstructionLink(cursor.getString(cursor.getColumnIndex("instructionLink")));
        pickup.setCountry(cursor.getString(cursor.getColumnIndex("p_country")));
        // Gson.fromJson returns null for a null string, so a NULL p_address_detail gives null
        // address details rather than an error.
        pickup.setAddressDetails(new Gson().fromJson(
                cursor.getString(cursor.getColumnIndex("p_address_detail")),
                BookingLocation.AddressDetail.class
        ));
        book.setPickup(pickup);

        String destinationAddress = cursor.getString(cursor.getColumnIndex("d_address"));
        // TextUtils.isEmpty covers both NULL and "". Either way the Book gets no destination, so a
        // book saved with an empty destination address reads back without one.
        if (!TextUtils.isEmpty(destinationAddress)) {
            BookingLocation destination = new BookingLocation();
            destination.setAddress(destinationAddress);
            destination.setGeo(new double[]{
                    cursor.getDouble(cursor.getColumnIndex("d_lng")),
                    cursor.getDouble(cursor.getColumnIndex("d_lat"))
            });
            destination.setZipCode(cursor.getString(cursor.getColumnIndex("d_zip_code")));
            destination.setCountry(cursor.getString(cursor.getColumnIndex("d_country")));
            destination.setAddressDetails(new Gson().fromJson(
                    cursor.getString(cursor.getColumnIndex("d_address_detail")),
                    BookingLocation.AddressDetail.class
            ));
            book.setDestination(destination);
        }

        return book;
    }

    /**
     * Same offset paging as getBooksPage, limited to rows whose intercityInfo is set.
     */
    public final List<Book> getIntercityBooksPage(
            SQLiteDatabase db,
            int page,
            int size
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        List<Book> result = new ArrayList<>();
        String query = "SELECT * FROM Book WHERE intercityInfo IS NOT NULL GROUP BY bookId ORDER BY pickUpTime DESC LIMIT " +
                page + ", " + size;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                result.add(cursorToBook(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Same offset paging as getBooksPage, limited to rows whose deliveryInfo_new is set.
     */
    public final List<Book> getDeliveryBooksPage(
            SQLiteDatabase db,
            int page,
            int size
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        List<Book> result = new ArrayList<>();
        String query = "SELECT * FROM Book WHERE deliveryInfo_new IS NOT NULL GROUP BY bookId ORDER BY pickUpTime DESC LIMIT " +
                page + ", " + size;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                result.add(cursorToBook(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Regular books are those with neither intercityInfo nor deliveryInfo_new.
     * hasActiveRegularBook and deleteBooksWithoutServiceInfo use the same split.
     */
    public final List<Book> getRegularBooksPage(
            SQLiteDatabase db,
            int page,
            int size
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        List<Book> result = new ArrayList<>();
        String query = "SELECT * FROM Book WHERE intercityInfo IS NULL AND deliveryInfo_new IS NULL GROUP BY bookId ORDER BY pickUpTime DESC LIMIT " +
                page + ", " + size;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                result.add(cursorToBook(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Returns null, not an empty list, when the book has no messages, so callers must handle null.
     * Otherwise messages come ordered by the time column, lowest first.
     */
    public final ArrayList<ChatMessage> getMessages(
            SQLiteDatabase db,
            String bookId
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ArrayList<ChatMessage> messages = null;
        Cursor cursor = db.rawQuery("SELECT * FROM Message WHERE bookId=? ORDER BY time", new String[]{bookId});

        if (cursor.moveToFirst()) {
            messages = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                String messageId = cursor.getString(cursor.getColumnIndex("messageID"));
                // A NULL messageID becomes "" so that the ChatMessage constructor gets a non-null
                // id.
                if (messageId == null) messageId = "";

                ChatMessage message = new ChatMessage(
                        bookId,
                        messageId,
                        cursor.getInt(cursor.getColumnIndex("isSender")) > 0,
                        cursor.getString(cursor.getColumnIndex("message")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("m_status"))
                );
                // Any positive stored value counts as translated, the same reading
                // updateTranslated's comment describes.
                message.setTranslated(cursor.getInt(cursor.getColumnIndex("translated")) > 0);
                // A NULL translatedMessage column yields a null TranslatedMessage, because Gson
                // returns null for a null string.
                message.setTranslatedMessage(new Gson().fromJson(
                        cursor.getString(cursor.getColumnIndex("translatedMessage")),
                        TranslatedMessage.class
                ));
                messages.add(message);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return messages;
    }

    /**
     * Skips statuses 4, 5 and 0 and returns the bookId of whichever matching row comes first.
     * There is no ORDER BY, so when several books qualify the query does not fix which one is
     * returned. Returns null when none match.
     */
    public final String getActiveBookId(
            SQLiteDatabase db
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        String bookId = null;
        Cursor cursor = db.rawQuery(
                "SELECT * FROM Book where status!=? and status!=? and status!=?",
                new String[]{"4", "5", "0"}
        );
        if (cursor.moveToFirst()) {
            bookId = cursor.getString(cursor.getColumnIndex("bookId"));
        }
        cursor.close();

        return bookId;
    }

    /**
     * Checks only that at least one row exists. Any status except 4 and 5 counts, including 0, and
     * only books with both info columns NULL are considered.
     */
    public final boolean hasActiveRegularBook(
            SQLiteDatabase db
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        Cursor cursor = db.rawQuery(
                "SELECT * FROM Book where status!=? AND status!=? AND intercityInfo IS NULL AND deliveryInfo_new IS NULL",
                new String[]{"4", "5"}
        );
        boolean hasActive = cursor.moveToFirst();
        cursor.close();
        return hasActive;
    }

    /**
     * The comparison is against the text "false", the form toContentValues and
     * updateStoppedDispatch write. A row whose stoppedDispatch is NULL does not match. There is no
     * ORDER BY, so with several matches the first row the query yields wins.
     */
    public final String getFirstPendingBookId(
            SQLiteDatabase db
    ) {
        Intrinsics.checkNotNullParameter(db, "db");

        String bookId = null;
        Cursor cursor = db.rawQuery(
                "SELECT bookId FROM Book where status=? and stoppedDispatch=?",
                new String[]{"0", "false"}
        );
        if (cursor.moveToFirst()) {
            bookId = cursor.getString(cursor.getColumnIndex("bookId"));
        }
        cursor.close();

        return bookId;
    }

    public final void insertBook(SQLiteDatabase db, Book book) {
        // Has no null checks of its own; a null book fails inside toContentValues instead.
        db.insert("Book", null, this.toContentValues(book));
    }

    /**
     * Rewrites the row matching book.getBookId() from toContentValues. Columns that
     * toContentValues leaves out keep their stored values: null nested objects, a failed pickup,
     * an empty destination. A bookId not in the table updates nothing and inserts nothing.
     */
    public final void updateBook(
            SQLiteDatabase db,
            Book book
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(book, "book");

        String bookId = book.getBookId();
        db.update("Book", this.toContentValues(book), "bookId=?", new String[]{bookId});
    }

    /**
     * etaTypeRate is a plain integer column read with getInt. It is separate from typeRate, which
     * holds a RateType ordinal, and it is written together with the ETA JSON.
     */
    public final void updateBookEta(
            SQLiteDatabase db,
            String bookId,
            int typeRate,
            BookEta bookETA
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(bookETA, "bookETA");

        ContentValues values = new ContentValues();
        values.put("etaTypeRate", typeRate);
        values.put("book_eta", new Gson().toJson(bookETA));

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /**
     * Writes the same columns as updateDestinationAddress but leaves status alone. destination
     * must be non-null, and d_country is not written.
     */
    public final void updateDestination(
            SQLiteDatabase db,
            String bookId,
            BookingLocation destination
    ) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(destination, "destination");

        ContentValues values = new ContentValues();

        values.put("d_address", destination.getAddress());
        double[] geo = destination.getGeo();
        values.put("d_lat", geo == null ? null : geo[1]);
        double[] geo1 = destination.getGeo();
        values.put("d_lng", geo1 == null ? null : geo1[0]);
        values.put("d_zip_code", destination.getZipCode());
        values.put("d_address_detail", new Gson().toJson(destination.getAddressDetails()));

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    // Names LocalStore calls; each delegates to the member above doing that job.

    public final Book findBook(SQLiteDatabase db, String bookId) {
        return getBook(db, bookId);
    }

    public final void removeBook(SQLiteDatabase db, String bookId) {
        deleteBook(db, bookId);
    }

    public final void clearBooks(SQLiteDatabase db) {
        deleteAllBooks(db);
    }

    public final void saveBooks(SQLiteDatabase db, List<Book> books) {
        insertBooks(db, books);
    }

    public final void saveBookNote(SQLiteDatabase db, String bookId, String note) {
        updateNote(db, bookId, note);
    }

    public final void updateTimeOut(SQLiteDatabase db, String bookId, boolean isTimeOut) {
        updateTimeout(db, bookId, isTimeOut);
    }

    public final List<Book> getBookingHistory(SQLiteDatabase db, int page, int size) {
        return getBooksPage(db, page, size);
    }

    /**
     * Both names return the getBooksPage result, with page as a row offset.
     */
    public final List<Book> getBookingPage(SQLiteDatabase db, int page, int size) {
        return getBooksPage(db, page, size);
    }

    public final String getCurrentBookId(SQLiteDatabase db) {
        // Returns null rather than "" when no book matches, and never returns a book with status
        // 0, unlike getFirstActiveBookId.
        return getActiveBookId(db);
    }

    public final ArrayList<ChatMessage> getChatMessages(SQLiteDatabase db, String bookId) {
        // Passes on the null that getMessages returns for a book with no messages.
        return getMessages(db, bookId);
    }

    public final void storeChatMessage(SQLiteDatabase db, ChatMessage model, String bookId) {
        upsertReceivedMessage(db, model, bookId);
    }

    public final void addChatMessage(SQLiteDatabase db, ChatMessage model, String bookId) {
        upsertSentMessage(db, model, bookId);
    }

    public final void storeChatMessages(SQLiteDatabase db, List<ChatMessage> messages) {
        // replaceMessages deletes the m_status 1 rows first, so even an empty list removes them.
        replaceMessages(db, messages);
    }

    public final void saveTranslatedMessage(SQLiteDatabase db, String messageId, TranslatedMessage translatedMessage) {
        updateTranslatedMessage(db, messageId, translatedMessage);
    }

    public final void updateMessageCount(SQLiteDatabase db, String messageId, int status) {
        // Sets the message's m_status to the given value; no count is kept anywhere.
        updateMessageStatus(db, messageId, status);
    }

    public final void clearMessages(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The where clause "1" matches every row, so the messages of all books are removed.
        db.delete("Message", "1", null);
    }

    public final void clearChatHistory(SQLiteDatabase db) {
        clearMessages(db);
    }

    // Pending books are those with status 0, as getFirstPendingBookId reads them
    public final void clearPendingBooks(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // stoppedDispatch is not checked here, so status-0 books whose dispatch was stopped are
        // deleted as well.
        db.delete("Book", "status=?", new String[]{"0"});
    }

    // The reservation column, written as "true"/"false" like toContentValues does
    public final void updatePrebook(SQLiteDatabase db, String bookId, boolean isPrebook) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("reservation", String.valueOf(isPrebook));

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    // The pickup columns toContentValues writes and cursorToBook reads
    public final void setBookPickup(SQLiteDatabase db, String bookId, BookingLocation pickup) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // A null pickup is a no-op and leaves the stored pickup columns unchanged rather than
        // clearing them.
        if (pickup == null) return;

        ContentValues values = new ContentValues();
        values.put("p_address", pickup.getAddress());
        // geo is [lng, lat]
        double[] geo = pickup.getGeo();
        values.put("p_lng", geo == null ? null : geo[0]);
        values.put("p_lat", geo == null ? null : geo[1]);
        values.put("p_timezone", pickup.getTimezone());
        values.put("p_zip_code", pickup.getZipCode());
        values.put("p_city", pickup.getCityName());
        values.put("zoneId", pickup.getZoneId());
        values.put("p_country", pickup.getCountry());
        values.put("p_address_detail", new Gson().toJson(pickup.getAddressDetails()));
        values.put("instructionLink", pickup.getInstructionLink());

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    // ---- More names LocalStore calls ----

    private List<Book> queryBooks(SQLiteDatabase db, String query, String[] args) {
        // Maps every row through cursorToBook and closes the cursor. An empty result gives an
        // empty list. The query must select all Book columns, because cursorToBook reads each of
        // them by name.
        List<Book> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result.add(cursorToBook(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /** Books with the given status and booking type (the type column). */
    public final List<Book> getBooks(SQLiteDatabase db, int status, int bookingType) {
        // status and type are bound as text arguments. Rows are grouped by bookId and sorted
        // newest pickUpTime first, as in the paging queries, and there is no LIMIT, so every match
        // is returned.
        return queryBooks(db, "SELECT * FROM Book WHERE status=? AND type=? GROUP BY bookId ORDER BY pickUpTime DESC",
                new String[]{String.valueOf(status), String.valueOf(bookingType)});
    }

    public final List<Book> getBookingsByStatus(SQLiteDatabase db, int status, int bookingType) {
        return getBooks(db, status, bookingType);
    }

    /** Dropped-off books, page being a row offset as in getBooksPage. */
    public final List<Book> getCompletedBooks(SQLiteDatabase db, int page, int size) {
        // The offset and count are passed as bound arguments, not concatenated into the SQL as in
        // getBooksPage.
        return queryBooks(db, "SELECT * FROM Book WHERE status=? GROUP BY bookId ORDER BY pickUpTime DESC LIMIT ?, ?",
                new String[]{String.valueOf(Book.DROP_OFF), String.valueOf(page), String.valueOf(size)});
    }

    /** No-show books, page being a row offset as in getBooksPage. */
    public final List<Book> getCanceledBooks(SQLiteDatabase db, int page, int size) {
        return queryBooks(db, "SELECT * FROM Book WHERE status=? GROUP BY bookId ORDER BY pickUpTime DESC LIMIT ?, ?",
                new String[]{String.valueOf(Book.NO_SHOW), String.valueOf(page), String.valueOf(size)});
    }

    public final boolean isBookDownloaded(SQLiteDatabase db, String bookId) {
        // True when getBook finds a row. An empty bookId gives false without querying.
        return findBook(db, bookId) != null;
    }

    /** The payment of a book: payment type, card mask and card type (PaymentCompletedViewModel). */
    public final void updateBookDetails(SQLiteDatabase db, String bookId, int paymentType, String cardMask, String cardType) {
        // All three columns are written, so a null cardMask or cardType clears the stored value,
        // unlike updatePaymentInfo, which skips nulls. There are no null checks on db or bookId
        // here.
        ContentValues values = new ContentValues();
        values.put("paymentType", paymentType);
        values.put("cardMask", cardMask);
        values.put("cardType", cardType);
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /** The tip of a book (MyBookDetailViewModel). */
    public final void updateBookCount(SQLiteDatabase db, String bookId, int tip) {
        // Writes the tip column, as updateTip does, but without its null checks.
        ContentValues values = new ContentValues();
        values.put("tip", tip);
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void setStoppedDispatch(SQLiteDatabase db, String bookId, boolean stoppedDispatch) {
        ContentValues values = new ContentValues();
        // String.valueOf gives the same "true"/"false" text as updateStoppedDispatch, so
        // getFirstPendingBookId still matches it.
        values.put("stoppedDispatch", String.valueOf(stoppedDispatch));
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    /** Driver first and last name of the current book; null when there is none. */
    public final String getDriverName(SQLiteDatabase db) {
        // Looks the book up through getCurrentBookId, so books with status 0, 4 or 5 never give a
        // name. Null parts become empty before the join, and trim removes the spare space. First
        // name "A" with a NULL last name gives "A"; both NULL give "" rather than null.
        String name = null;
        String currentBookId = getCurrentBookId(db);
        if (currentBookId == null) return null;
        Cursor cursor = db.rawQuery("SELECT driverFirstName, driverLastName FROM Book WHERE bookId=?",
                new String[]{currentBookId});
        if (cursor.moveToFirst()) {
            String firstName = cursor.getString(0);
            String lastName = cursor.getString(1);
            name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        }
        cursor.close();
        return name;
    }

    /** Id of the newest message. */
    public final String getLastMessageId(SQLiteDatabase db) {
        String id = null;
        // Searches all books. ORDER BY time DESC LIMIT 1 picks the row with the greatest time
        // value, and the result is null when the table is empty.
        Cursor cursor = db.rawQuery("SELECT messageID FROM Message ORDER BY time DESC LIMIT 1", null);
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        cursor.close();
        return id;
    }

    /** A received message (isSender 0) still in the status storeChatMessage gives it (3). */
    public final boolean hasUnreadMessages(SQLiteDatabase db) {
        // Searches all books and is true as soon as one row matches. Setting the message's
        // m_status to any other value through updateMessageStatus drops it out of this check.
        Cursor cursor = db.rawQuery("SELECT messageID FROM Message WHERE isSender=? AND m_status=?",
                new String[]{"0", "3"});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }
}
