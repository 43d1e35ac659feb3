package unnamed;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds to an existing table the columns of a CREATE TABLE column list that it lacks, so tables
 * kept across a version change get the columns added since.
 */
public final class TableHelper {
    public static final TableHelper INSTANCE = new TableHelper();

    private TableHelper() {
    }

    public static void ensureColumns(net.sqlcipher.database.SQLiteDatabase db, String table, String columns) {
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (String column : columns.split(",")) {
            String definition = column.trim();
            if (definition.isEmpty()) {
                continue;
            }
            String name = definition.split("\\s+")[0];
            if (!existing.contains(name.toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + definition);
            }
        }
    }

    public static void ensureColumns(android.database.sqlite.SQLiteDatabase db, String table, String columns) {
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (String column : columns.split(",")) {
            String definition = column.trim();
            if (definition.isEmpty()) {
                continue;
            }
            String name = definition.split("\\s+")[0];
            if (!existing.contains(name.toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + definition);
            }
        }
    }
}
