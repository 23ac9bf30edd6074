package com.dradano.server.library.model.log.backends

import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.model.log.LogRecordParser
import com.dradano.server.library.model.log.LogRecordParserStandard
import com.dradano.server.library.model.log.LogSource
import com.dradano.server.library.service.Utils
import java.io.File

/**
 * One record per line. The app's own log is written in the standard format with ids counting up;
 * a file read with another parser (a server's log) gets line numbers as ids. Lines the parser
 * cannot read are skipped.
 */
class LogBackendTextFile(private val source: LogSource, parser: LogRecordParser? = null) : LogBackend {

    private val parser = parser ?: LogRecordParserStandard()

    /**
     * A missing source or a path that is not a file gives no lines rather than an error.
     */
    private fun readLines() = source.get()?.takeIf { it.isFile }?.readLines().orEmpty()

    private fun parse(index: Int, line: String) =
        try { parser.parse(index + 1L, line) } catch (e: Exception) { null }

    private fun readRecords() = readLines().mapIndexedNotNull(::parse)

    private fun write(lines: List<String>) {
        // Every line ends with a newline, so an empty list leaves an empty file.
        source.get()?.writeText(lines.joinToString("") { "$it\n" })
    }

    // Nothing to set up: the file is created by the first add.
    override fun initialize() {}

    override fun clear() = write(emptyList())

    override fun clearOldByCount(total: Int) {
        val lines = readLines()
        if (lines.size > total) {
            // Keeps the last lines, as add appends new records at the end.
            write(lines.takeLast(total))
        }
    }

    override fun clearOldByTime(timestamp: Long) {
        val lines = readLines()
        // A line that cannot be parsed is treated as exactly at the cutoff, so it is kept.
        val kept = lines.filterIndexed { index, line -> (parse(index, line)?.timestamp ?: timestamp) >= timestamp }
        // The file is rewritten only when something was dropped.
        if (kept.size < lines.size) {
            write(kept)
        }
    }

    override fun add(model: LogRecord): Boolean {
        val file: File = source.get() ?: return false
        // The next id is one past the highest parsed id, so 1 for an empty file; each add parses
        // the whole file.
        val id = (readRecords().maxOfOrNull { it.id } ?: 0) + 1
        // Content is kept on one line, as the file holds one record per line.
        file.appendText("$id ${model.typeName} ${Utils.formatDate(model.timestamp)} ${model.content.replace('\n', ' ')}\n")
        return true
    }

    override fun getTotalOlder(model: LogRecord?) = model?.let { readRecords().count { it.id <= model.id }.toLong() }

    /**
     * offset and limit are cut to Int before use.
     */
    override fun getList(fromId: Long?, offset: Long, limit: Long, sortByIdAscending: Boolean) =
        readRecords()
            .filter { fromId == null || it.id <= fromId }
            .let { records -> if (sortByIdAscending) records.sortedBy { it.id } else records.sortedByDescending { it.id } }
            .drop(offset.toInt())
            .take(limit.toInt())
            .toTypedArray()

    override fun getFile() = source.getForUser()
}
