/*
 * Stateless singleton: the caller passes the open SQLCipher database on every call, and nothing is
 * cached between calls.
 */
package unnamed;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The key seed FleetInfoDao decrypts the fleet's Google keys with. Nothing in the app writes one,
 * so it reads the seed column of the device table and gives "" while that is empty.
 */
public final class SettingsDao {
    public static final SettingsDao instance = new SettingsDao();

    private SettingsDao() {
    }

    public String getKeySeed(SQLiteDatabase db) {
        TableHelper.ensureColumns(db, "device", "keySeed TEXT");
        try (Cursor cursor = db.rawQuery("SELECT keySeed FROM device", null)) {
            // Only the first row is read. No row or a NULL gives "", and the cursor is closed on
            // return.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }
}
