/*
 * Watches a server process's log records until one marks startup, and keeps any startup failure so
 * the caller can rethrow it. When the stream ends, it asks the server to stop if the server had
 * started and then died. While waiting, it stops the reader once the process has exited.
 * Subclasses override isStarted to recognise startup; the default treats the first record as
 * started.
 */
package com.dradano.server.library.server

import com.dradano.server.library.model.log.LogRecord

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

open class DefaultServerStreamHandler protected constructor(
    private val serverControl: ServerControl<*>,
    private val process: Process,
    started: Boolean
) : ServerStreamReader.ServerStreamHandler {

    /**
     * Passing started as true skips startup detection completely, because onLine only calls
     * isStarted while this flag is false.
     */
    private val startedFlag = AtomicBoolean(started)
    private val startupError = AtomicReference<ServerStartupException?>()

    val started: Boolean
        get() = startedFlag.get()

    /**
     * Rethrows the failure that onLine captured from isStarted, so a caller polling started can
     * find out why startup failed; returns null when nothing was captured.
     */
    @Throws(ServerStartupException::class)
    fun throwStartupError(): Void? {
        val e = startupError.get()
        if (e != null) {
            throw e
        }
        return null
    }

    override fun onLine(record: LogRecord) {
        // The check and the set happen under one monitor, so isStarted is never called again after
        // a record has marked startup, even when lines arrive on several threads.
        synchronized(startedFlag) {
            if (!startedFlag.get()) {
                try {
                    if (isStarted(record)) {
                        startedFlag.set(true)
                    }
                } catch (e: ServerStartupException) {
                    // The flag stays false after a failure, so later lines still reach isStarted
                    // and a newer error replaces this one.
                    startupError.set(e)
                }

            }
        }
    }

    override fun onFinished(died: Boolean) {
        // A stop is requested only when a server that had started dies; a startup that never
        // finished does not trigger it.
        if (startedFlag.get() && died) {
            serverControl.requestStop(null)
        }
    }

    override fun onWait(reader: ServerStreamReader) {
        if (!reader.isCancelled) {
            // exitValue() throws while the process is still running
            try {
                process.exitValue()
                // Reaching this call means the process has already exited, so the reader is told
                // to finish.
                reader.stopAndWait()
            } catch (ignored: IllegalThreadStateException) {
            }

        }
    }

    @Throws(ServerStartupException::class)
    protected open fun isStarted(record: LogRecord): Boolean {
        return true
    }
}
