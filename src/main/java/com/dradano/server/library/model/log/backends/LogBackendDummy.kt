/*
 * Implements every log operation as a no-op. Writes and prunes are ignored, add reports success,
 * counts are zero, lists are empty and there is no file.
 */
package com.dradano.server.library.model.log.backends

import com.dradano.server.library.model.log.LogRecord
import java.io.File

class LogBackendDummy: LogBackend {
    override fun clear() {
    }

    override fun clearOldByCount(total: Int) {
    }

    override fun clearOldByTime(timestamp: Long) {
    }

    override fun add(model: LogRecord): Boolean {
        return true
    }

    /**
     * Returns a non-null 0 even for a null model, whereas the SQLite backend returns null in that
     * case.
     */
    override fun getTotalOlder(model: LogRecord?): Long {
        return 0
    }

    override fun getList(fromId: Long?, offset: Long, limit: Long,
            sortByIdAscending: Boolean): Array<LogRecord> {
        return arrayOf()
    }

    override fun getFile(): File? {
        return null
    }

    override fun initialize() {
    }
}
