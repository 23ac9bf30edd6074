/*
 * Immutable snapshot of log status: the newest record, a total count, the last error and whether
 * logging is enabled. Every mutate returns a new instance, and value equality lets LogDataSource
 * detect changes by comparing snapshots.
 */
package com.dradano.server.library.model.log

import android.content.Context
import android.text.SpannableString
import com.dradano.server.library.R
import com.dradano.server.library.service.text.TextBubbleSpan
import org.apache.commons.lang3.ObjectUtils

class LogState private constructor(private val newest: LogRecord? = null,
                            val total: Long = 0,
                            val error: Throwable? = null,
                            val enabled: Boolean = false) {

    companion object {
        /**
         * Because equals compares values, any state holding only defaults counts as equal to NULL.
         */
        val NULL = LogState()
    }

    val newestId get() = newest?.id

    /**
     * ObjectUtils.notEqual is null-safe, so two null newest records or two null errors count as
     * equal.
     */
    override fun equals(other: Any?) = other is LogState &&
            total == other.total &&
            enabled == other.enabled &&
            !ObjectUtils.notEqual(newest, other.newest) &&
            !ObjectUtils.notEqual(error, other.error)

    override fun hashCode(): Int {
        val result = (newest?.hashCode() ?: 0) * 31 + total.hashCode()
        return (result * 31 + (error?.hashCode() ?: 0)) * 31 + enabled.hashCode()
    }

    fun mutate(enabled: Boolean) = LogState(newest, total, error, enabled)

    /**
     * Setting an error resets newest to null and total to 0 and keeps only enabled.
     */
    fun mutate(error: Throwable?) = LogState(error = error, enabled = enabled)

    /**
     * New data clears any previous error.
     */
    fun mutate(newest: LogRecord?, total: Long) = LogState(newest, total, error = null, enabled = enabled)

    fun getTitleHtml(context: Context) =
        context.getString(R.string.settings_group_logs)
            .let {
                // Returns the plain title when the state is NULL or logging is disabled.
                if (this == NULL || !enabled)
                    return@let it
                val resources = context.resources
                // The title and total become "<title> 42", and the bubble span covers only the
                // trailing "42", that is, from length minus 2 to length.
                return@let SpannableString("$it $total").apply {
                    setSpan(TextBubbleSpan(
                            resources.getDimensionPixelSize(R.dimen.font_size_very_small),
                            0xFFFFFFFF.toInt(),
                            0xFF000000.toInt(),
                            resources.getDimensionPixelSize(R.dimen.text_bubble_padding),
                            resources.getDimensionPixelSize(R.dimen.text_bubble_margin),
                            resources.getDimensionPixelSize(R.dimen.text_bubble_rounding).toFloat()),
                            length - total.toString().length,
                            this.length,
                            SpannableString.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }

}
