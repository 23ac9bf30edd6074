/*
 * Defines the contract for log storage: table setup, pruning by count or by timestamp, appending
 * records, counting older records, paging through records and exposing a backing file.
 */
package com.dradano.server.library.model.log.backends

import com.dradano.server.library.model.log.LogRecord

import java.io.File

interface LogBackend {

    fun initialize()
    fun clear()
    fun clearOldByCount(total: Int)
    fun clearOldByTime(timestamp: Long)
    fun add(model: LogRecord): Boolean
    fun getTotalOlder(model: LogRecord?): Long?
    fun getList(
            fromId: Long?,
            offset: Long,
            limit: Long,
            sortByIdAscending: Boolean
    ): Array<LogRecord>?
    fun getFile(): File?
}
