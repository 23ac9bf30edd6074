/*
 * Wraps another LogBackend and runs every call except getFile while holding a lock on a per-name
 * file in the application's files directory. Errors are swallowed. If the lock can't be taken, the
 * call still runs. If the inner backend throws, the call returns null, and add turns that null
 * into false.
 */
package com.dradano.server.library.model.log.backends

import com.dradano.server.library.application.LibraryApplication
import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.service.Utils

import java.io.File
import java.io.IOException
import java.nio.channels.FileLock

class LogBackendLocked (
    application: LibraryApplication,
    name: String,
    private val backend: LogBackend
) : LogBackend {

    /**
     * The lock file is named after the backend, so wrappers with the same name share one lock and
     * wrappers with different names don't block each other.
     */
    private val lockFile: File = File(application.filesDir, "log.$name.lock")

    override fun initialize() {
        executeLocked { backend.initialize() }
    }

    override fun clear() {
        executeLocked { backend.clear() }
    }

    override fun clearOldByCount(total: Int) {
        executeLocked { backend.clearOldByCount(total) }
    }

    override fun clearOldByTime(timestamp: Long) {
        executeLocked { backend.clearOldByTime(timestamp) }
    }

    /**
     * executeLocked returns null on an exception, and the elvis turns that into a failed add.
     */
    override fun add(model: LogRecord) =
            executeLocked { backend.add(model) } ?: false

    override fun getTotalOlder(model: LogRecord?) =
            executeLocked { backend.getTotalOlder(model) }

    override fun getList(
            fromId: Long?,
            offset: Long,
            limit: Long,
            sortByIdAscending: Boolean
    ) = executeLocked { backend.getList(fromId, offset, limit, sortByIdAscending) }

    /**
     * Runs without the lock, since it only passes back the inner backend's file.
     */
    override fun getFile() = backend.getFile()

    // Runs the action while holding the file lock (if it could be taken); returns null on failure.
    private fun <T> executeLocked(runnable: () -> T?): T? {
        // If Utils.lock throws IOException, lock stays null and the action below runs unlocked.
        var lock: FileLock? = null
        try {
            lock = Utils.lock(lockFile)
        } catch (ignored: IOException) { }
        try {
            return runnable()
        } catch (e: Exception) {
        } finally {
            try {
                // Runs whether the action succeeded or threw; an error while releasing is ignored.
                lock?.release()
            } catch (ignored: IOException) { }
        }
        return null
    }
}
