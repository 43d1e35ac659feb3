/*
 * Keeps recent booking locations in the RecentLocation table, tagged with a searchType code: 1 for
 * pickups, 2 for destinations, and 3 and 4 for two single-row slots. Each save turns a
 * BookingLocation into ContentValues and tries an update first, inserting only when no row
 * matched, so an existing row is overwritten rather than duplicated. saveBook records a booking's
 * locations and then trims the type 1 and 2 history, and getRecentLocations reads those rows back
 * through cursorToLocation. The caller supplies the open database.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class AddressStore {
    public static final AddressStore instance = new AddressStore();
    public static final AddressStore Companion = instance;

    /**
     * The update targets every row with searchType 4, so repeated calls overwrite that slot
     * instead of adding rows. A row is inserted only when none exists.
     */
    public final void saveType4(SQLiteDatabase db, BookingLocation address) {
        ContentValues toContentValues = toContentValues(address, 4);
        if (db.update("RecentLocation", toContentValues, "searchType =? ", new String[]{"4"}) == 0) {
            db.insert("RecentLocation", null, toContentValues);
        }
    }

    /**
     * Same slot upsert as saveType4, for searchType 3.
     */
    public final void saveType3(SQLiteDatabase db, BookingLocation address) {
        ContentValues toContentValues = toContentValues(address, 3);
        if (db.update("RecentLocation", toContentValues, "searchType =?", new String[]{"3"}) == 0) {
            db.insert("RecentLocation", null, toContentValues);
        }
    }

    /**
     * Each location is saved only when it is non-null and has a non-empty address. The first goes
     * to slot 3 and the second to slot 4.
     */
    public final void saveLocations(SQLiteDatabase db, BookingLocation address, BookingLocation address2) {
        Intrinsics.checkNotNullParameter(db, "db");
        if (!(address == null || TextUtils.isEmpty(address.getAddress()))) {
            saveType3(db, address);
        }
        if (address2 != null && !TextUtils.isEmpty(address2.getAddress())) {
            saveType4(db, address2);
        }
    }

    /**
     * The pickup must be non-null, or checkNotNull throws before anything is written. The main
     * destination and the first extra destination, if present, are both saved as type 2.
     */
    public final void saveBook(SQLiteDatabase db, Book book) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(book, "book");
        BookingLocation pickup = book.getPickup();
        Intrinsics.checkNotNull(pickup);
        savePickup(db, pickup);
        saveDestination(db, book.getDestination());
        List<BookingLocation> extraDestinations = book.getExtraDestinations();
        saveDestination(db, extraDestinations == null || extraDestinations.isEmpty() ? null : extraDestinations.get(0));
        // Trim the pickup/destination history down to five entries
        Cursor rawQuery = db.rawQuery("select id FROM RecentLocation WHERE searchType =? OR searchType =?", new String[]{"1", "2"});
        int count = rawQuery.getCount();
        // Nothing is deleted when five or fewer rows match.
        if (count > 5 && rawQuery.moveToFirst()) {
            int i = 1;
            // Rows are deleted in the order the query returns them, and i advances only when a
            // delete removed a row. With 8 rows, deletions happen at i = 1, 2 and 3 (8 - 3 = 5),
            // and the loop stops at i = 4, leaving five rows.
            while (!rawQuery.isAfterLast() && count - i >= 5) {
                if (db.delete("RecentLocation", "id=?", new String[]{String.valueOf(rawQuery.getInt(0))}) > 0) {
                    i++;
                }
                rawQuery.moveToNext();
            }
        }
        rawQuery.close();
    }

    /**
     * Removes every row with exactly this address, whatever its searchType.
     */
    public final void deleteByAddress(SQLiteDatabase db, String str) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(str, "address");
        db.delete("RecentLocation", "address=?", new String[]{str});
    }

    /**
     * Builds a BookingLocation from the current cursor row and marks it as history. addressDetails is
     * parsed as JSON only when the column is non-empty.
     */
    public final BookingLocation cursorToLocation(Cursor cursor) {
        BookingLocation address = new BookingLocation();
        address.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        address.setCity(cursor.getString(cursor.getColumnIndex("city")));
        address.setZipCode(cursor.getString(cursor.getColumnIndex("zipCode")));
        address.setFrom(cursor.getString(cursor.getColumnIndex("type_from")));
        address.setInstructionLink(cursor.getString(cursor.getColumnIndex("instructionLink")));
        boolean hasDetails = false;
        String string = cursor.getString(cursor.getColumnIndex("addressDetails"));
        if (string != null && string.length() != 0) {
            hasDetails = true;
        }
        if (hasDetails) {
            address.setAddressDetails(new Gson().fromJson(string, BookingLocation.AddressDetail.class));
        }
        address.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        // geo is kept as [lng, lat]
        address.setGeo(new double[]{cursor.getDouble(cursor.getColumnIndex("lng")), cursor.getDouble(cursor.getColumnIndex("lat"))});
        address.setHistory(true);
        return address;
    }

    /**
     * Used by getRecentLocations. It reads only the cursor's current row and does not move the
     * cursor.
     */
    public final BookingLocation readLocation(Cursor cursor) {
        return cursorToLocation(cursor);
    }

    /**
     * geo is [lng, lat], so index 1 goes to lat and index 0 goes to lng, and a null geo writes
     * null to both. addressDetails is added only when present, so an update without it leaves the
     * stored JSON unchanged.
     */
    public final ContentValues toContentValues(BookingLocation address, Integer num) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("zipCode", address.getZipCode());
        contentValues.put("address", address.getAddress());
        double[] geo = address.getGeo();
        Double d = null;
        contentValues.put("lat", geo == null ? null : Double.valueOf(geo[1]));
        double[] geo2 = address.getGeo();
        if (geo2 != null) {
            d = Double.valueOf(geo2[0]);
        }
        contentValues.put("lng", d);
        contentValues.put("city", address.getCity());
        contentValues.put("type_from", address.getFrom());
        contentValues.put("searchType", num);
        contentValues.put("instructionLink", address.getInstructionLink());
        if (address.getAddressDetails() != null) {
            contentValues.put("addressDetails", new Gson().toJson(address.getAddressDetails()));
        }
        contentValues.put("country", address.getCountry());
        return contentValues;
    }

    /**
     * Returns the type 1 and type 2 rows in query order. A table with no such rows gives an empty
     * list, and the cursor is closed before returning.
     */
    public final List<BookingLocation> getRecentLocations(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        ArrayList<BookingLocation> arrayList = new ArrayList<>();
        Cursor rawQuery = db.rawQuery("select  * FROM RecentLocation WHERE searchType=? OR searchType =?", new String[]{"1", "2"});
        if (rawQuery.moveToFirst()) {
            while (!rawQuery.isAfterLast()) {
                Intrinsics.checkNotNullExpressionValue(rawQuery, "cursor");
                arrayList.add(readLocation(rawQuery));
                rawQuery.moveToNext();
            }
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Null locations and locations flagged as saved addresses are skipped. The update matches on
     * address, so a row with the same address, even a pickup, is overwritten and becomes type 2.
     */
    public final void saveDestination(SQLiteDatabase db, BookingLocation address) {
        if (!(address == null || Intrinsics.areEqual(address.getSavedAddress(), Boolean.TRUE))) {
            ContentValues toContentValues = toContentValues(address, 2);
            if (db.update("RecentLocation", toContentValues, "address=?", new String[]{address.getAddress()}) == 0) {
                db.insert("RecentLocation", null, toContentValues);
            }
        }
    }

    /**
     * Unlike saveDestination, this requires a non-null location. A saved address is skipped, and a
     * row with a matching address is rewritten as type 1.
     */
    public final void savePickup(SQLiteDatabase db, BookingLocation address) {
        if (!Intrinsics.areEqual(address.getSavedAddress(), Boolean.TRUE)) {
            ContentValues toContentValues = toContentValues(address, 1);
            if (db.update("RecentLocation", toContentValues, "address=?", new String[]{address.getAddress()}) == 0) {
                db.insert("RecentLocation", null, toContentValues);
            }
        }
    }
}
