/*
 * Turns one text line into a LogRecord, or null, or throws.
 */
package com.dradano.server.library.model.log

interface LogRecordParser {

    @Throws(Exception::class)
    fun parse(generatedId: Long, line: String?): LogRecord?

}
