/*
 * Keeps app-wide settings in a one-row device table and reads a couple of values from FleetInfo.
 * Every device accessor calls ensureRow first, so the row exists before any read or write. Reads
 * use a LIMIT 1 query, and writes use an UPDATE with no WHERE clause. Strings come back as stored,
 * possibly null. Flags are stored as 1 or 0, and account settings as Gson JSON. Each reset helper
 * (clearUserSession, clearFleetSelection, clearServerCache) nulls or resets only its own group of
 * columns.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The single row of the device table: server URLs, fleet selection, OAuth token response, phone
 * number and the last rating. On a fresh install the row is created with the MAIN URL taken from
 * the system property app.server.url (empty when unset).
 */
public final class DeviceDao {
    /**
     * One shared instance; the DAO has no fields that change, so every call depends only on the
     * database passed in.
     */
    public static final DeviceDao Companion = new DeviceDao();

    private static final String TABLE = "device";

    private DeviceDao() {
    }

    public static String defaultServerUrl() {
        // Read on every call, so the fallback follows the current value of the system property; it
        // is never null, because the default argument covers a missing property.
        return System.getProperty("app.server.url", "");
    }

    /** Inserts the one device row, seeded with the default MAIN URL, when the table is empty. */
    public void ensureRow(SQLiteDatabase db) {
        // The cursor is closed by try-with-resources before the insert runs. A count of zero, or
        // no result row at all, falls through to create the row.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM device", null)) {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        // Only the MAIN URL is seeded; every other column is left to the table's defaults.
        values.put("urlDispatch", defaultServerUrl());
        db.insert(TABLE, null, values);
    }

    private void write(SQLiteDatabase db, ContentValues values) {
        // ensureRow must come first, because on an empty table the UPDATE would change nothing.
        // The UPDATE has no WHERE clause, so it applies to every device row, and in this class
        // only ensureRow inserts one, and only when the count is zero.
        ensureRow(db);
        db.update(TABLE, values, null, null);
    }

