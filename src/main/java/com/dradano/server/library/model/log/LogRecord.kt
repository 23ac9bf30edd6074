/*
 * An immutable log entry holding an id, a timestamp in milliseconds, an integer type and text.
 * Equality and hashing use all four fields.
 */
package com.dradano.server.library.model.log

import androidx.annotation.IntDef
import com.dradano.server.library.service.Utils
import java.util.Date

class LogRecord(val id: Long,
                val timestamp: Long,
                @Type val type: Int,
                val content: String) {

    @IntDef(TYPE_INFO, TYPE_ERROR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    companion object {
        const val TYPE_INFO = 0
        const val TYPE_ERROR = 1
    }

    /**
     * Shows the formatted timestamp in bold, followed by a line break when multiline is set, or a
     * single space otherwise, and then the content.
     */
    fun getContentHtml(multiline: Boolean): CharSequence =
        Utils.fromHtml("<b>${Utils.formatDate(timestamp)}</b>:${if (multiline) "<br/>" else " "}$content")

    /**
     * Only the exact string "ERROR" maps to TYPE_ERROR. Null, "error" or any other text maps to
     * TYPE_INFO.
     */
    constructor(id: Long, timestamp: Long, type: String?, content: String):
        this(id, timestamp, if ("ERROR" == type) TYPE_ERROR else TYPE_INFO, content)

    constructor(id: Long, date: Date, @Type type: Int, content: String):
        this(id, date.time, type, content)

    override fun equals(other: Any?) = other is LogRecord &&
        id == other.id && type == other.type && timestamp == other.timestamp && content == other.content

    override fun hashCode() = id.hashCode().let {
        val result = it * 31 + timestamp.hashCode()
        val result2 = result * 31 + type
        result2 * 31 + content.hashCode()
    }

    /**
     * The reverse of the string constructor's mapping, so a record parsed from "ERROR" gives back
     * "ERROR".
     */
    val typeName get() = if (type == TYPE_ERROR) "ERROR" else "INFO"

}
