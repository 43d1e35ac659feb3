/*
 * Reads and writes the saved RvsSetting in a SQLCipher database that the caller opens and passes
 * to every method. The table is kept to one row: saveRvsSetting updates that row in place or
 * inserts it when the table is empty, getRvsSetting reads the first row, and clear empties the
 * table. The enabled flag is not stored anywhere; it is simply whether that row exists.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The single row of the UserSetting table: the RvsSetting revisions saved from the last register
 * reply.
 */
public final class RideSettingsStore {
    /**
     * The shared instance; because the constructor is private, it is the only one.
     */
    public static final RideSettingsStore Companion = new RideSettingsStore();

    private static final String TABLE = "UserSetting";

    private RideSettingsStore() {
    }

    /** The saved revisions, or null when none are saved. */
    public RvsSetting getRvsSetting(SQLiteDatabase db) {
        RvsSetting setting = null;
        // The column order here fixes the indexes 0 to 5 read below.
        Cursor cursor = db.rawQuery("SELECT userInfo,operation,maskedPhoneNumber,version,inbox,inboxExpire FROM UserSetting LIMIT 1", null);
        if (cursor.moveToFirst()) {
            setting = new RvsSetting();
            setting.userInfo = cursor.getInt(0);
            setting.operation = cursor.getInt(1);
            setting.maskedPhoneNumber = cursor.getInt(2);
            setting.version = cursor.getString(3);
            setting.inbox = cursor.getInt(4);
            setting.inboxExpire = cursor.getLong(5);
        }
        cursor.close();
        return setting;
    }

    public void saveRvsSetting(SQLiteDatabase db, RvsSetting setting) {
        ContentValues values = new ContentValues();
        values.put("userInfo", setting.userInfo);
        values.put("operation", setting.operation);
        values.put("maskedPhoneNumber", setting.maskedPhoneNumber);
        values.put("version", setting.version);
        values.put("inbox", setting.inbox);
        values.put("inboxExpire", setting.inboxExpire);
        // With no where clause, update touches every row. A result of 0 rows means the table is
        // empty, so the row is inserted; a second save therefore overwrites the row instead of
        // adding one.
        if (db.update(TABLE, values, null, null) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /** Forgets the saved revisions, so the next register fetches the profile again. */
    public void clear(SQLiteDatabase db) {
        // The where clause 1 is true for every row.
        db.delete(TABLE, "1", null);
    }

    /** Disabling drops the saved revisions; enabling keeps whatever is saved. */
    public void setRvsEnabled(SQLiteDatabase db, boolean enabled) {
        if (!enabled) {
            clear(db);
        }
    }

    public boolean isRvsEnabled(SQLiteDatabase db) {
        return getRvsSetting(db) != null;
    }

    /** The operation revision. */
    public void setRvsMode(SQLiteDatabase db, int mode) {
        ContentValues values = new ContentValues();
        values.put("operation", mode);
        // On an empty table this changes nothing and creates no row.
        db.update(TABLE, values, null, null);
    }
}
