/*
 * Gives the log dialog the app log list and state, builds paged lists for server log sources, and
 * exports the log to a text file. An export first asks the document chooser for a write target.
 * Any failure other than a chooser failure falls back to a uniquely named file in the public
 * Downloads directory. The chosen stream is written by the Completable from log.export, observed
 * on the main thread. Every outcome passes through exportResult, which closes the opened
 * descriptor and stream and posts a LogExportResult to logExport.
 */
package com.dradano.server.library.dialog.log

import android.os.Environment
import android.os.ParcelFileDescriptor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.dradano.server.library.application.LibraryApplication
import com.dradano.server.library.model.log.Log
import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.model.log.LogSource
import com.dradano.server.library.model.log.LogState
import com.dradano.server.library.server.ServerExternalLogs
import com.dradano.server.library.service.documentchooser.DocumentChooser
import com.dradano.server.library.service.documentchooser.DocumentChooserResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver

import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DialogLogViewModel @Inject constructor(
    private val application: LibraryApplication,
    val log: Log,
    documentChooser: DocumentChooser,
    serverExternalLogs: ServerExternalLogs
) : ViewModel() {

    private val documentChooser = documentChooser
    private val serverExternalLogs = serverExternalLogs
    val list: LiveData<PagedList<LogRecord>>
        get() = log.getList()
    private val logExport = MutableLiveData<LogExportResult>()
    private val packageName: String = application.packageName

    /**
     * Resetting to null keeps a new observer from receiving the outcome of an earlier export.
     */
    fun exportResult(): MutableLiveData<LogExportResult> {
        logExport.value = null
        return logExport
    }

    fun logState(): LiveData<LogState> = log.state

    val serverLogSources: List<LogSource>
        get() = serverExternalLogs.sources

    /**
     * Each call builds a new backend and list, so callers must drop their observer from the
     * previous list.
     */
    fun createServerLogList(source: LogSource): LiveData<PagedList<LogRecord>> {
        return log.createList(serverExternalLogs.createBackend(source))
    }

    fun export() {
        val date = Date()
        val defaultFilename = createFilename(date, 0)
        documentChooser.requestDocumentWrite("text/plain", defaultFilename)
            .subscribe(object : DisposableSingleObserver<DocumentChooserResult>() {
                override fun onSuccess(result: DocumentChooserResult) {
                    export(result, null, result.getFilename(application, defaultFilename))
                }

                override fun onError(throwable: Throwable) {
                    // A chooser failure is reported as is, with no fallback file.
                    if (throwable is DocumentChooser.DocumentChooserFailed) {
                        exportResult(null, throwable)
                    } else {
                        val path =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        if (path != null && (path.isDirectory || path.mkdirs())) {
                            var number = 0
                            // The loop tries numbers 0, 1, 2 and so on until no such file exists.
                            // For example, if P_log_T.txt and P_log_T_1.txt both exist,
                            // P_log_T_2.txt is written.
                            while (true) {
                                val file = File(path, createFilename(date, number))
                                if (!file.isFile) {
                                    export(null, file, defaultFilename)
                                    break
                                }
                                number++
                            }
                        } else {
                            exportResult(null, IOException("Cannot create export directory"))
                        }
                    }
                }
            })
    }

    fun clear() {
        log.clear()
    }

    private fun createFilename(date: Date, number: Int): String {
        // For package P, time T in milliseconds and number 2, this gives "P_log_T_2.txt". Number 0
        // gives "P_log_T.txt".
        return String.format("%1\$s_log_%2\$s%3\$s.txt", packageName, date.time, if (number > 0) "_" + number else "")
    }

    /**
     * Writes to the chooser's descriptor when result is given, otherwise to file. Every early
     * return reports the error and closes what was already opened.
     */
    private fun export(result: DocumentChooserResult?, file: File?, defaultFilename: String) {
        var fileDescriptor: ParcelFileDescriptor? = null
        if (result != null) {
            try {
                fileDescriptor = result.open(application)
            } catch (e: IOException) {
                exportResult(null, e)
                return
            }
        }
        val outputStream: FileOutputStream = try {
            if (result != null && fileDescriptor != null) {
                FileOutputStream(fileDescriptor.fileDescriptor)
            } else {
                FileOutputStream(file)
            }
        } catch (e: FileNotFoundException) {
            exportResult(null, e, fileDescriptor)
            return
        }
        // Both callbacks capture this copy, so they close the same descriptor that was opened
        // above.
        val fileDescriptorForDispose = fileDescriptor
        log.export(outputStream)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // A fallback file is reported by its absolute path, and a chooser target by
                    // its display name.
                    exportResult(
                        if(file != null && result == null)
                            file.absolutePath
                        else
                            defaultFilename,
                        null,
                        fileDescriptorForDispose,
                        outputStream
                    )
                }

                override fun onError(throwable: Throwable) {
                    exportResult(null, throwable, fileDescriptorForDispose, outputStream)
                }
            })
    }

    /**
     * Each non-null Closeable is closed through use. postValue lets this run from whichever thread
     * the callbacks arrive on.
     */
    private fun exportResult(path: String?, error: Throwable?, vararg disposables: Closeable?) {
        for (disposable in disposables) {
            disposable?.use { }
        }
        logExport.postValue(LogExportResult(path, error))
    }

    /**
     * Success sets path and leaves error null. Every failure path sets error and leaves path null.
     */
    class LogExportResult(val path: String?, val error: Throwable?)
}
