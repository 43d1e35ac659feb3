/*
 * Uses an SQLite table of JSON texts with autoincrement ids as a queue. saveEvent appends,
 * getEvents reads the oldest rows and removeEvents deletes by the ids it got. All three lock the
 * same instance, so they never interleave.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Report events waiting for upload, oldest first, in their own database. getEvents hands out at
 * most batchSize of them keyed by row id, and removeEvents drops such a batch once it is sent.
 */
class ReportStore private constructor(context: Context) :
    SQLiteOpenHelper(context, "report.db", null, 1) {

    companion object {
        /** Events per upload; ReportManager shrinks it when the server answers 413. */
        var batchSize = 21

        fun create(context: Context) = ReportStore(context.applicationContext)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    fun saveEvent(json: String) {
        val values = ContentValues()
        values.put("data", json)
        writableDatabase.insert("events", null, values)
    }

    @Synchronized
    fun getEvents(): LinkedHashMap<Long, JsonElement> {
        val events = LinkedHashMap<Long, JsonElement>()
        // The limit is bound as text. Ordering by the autoincrement id returns rows in insertion
        // order, and the LinkedHashMap keeps that order; each row must hold valid JSON, since it
        // is parsed here.
        readableDatabase.rawQuery("SELECT id, data FROM events ORDER BY id LIMIT ?", arrayOf(batchSize.toString())).use {
            while (it.moveToNext()) {
                events[it.getLong(0)] = JsonParser.parseString(it.getString(1))
            }
        }
        return events
    }

    @Synchronized
    fun removeEvents(events: Map<Long, JsonElement>) {
        val db = writableDatabase
        for (id in events.keys) {
            // Only the ids handed in are deleted, so events saved after getEvents stay queued for
            // the next batch.
            db.delete("events", "id = ?", arrayOf(id.toString()))
        }
    }
}
