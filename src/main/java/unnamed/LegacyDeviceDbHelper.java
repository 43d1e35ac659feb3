/*
 * SQLiteOpenHelper for the old device.db with a single device table. A schema change in either
 * direction re-creates a missing table and checks columns instead of migrating data. Dao reads the
 * fleet id from the table's first row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The legacy plain-SQLite device.db. LocalStore only reads its fleet code once, to move it into
 * the encrypted database, and then deletes the file.
 */
public final class LegacyDeviceDbHelper extends SQLiteOpenHelper {
    /**
     * The single shared Dao; its private constructor makes this the only instance.
     */
    public static final LegacyDeviceDbHelper.Dao Companion = new Dao();

    /**
     * One column list serves both CREATE TABLE and the column check on upgrade, so both paths
     * share one definition.
     */
    private static final String DEVICE_COLUMNS = "fleetId TEXT,urlDispatch TEXT,passResponse TEXT, server_name TEXT, server_report TEXT,server_image TEXT,reminded INTEGER, expiredToken LONG, app_rv_rm TEXT,expire LONG, phone_number TEXT, country TEXT, config INTEGER,reset_config INTEGER,isShareLocation INTEGER, RatingID TEXT, DriverStars TEXT,isActive INTEGER,isUnKnowFleet INTEGER, VehicleStars TEXT,RatingComment TEXT, SOSNumber TEXT, referralType TEXT,termsModel TEXT, tokenMapProvider TEXT, server_location TEXT,method_ID TEXT,client_id TEXT,isWLBLUpdate INTEGER,currency_topup TEXT,client_secret TEXT,tokenResponse TEXT, server_menu_api TEXT, expiredAccessToken LONG";

    public LegacyDeviceDbHelper(Context context) {
        super(context, "device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS device (" + DEVICE_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so
        // TableHelper.ensureColumns then checks its columns against the same list.
        onCreate(db);
        TableHelper.ensureColumns(db, "device", DEVICE_COLUMNS);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade, which SQLiteOpenHelper would otherwise fail with an exception, runs the
        // same path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    public static final class Dao {
        private Dao() {
        }

        /** The fleet id of the legacy device row, or null when there is none. */
        public String getFleetCode(SQLiteDatabase db) {
            String fleetCode = null;
            // Only one row is read; with several rows, the one SQLite returns first wins.
            Cursor cursor = db.rawQuery("SELECT fleetId FROM device LIMIT 1", null);
            if (cursor.moveToFirst()) {
                // An empty table leaves moveToFirst false and the result null.
                fleetCode = cursor.getString(0);
            }
            cursor.close();
            return fleetCode;
        }
    }
}
