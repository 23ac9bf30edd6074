/*
 * Parses a line of five space-separated fields into a LogRecord.
 */
package com.dradano.server.library.model.log

import com.dradano.server.library.service.Utils
import java.text.ParseException

class LogRecordParserStandard: LogRecordParser {

    // Line format: "<id> <type> <date> <time> <content>"
    @Throws(ParseException::class)
    override fun parse(generatedId: Long, line: String?) = line?.takeIf {
        it.isNotEmpty()
    }?.split(" ",
            ignoreCase = false,
            limit = 5)
            ?.takeIf {
                it.size == 5
            }
            ?.let {
                LogRecord(it[0].toLong(),
                        Utils.parseDate("${it[2]} ${it[3]}"),
                        it[1],
                        it[4])
            }

}
