package uk.co.valroro.analytics

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.logging.LogHub
import com.google.gson.Gson

/***
 * This class is to handle the Database functionality, insert, update and query into SQLite
 */
class AnalyticsDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "AnalitycsDB"
        /**
         * The id column is the event's UUID and the primary key, so inserting the same event twice
         * fails rather than duplicating it.
         */
        const val SQL_CREATE_ENTRIES = "CREATE TABLE ${EventEntry.TABLE_NAME} ( ${EventEntry.COLUMN_NAME_ENTRY_ID} TEXT PRIMARY KEY, ${EventEntry.COLUMN_NAME_ENTRY_EVENTJSON} TEXT, ${EventEntry.COLUMN_NAME_ENTRY_SENT} INTEGER)"
        const val SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS ${EventEntry.TABLE_NAME}"
    }

    object EventEntry {
        const val TABLE_NAME = "entry"
        const val COLUMN_NAME_ENTRY_ID = "id"
        const val COLUMN_NAME_ENTRY_EVENTJSON = "event"
        const val COLUMN_NAME_ENTRY_SENT = "sent"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(SQL_CREATE_ENTRIES)
    }

    /**
     * Any schema version change drops the table and recreates it, so pending, unsent events are
     * lost on upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL(SQL_DELETE_ENTRIES)
        onCreate(db)
    }

    /***
     * Stores the object AnalyticsEvent in the local SQLite database serialized in json
     *
     * @param event Stores the current event object
     * @return Returns the database's new row for the entry
     */
    fun addEvent (event: AnalyticsEvent): Long? {

        val values = ContentValues().apply {

            put(EventEntry.COLUMN_NAME_ENTRY_ID, event.id)
            // The whole event, including id and timestamp, is stored as JSON; getPendingEvents
            // rebuilds it with Gson from this column.
            put(EventEntry.COLUMN_NAME_ENTRY_EVENTJSON, Gson().toJson(event))
            // New rows start as pending (0); markAllEventsAsSent flips them to 1 and
            // cleanSentEvents deletes those.
            put(EventEntry.COLUMN_NAME_ENTRY_SENT, 0)
        }

        // insert returns -1 instead of throwing when the row cannot be added, such as on a
        // duplicate id.
        val newRowId = writableDatabase?.insert(EventEntry.TABLE_NAME, null, values)

        LogHub.warn("AnalyticsDbHelper", AnalyticsService.LOG_TAG + " DB: rows with $newRowId id added.")

        return newRowId
    }

    /***
     * Used on the API responses, the flag all events as sent changes the sent value of the row to = 1
     * This indicates that the event has already been sent therefore it's no longer pending
     */
    fun markAllEventsAsSent() {

        val values = ContentValues().apply { put(EventEntry.COLUMN_NAME_ENTRY_SENT, 1) }

        // Flags every pending row, including ones added after the upload began, not just those in
        // the batch sent.
        val sendedEvent = writableDatabase.update(EventEntry.TABLE_NAME, values, "${EventEntry.COLUMN_NAME_ENTRY_SENT} = 0", null)

        LogHub.warn("AnalyticsDbHelper", AnalyticsService.LOG_TAG + " DB: $sendedEvent rows flagged as sent to api.")
    }

    /***
     * Only shows pending events to be delivered to the API
     *
     * @return Returns the pending events to be send
     */
    fun getPendingEvents(): List<AnalyticsEvent> {

        // Only the JSON column is read, so getString(0) below is that column.
        val projection: Array<String?> = arrayOfNulls(1)

        for (i in 0..0 ) {

            projection[i] = EventEntry.COLUMN_NAME_ENTRY_EVENTJSON
        }

        val selection = "${EventEntry.COLUMN_NAME_ENTRY_SENT} = 0"

        val sortOrder = null

        val cursor = readableDatabase.query(
                EventEntry.TABLE_NAME,
                projection,
                selection,
                null,
                null,
                null,
                sortOrder
        )

        val pendingEventsToSend = mutableListOf<AnalyticsEvent>()

        with(cursor) {

            try {
                while (moveToNext()) {

                    val pendingEvent = getString(0)
                    // Rows come back in no set order because sortOrder is null.
                    val event = Gson().fromJson(pendingEvent, AnalyticsEvent::class.java)

                    pendingEventsToSend.add(event)
                }
            } finally {
                // The cursor is closed even if parsing a row throws.
                close()
            }
        }

        return pendingEventsToSend
    }

    /***
     * Delete all events that already were sent
     */
    fun cleanSentEvents () {

        val deletedSentEvents = writableDatabase.delete("${EventEntry.TABLE_NAME}", "${EventEntry.COLUMN_NAME_ENTRY_SENT} = 1", null)

         LogHub.warn("AnalyticsDbHelper", AnalyticsService.LOG_TAG + " DB: Deleted $deletedSentEvents events.")
    }
}
