// Stand-in for SQLCipher's SQLiteOpenHelper (its native library cannot run under Robolectric): wraps Android's own SQLiteOpenHelper and ignores the password.
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

public abstract class SQLiteOpenHelper {
    private final Delegate delegate;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The cursor factory is dropped, while SQLCipher's helper uses it for the databases it
        // opens.
        delegate = new Delegate(context, name, version, this);
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(delegate.getWritableDatabase());
    }

    public synchronized void close() {
        delegate.close();
        current = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || current.db != db) current = new SQLiteDatabase(db);
        return current;
    }

    private static final class Delegate extends android.database.sqlite.SQLiteOpenHelper {
        private final SQLiteOpenHelper owner;

        Delegate(Context context, String name, int version, SQLiteOpenHelper owner) {
            super(context, name, null, version);
            this.owner = owner;
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            owner.onCreate(owner.wrap(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            owner.onUpgrade(owner.wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            owner.onDowngrade(owner.wrap(db), oldVersion, newVersion);
        }
    }
}
