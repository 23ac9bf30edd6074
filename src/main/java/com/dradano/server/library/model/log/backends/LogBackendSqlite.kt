/*
 * Stores log records in one SQLite table through SQLiteMultiProcess. The id column is an INTEGER
 * PRIMARY KEY, and add leaves it out, so SQLite assigns each new row's id. The shared reader turns
 * each cursor row into a LogRecord by column name. Pruning and paging both work on ids: records
 * with a lower id count as older. getList calls initialize first, so reads work before any table
 * has been created.
 */
package com.dradano.server.library.model.log.backends

import android.content.ContentValues

import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.model.log.LogSource
import com.dradano.server.library.service.SQLiteMultiProcess

import java.io.File

class LogBackendSqlite(private val source: LogSource) : LogBackend {

    companion object {
        private const val TABLE = "__log__"

        private const val FIELD_ID = "id"
        private const val FIELD_TIMESTAMP = "timestamp"
        private const val FIELD_TYPE = "type"
        private const val FIELD_CONTENT = "content"
    }

    private val database = SQLiteMultiProcess(source)

    private val reader = SQLiteMultiProcess.CursorReader { cursor ->
        LogRecord(
                cursor.getLong(cursor.getColumnIndex(FIELD_ID)),
                cursor.getLong(cursor.getColumnIndex(FIELD_TIMESTAMP)),
                cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)),
                cursor.getString(cursor.getColumnIndex(FIELD_CONTENT))
        )
    }

    override fun initialize() {

        database.execSql("CREATE TABLE IF NOT EXISTS $TABLE (" +
                "$FIELD_ID INTEGER PRIMARY KEY, " +
                "$FIELD_TIMESTAMP INTEGER, " +
                "$FIELD_TYPE INTEGER, " +
                "$FIELD_CONTENT TEXT)", null, reader)
    }

    override fun clear() {
        database.truncate(TABLE)
    }

    // Keeps only the newest `total` records.
    override fun clearOldByCount(total: Int) {

        // LIMIT total, 1 skips the newest total rows and returns the next one. For ids 1..10 with
        // total 3, the query returns id 7, and ids up to 7 are deleted, leaving 8, 9 and 10. With
        // total or fewer rows, nothing is returned and nothing is deleted.
        val rows = database.execSql(
                "SELECT * FROM %1\$s ORDER BY %2\$s DESC LIMIT %3\$s, 1".format(
                        TABLE,
                        FIELD_ID,
                        total
                ), null, reader)

        if(rows.isNotEmpty()) {
            database.delete(TABLE, "$FIELD_ID <= ?", arrayOf(rows[0].id.toString()))
        }
    }

    override fun clearOldByTime(timestamp: Long) {
        database.delete(TABLE, "$FIELD_TIMESTAMP < ?", arrayOf(timestamp.toString()))
    }

    override fun add(model: LogRecord): Boolean {
        val values = ContentValues()
        values.put(FIELD_TIMESTAMP, model.timestamp)
        values.put(FIELD_TYPE, model.type)
        values.put(FIELD_CONTENT, model.content)
        // Any Throwable from insert counts as a failure; otherwise success means insert gave a
        // non-null result.
        return try {
            database.insert(TABLE, values)
        } catch (ignored: Throwable) {
            null
        } != null
    }

    override fun getTotalOlder(model: LogRecord?): Long? {
        // Counts records whose id is at or below the model's id, which is its position counted
        // from the oldest record.
        return if (model == null) null else database.execSqlRow(
                "SELECT COUNT(*) FROM $TABLE WHERE $FIELD_ID <= ?",
                arrayOf(model.id.toString()),
                SQLiteMultiProcess.CursorReader { cursor ->
                    cursor.getLong(0)
                }
        )
    }

    override fun getList(
            fromId: Long?, offset: Long, limit: Long, sortByIdAscending: Boolean
    ): Array<LogRecord> {
        // Read before the first record too (a new install, or storage just switched in settings).
        initialize()
        // With no fromId the where clause is empty, so all rows match. The limit string is
        // "offset,limit": for example, 20,10 skips 20 rows and returns up to 10.
        val rows = database.query(TABLE, null, if (fromId == null) "" else "$FIELD_ID <= ?",
                if (fromId == null) null else arrayOf(fromId.toString()),
                null, null, "$FIELD_ID ${if(sortByIdAscending) "ASC" else "DESC"}",
                "$offset,$limit", reader)
        // A null query result becomes an empty array.
        return rows?.toTypedArray() ?: arrayOf()
    }

    override fun getFile(): File? {
        return source.getForUser()
    }
}