    private String readString(SQLiteDatabase db, String column) {
        ensureRow(db);
        // The column name is spliced into the SQL text, so it must be a real column name; every
        // caller here passes a literal. A stored SQL NULL comes back as null.
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM device LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private boolean readFlag(SQLiteDatabase db, String column) {
        ensureRow(db);
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM device LIMIT 1", null)) {
            // Any nonzero value reads as true; writeFlag stores 1 or 0.
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    private void writeString(SQLiteDatabase db, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        write(db, values);
    }

    private void writeFlag(SQLiteDatabase db, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        write(db, values);
    }

    /** MAIN server (REST and socket); falls back to the default when none is stored. */
    public String getServerUrl(SQLiteDatabase db) {
        String url = readString(db, "urlDispatch");
        // A null or empty stored value yields defaultServerUrl(), so this method never returns
        // null.
        return TextUtils.isEmpty(url) ? defaultServerUrl() : url;
    }

    public void setServerUrl(SQLiteDatabase db, String url) {
        writeString(db, "urlDispatch", url);
    }

    public String getMenuUrl(SQLiteDatabase db) {
        return readString(db, "server_menu_api");
    }

    public String getReportUrl(SQLiteDatabase db) {
        return readString(db, "server_report");
    }

    public String getServerName(SQLiteDatabase db) {
        return readString(db, "server_name");
    }

    public String getServerLocation(SQLiteDatabase db) {
        return readString(db, "server_location");
    }

    public String getClientId(SQLiteDatabase db) {
        return readString(db, "client_id");
    }

    public String getClientSecret(SQLiteDatabase db) {
        return readString(db, "client_secret");
    }

    /** MAIN, report, menu and location URLs, in that order. */
    public String[] getServerUrls(SQLiteDatabase db) {
        // Four separate queries, each preceded by its own ensureRow; only the first entry is
        // guaranteed non-null.
        return new String[]{getServerUrl(db), getReportUrl(db), getMenuUrl(db), getServerLocation(db)};
    }

    public void saveServerConfig(SQLiteDatabase db, String newServer, String serverName, String fleetId,
                                 String newServerLocation, String clientID, String clientSecret,
                                 String report, String serverMenu) {
        // All eight columns go out in one UPDATE; a null argument stores SQL NULL and so clears
        // that column.
        ContentValues values = new ContentValues();
        values.put("urlDispatch", newServer);
        values.put("server_name", serverName);
        values.put("fleetId", fleetId);
        values.put("server_location", newServerLocation);
        values.put("client_id", clientID);
        values.put("client_secret", clientSecret);
        values.put("server_report", report);
        values.put("server_menu_api", serverMenu);
        write(db, values);
    }

    /** The URLs sent with a register reply: MAIN (dispatch), location (map), report and menu. */
    public void saveServerUrls(SQLiteDatabase db, String dispatch, String map, String report, String serverMenu) {
        // Only these four columns change; server_name, the client credentials and fleetId keep
        // their values.
        ContentValues values = new ContentValues();
        values.put("urlDispatch", dispatch);
        values.put("server_location", map);
        values.put("server_report", report);
        values.put("server_menu_api", serverMenu);
        write(db, values);
    }

    public String getFleetCode(SQLiteDatabase db) {
        return readString(db, "fleetId");
    }

    public void setFleetCode(SQLiteDatabase db, String fleetCode) {
        // Writes the same fleetId column as setFleetId, so the two setters are interchangeable.
        writeString(db, "fleetId", fleetCode);
    }

    public void setFleetId(SQLiteDatabase db, String fleetId) {
        writeString(db, "fleetId", fleetId);
    }

    public String getTokenMapProvider(SQLiteDatabase db) {
        return readString(db, "tokenMapProvider");
    }

    public void setTokenMapProvider(SQLiteDatabase db, String tokenMapProvider) {
        writeString(db, "tokenMapProvider", tokenMapProvider);
    }

    /** The OAuth token reply, kept as JSON text. */
    public void saveAddition(SQLiteDatabase db, String addition) {
        writeString(db, "tokenResponse", addition);
    }

    public String getAddition(SQLiteDatabase db) {
        return readString(db, "tokenResponse");
    }

    public void savePhoneNumber(SQLiteDatabase db, String phoneNumber, String country) {
        ContentValues values = new ContentValues();
        values.put("phone_number", phoneNumber);
        values.put("country", country);
        write(db, values);
    }

    public String[] getPhoneNumberAndCountry(SQLiteDatabase db) {
        // Index 0 is the phone number and index 1 the country; both are null after
        // clearPhoneNumber.
        return new String[]{readString(db, "phone_number"), readString(db, "country")};
    }

    public void clearPhoneNumber(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.putNull("phone_number");
        values.putNull("country");
        write(db, values);
    }

    public String getCountry(SQLiteDatabase db) {
        return readString(db, "country");
    }

    public void saveContactNumber(SQLiteDatabase db, String number) {
        writeString(db, "SOSNumber", number);
    }

    public void saveRating(SQLiteDatabase db, int rating, int ratingType, String comment, String ratingID) {
        ContentValues values = new ContentValues();
        // Both star counts are stored as decimal text, so a rating of 4 reads back from
        // getRatingInfo as the string "4".
        values.put("DriverStars", String.valueOf(rating));
        values.put("VehicleStars", String.valueOf(ratingType));
        values.put("RatingComment", comment);
        values.put("RatingID", ratingID);
        write(db, values);
    }

    /** Driver stars, vehicle stars (the rating type), comment and rating id. */
    public String[] getRatingInfo(SQLiteDatabase db) {
        return new String[]{readString(db, "DriverStars"), readString(db, "VehicleStars"),
                readString(db, "RatingComment"), readString(db, "RatingID")};
    }

    public void clearRating(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.putNull("DriverStars");
        values.putNull("VehicleStars");
        values.putNull("RatingComment");
        values.putNull("RatingID");
        write(db, values);
    }

    public boolean isFleetActive(SQLiteDatabase db) {
        return readFlag(db, "isActive");
    }

    public void setFleetActive(SQLiteDatabase db, boolean active) {
        writeFlag(db, "isActive", active);
    }

    public boolean isFleetSelected(SQLiteDatabase db) {
        return readFlag(db, "config");
    }

    public void setFleetSelected(SQLiteDatabase db, boolean selected) {
        writeFlag(db, "config", selected);
    }

    public boolean isNewFleet(SQLiteDatabase db) {
        return readFlag(db, "isUnKnowFleet");
    }

    public boolean isServerChanged(SQLiteDatabase db) {
        return readFlag(db, "reset_config");
    }

    /** Drops the OAuth token and its expiry times. */
    public void clearUserSession(SQLiteDatabase db) {
        // Fleet, server and phone columns are left as they are.
        ContentValues values = new ContentValues();
        values.putNull("tokenResponse");
        values.putNull("expiredAccessToken");
        values.putNull("expiredToken");
        values.putNull("expire");
        write(db, values);
    }

    public void clearFleetSelection(SQLiteDatabase db) {
        // Clears the fleet id and zeroes the active and unknown-fleet flags, but leaves the config
        // (selected) flag and all server URLs unchanged.
        ContentValues values = new ContentValues();
        values.putNull("fleetId");
        values.put("isActive", 0);
        values.put("isUnKnowFleet", 0);
        write(db, values);
    }

    /** Forgets every server URL but the default MAIN one. */
    public void clearServerCache(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // MAIN is reset to the default rather than nulled, so getServerUrl still yields a value;
        // fleetId, tokenMapProvider and the token columns stay untouched.
        values.put("urlDispatch", defaultServerUrl());
        values.putNull("server_name");
        values.putNull("server_report");
        values.putNull("server_image");
        values.putNull("server_location");
        values.putNull("server_menu_api");
        values.putNull("client_id");
        values.putNull("client_secret");
        write(db, values);
    }

    /** Image server URL, map token provider and map (location) server URL of a register reply. */
    public void saveServerImage(SQLiteDatabase db, String imageUrl, String tokenMapProvider, String mapUrl) {
        ContentValues values = new ContentValues();
        values.put("server_image", imageUrl);
        values.put("tokenMapProvider", tokenMapProvider);
        // Overwrites server_location, the same column that saveServerUrls and saveDevice set, so
        // whichever of these runs last wins.
        values.put("server_location", mapUrl);
        write(db, values);
    }

    /** Image server URL, map token provider and map server URL, as saved by saveServerImage. */
    public String[] getServerImageInfo(SQLiteDatabase db) {
        return new String[]{readString(db, "server_image"), readString(db, "tokenMapProvider"),
                readString(db, "server_location")};
    }

    /** The fleet brand name that FleetInfoDao.saveFleetInfo and updateCountryAndBrand keep in FleetInfo. */
    public String getBrandName(SQLiteDatabase db) {
        // Reads FleetInfo directly, without ensureRow; an empty FleetInfo table gives null.
        try (Cursor cursor = db.rawQuery("SELECT brandName FROM FleetInfo LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The fleet country code kept in FleetInfo.getCountryCode (see FleetInfoDao.updateCountryAndBrand). */
    public String getCountryCode(SQLiteDatabase db) {
        // The column itself is named getCountryCode.
        try (Cursor cursor = db.rawQuery("SELECT getCountryCode FROM FleetInfo LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void saveCountryCode(SQLiteDatabase db, String countryCode) {
        ContentValues values = new ContentValues();
        values.put("getCountryCode", countryCode);
        // Updates every FleetInfo row; only when no row exists does it insert one holding just the
        // country code.
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /** The WL/BL update flag. */
    public boolean isFlagWLBL(SQLiteDatabase db) {
        return readFlag(db, "isWLBLUpdate");
    }

    public void updateFlagWLBL(SQLiteDatabase db, boolean isUpdated) {
        writeFlag(db, "isWLBLUpdate", isUpdated);
    }

    /**
     * The fleet saved for fleetCode on server (isSuccess, isActive from the stored active flag);
     * null when the stored fleet id and MAIN server are not them (no such fleet was saved).
     */
    public FleetInfo getFleetRecord(SQLiteDatabase db, String fleetCode, String server) {
        // Both keys must match what is stored. With fleetId A1 and MAIN URL s1 stored, (A1, s1)
        // yields a record and (A1, s2) yields null. The server is compared against getServerUrl,
        // default fallback included, and because that method never returns null, a null server
        // never matches.
        if (fleetCode == null || !fleetCode.equals(getFleetCode(db)) || !TextUtils.equals(server, getServerUrl(db))) return null;
        FleetInfo info = new FleetInfo();
        info.isSuccess = true;
        // The record is built from stored flags only; no other FleetInfo field is set here.
        info.isActive = isFleetActive(db);
        return info;
    }

    /** The trip-sharing switch (isShareLocation). */
    public void setShareLocation(SQLiteDatabase db, boolean share) {
        writeFlag(db, "isShareLocation", share);
    }

    public void setCurrencyTopup(SQLiteDatabase db, String currencyISO) {
        writeString(db, "currency_topup", currencyISO);
    }

    /** The selected payment method (method_ID). */
    public String getPaymentMethodId(SQLiteDatabase db) {
        return readString(db, "method_ID");
    }

    public boolean isFreeRideEnabled(SQLiteDatabase db) {
        return readFlag(db, "reminded");
    }

    /** The account rules of the fleet (termsModel, Gson JSON); null when none is stored. */
    public AccountSettings getAccountSettings(SQLiteDatabase db) {
        String json = readString(db, "termsModel");
        // A fresh Gson instance parses on each call; null or empty text yields null, and malformed
        // JSON makes Gson throw.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AccountSettings.class);
    }

    /**
     * Stores the reply of /api/fleet/info: fleet code, MAIN server, location server, active and
     * unknown-fleet flags and account rules.
     */
    public void saveDevice(SQLiteDatabase db, String fleetCode, String fleetLocation, boolean isFleet,
                           String server, AccountSettings accountSettings, boolean isNewFleet) {
        ContentValues values = new ContentValues();
        values.put("fleetId", fleetCode);
        values.put("urlDispatch", server);
        values.put("server_location", fleetLocation);
        values.put("isActive", isFleet ? 1 : 0);
        values.put("isUnKnowFleet", isNewFleet ? 1 : 0);
        // Null settings store SQL NULL, so a later getAccountSettings returns null; otherwise the
        // object is written as Gson JSON that getAccountSettings reads back.
        values.put("termsModel", accountSettings == null ? null : new Gson().toJson(accountSettings));
        write(db, values);
    }
}
