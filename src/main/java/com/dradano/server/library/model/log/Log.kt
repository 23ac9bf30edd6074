/*
 * Routes log storage to one of six backends chosen by the current log preferences, or to a no-op
 * backend when logging is off or the configured value matches none. Writes go through add, which
 * runs on the caller's thread and keeps records that fail to store so they can be retried. Reads,
 * clears and exports go through query, which lets one caller at a time initialize the backend,
 * trim old records and do its work. After each change, updateState posts a LogState to LiveData,
 * and that invalidates the paged data source so the page list reloads. Server status broadcasts
 * refresh the state and drop the cached preferences, so the next lookup may pick a different
 * backend.
 */
package com.dradano.server.library.model.log

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.dradano.server.library.activity.main.MainActivity
import com.dradano.server.library.application.LibraryApplication
import com.dradano.server.library.form.fields.FieldValue
import com.dradano.server.library.form.fields.Fields
import com.dradano.server.library.model.log.backends.LogBackend
import com.dradano.server.library.model.log.backends.LogBackendDummy
import com.dradano.server.library.model.log.backends.LogBackendLocked
import com.dradano.server.library.model.log.backends.LogBackendSqlite
import com.dradano.server.library.model.log.backends.LogBackendTextFile
import com.dradano.server.library.server.ServerFilesystem
import com.dradano.server.library.server.ServerPreferences
import com.dradano.server.library.service.BroadcastReceiverManager
import com.dradano.server.library.service.Utils
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Although preferences and filesystem arrive as Lazy, init calls preferences.get() for every
 * backend, so server preferences are resolved as soon as this singleton is built.
 */
@Singleton
class Log @Inject constructor(preferences: Lazy<ServerPreferences>, filesystem: Lazy<ServerFilesystem>, application: LibraryApplication) {

    /**
     * The paged source most recently made by the private createList factory; it is replaced, and
     * the old one invalidated, under dataSourceLock.
     */
    internal var dataSource: LogDataSource? = null
    /**
     * Hand-rolled mutex for query; only read or written while holding lock.
     */
    private var queryInProgress = false
    private val lock = Any()

    /**
     * Together with exportSeparator this gives each export line the form "date: content\n".
     */
    private val exportEndLine = byteArrayOf('\n'.code.toByte())
    private val exportSeparator = byteArrayOf(':'.code.toByte(), ' '.code.toByte())
    /**
     * Records whose backend add returned false or threw; add retries them ahead of its new record,
     * and access is synchronized on the list itself.
     */
    private val list: MutableList<LogRecord> = mutableListOf()
    private val preferencesServer: Lazy<ServerPreferences>
    private val filesystem: Lazy<ServerFilesystem>

    /**
     * Cached log preferences; null means the next getPreferences call re-reads them from
     * ServerPreferences.
     */
    private var preferencesActive: ServerPreferences.LogPreferences? = null
    private val preferencesLock = Any()

    /**
     * Three SQLite backends and three text-file backends at the same three storage locations; each
     * text backend is wrapped in LogBackendLocked under its own name.
     */
    private val backends: Map<FieldValue, LogBackend>
    private val backendDummy = LogBackendDummy()
    internal val logStateLive = MutableLiveData<LogState>()
    /**
     * Last state posted; updateState compares against it so an unchanged state is not posted
     * again.
     */
    private var logState = LogState.NULL
    internal val dataSourceLock = Any()
    private val listConfig = PagedList.Config.Builder()
        .setPageSize(40)
        .build()
    private val listLive: LiveData<PagedList<LogRecord>>

    private val receiverManager = BroadcastReceiverManager()

    /**
     * Resolved through backend on each read, so the file can change once preferences are reloaded.
     */
    val logFile: File?
        get() = backend.getFile()

    init {
        this.preferencesServer = preferences
        this.filesystem = filesystem
        backends = mapOf(
            Fields.LOG_BACKEND_SQLITE to LogBackendSqlite(
                LogSource(
                    application, preferences.get(),
                    LogSource.LOCATION_INTERNAL_STORAGE,
                    true
                )
            ),
            Fields.LOG_BACKEND_SQLITE_EXTERNAL_CACHE_DIR to LogBackendSqlite(
                LogSource(
                    application, preferences.get(),
                    LogSource.LOCATION_EXTERNAL_STORAGE,
                    true
                )
            ),
            Fields.LOG_BACKEND_SQLITE_DATA_LOGS to LogBackendSqlite(
                LogSource(
                    application, preferences.get(),
                    LogSource.LOCATION_DATA_LOGS,
                    true
                )
            ),
            Fields.LOG_BACKEND_TXT to LogBackendLocked(
                application,
                "txt_internal",
                LogBackendTextFile(
                    LogSource(
                        application, preferences.get(),
                        LogSource.LOCATION_INTERNAL_STORAGE,
                        false
                    )
                )
            ),
            Fields.LOG_BACKEND_TXT_EXTERNAL_CACHE_DIR to LogBackendLocked(application, "txt_external_cache",
                LogBackendTextFile(LogSource(application, preferences.get(), LogSource.LOCATION_EXTERNAL_STORAGE, false)
            )),
            Fields.LOG_BACKEND_TXT_DATA_LOGS to LogBackendLocked(application, "txt_external_data",
                LogBackendTextFile(LogSource(application, preferences.get(), LogSource.LOCATION_DATA_LOGS, false))
            )
        )
        logStateLive.value = LogState.NULL
        // observeForever has no lifecycle owner, so every state change for the life of this
        // singleton invalidates the current data source and the page list reloads.
        logStateLive.observeForever { synchronized(dataSourceLock) { dataSource?.invalidateIfNeeded() } }
        getPreferences()
        initializePreferencesListener(application)
        listLive = createList()
        // Reacts only when the broadcast carries event "logUpdated", then refreshes the state on a
        // new thread.
        receiverManager.onStart(null).add(
            application, IntentFilter(MainActivity.getIntentActionServerStatus(application)),
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (MainActivity.getIntentActionServerStatus(context) == intent.action) {
                        val extras = intent.extras
                        synchronized(lock) {
                            if (extras != null && extras.containsKey("event") &&
                                "logUpdated" == extras.getString("event")
                            ) {
                                updateState(true)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Looked up on every access rather than stored, so it always follows the currently cached
     * preferences.
     */
    internal val backend: LogBackend
        get() {
            val preferences = getPreferences()
            return if (!preferences.enabled) {
                backendDummy
            } else backends[preferences.backend] ?: backendDummy
        }

    /**
     * Unlike the receiver in init, this one ignores the extras and reacts to every server status
     * broadcast; the filesystem is updated only in the main application process.
     */
    private fun initializePreferencesListener(application: LibraryApplication) {
        BroadcastReceiverManager().onStart(null)
            .add(
                application, IntentFilter(MainActivity.getIntentActionServerStatus(application)),
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        if (application.isMainApplicationProcess) {
                            filesystem.get().update()
                        }
                        updateState(true)
                        synchronized(preferencesLock) {
                            preferencesActive = null
                        }
                    }
                }
            )
    }

    /**
     * Fills the cache lazily under preferencesLock, so it holds a value when returned.
     */
    private fun getPreferences(): ServerPreferences.LogPreferences {
        synchronized(preferencesLock) {
            if (preferencesActive == null) {
                preferencesActive = preferencesServer.get().log
            }
            return preferencesActive!!
        }
    }

    /**
     * Runs on a new thread and drops any error; query initializes and trims before clear, then the
     * state is refreshed on that same thread.
     */
    fun clear() {
        Completable.create { emitter ->
            query {
                it.clear()
                updateState(false)
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.newThread())
            .subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    //nothing to do
                }

                override fun onError(e: Throwable) {
                    //nothing to do
                }
            })
    }

    internal fun query(runnable: (LogBackend) -> Unit) {
        query(true, true, runnable)
    }

    /**
     * The flag is held only between capture and the finally block, so backend work runs without
     * holding lock. The backend is read once after capture, so initialize, trimming and the
     * runnable all see the same backend even if preferences change meanwhile. Without the finally
     * reset, one failing runnable would leave every later query spinning forever.
     */
    private fun query(initialize: Boolean, clearOld: Boolean,  runnable: (LogBackend) -> Unit) {
        // wait until no other query is running
        var captured = false
        while (!captured) {
            synchronized(lock) {
                if (!queryInProgress) {
                    queryInProgress = true
                    captured = true
                }
            }
            Thread.yield()
        }
        val backend = backend
        try {
            if (initialize) {
                backend.initialize()
            }
            if (clearOld) {
                clearOldLogs(backend)
            }
            runnable(backend)
        } finally {
            synchronized(lock) {queryInProgress = false}
        }
    }

    /**
     * Count limits keep that many records; time limits cut at now minus hours × 3,600,000 ms, for
     * example 6 h is now − 21,600,000. 168, 744 and 8760 are 7, 31 and 365 days in hours. Any
     * other limit value trims nothing.
     */
    private fun clearOldLogs(backend: LogBackend) {
        val limit  = getPreferences().limit
        fun clearOldByTime(hours: Long) = backend.clearOldByTime(Date().time - DateUtils.HOUR_IN_MILLIS * hours)
        when {
            limit == Fields.LOG_LIMIT_10 -> backend.clearOldByCount(10)
            limit == Fields.LOG_LIMIT_100 -> backend.clearOldByCount(100)
            limit == Fields.LOG_LIMIT_10000 -> backend.clearOldByCount(10000)
            limit == Fields.LOG_LIMIT_1000000 -> backend.clearOldByCount(1000000)
            limit == Fields.LOG_LIMIT_6_HOURS -> clearOldByTime(6)
            limit == Fields.LOG_LIMIT_12_HOURS -> clearOldByTime(12)
            limit == Fields.LOG_LIMIT_24_HOURS -> clearOldByTime(24)
            limit == Fields.LOG_LIMIT_1_WEEK -> clearOldByTime(168)
            limit == Fields.LOG_LIMIT_1_MONTH -> clearOldByTime(744)
            limit == Fields.LOG_LIMIT_1_YEAR -> clearOldByTime(8760)
        }
    }

    /**
     * Returns the same LiveData every time, after starting a background refresh of the state.
     */
    fun getList(): LiveData<PagedList<LogRecord>> {
        updateState(true)
        return listLive
    }

    /**
     * When logging is disabled the record is dropped, not buffered. Buffered records are written
     * first to keep their order; on the first failure the new record joins the buffer and
     * return@query skips trimming. query is called with clearOld false because trimming happens
     * inside the lambda, after the writes. Any throwable from query, such as initialize failing,
     * also buffers the record.
     */
    fun add(type: Int, date: Date, content: String) {
        if (!getPreferences().enabled) {
            return
        }
        val record = LogRecord(0, date.time, type, content)
        try {
            query(true, false) {
                synchronized(list) {
                    // write records that could not be written earlier first
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        if (!it.add(iterator.next())) {
                            list.add(record)
                            return@query
                        }
                        iterator.remove()
                    }
                    if (!it.add(record)) {
                        list.add(record)
                    }
                    clearOldLogs(it)
                }
            }
        } catch (ignore: Throwable) {
            synchronized(list) {
                list.add(record)
            }
        }
    }

    /**
     * Returns 0 for a null record or when the backend reports no count.
     */
    private fun getTotalOlder(model: LogRecord?): Long {
        if (model != null) {
            backend.getTotalOlder(model)?.let {
                return it
            }
        }
        return 0
    }

    val state: LiveData<LogState>
        get() = logStateLive

    /**
     * With background = true the work moves to a new thread and its errors are dropped. Otherwise
     * it runs on the caller's thread, one refresh at a time, so a newer state is never posted
     * before an older one.
     */
    @Synchronized
    internal fun updateState(background: Boolean) {
        if (background) {
            Completable.create { emitter ->
                try {
                    updateState(false)
                } catch (ignore: Throwable) {
                    //nothing to do
                }
                emitter.onComplete()
            }
                .subscribeOn(Schedulers.newThread())
                .subscribe()
            return
        }
        // Not run through query, so this read is not serialized with other backend work. The state
        // is built from the enabled flag, the first record at offset 0 with size 1, and the count
        // older than it; any throwable is folded into the state. postValue lets this run off the
        // main thread.
        var state = logState.mutate(getPreferences().enabled)
        state = try {
            var model: LogRecord? = null
            val list = backend.getList(null, 0, 1, false)
            if (list != null && list.isNotEmpty()) {
                model = list[0]
            }
            state.mutate(model, getTotalOlder(model))
        } catch (e: Throwable) {
            state.mutate(e)
        }
        if (state != logState) {
            logState = state
            logStateLive.postValue(state)
        }
    }

    /**
     * Nothing runs until the returned Completable is subscribed. Pages of 256 are read by offset
     * until the backend returns null or an empty list; for example, 600 records are read at
     * offsets 0, 256 and 512, and the read at 768 comes back empty. Because it goes through query,
     * old records are trimmed before export, and only IOException is passed to onError here.
     */
    fun export(output: OutputStream): Completable = Completable.create { emitter ->
        query {
            try {
                run {
                    val backend = this@Log.backend
                    var offset: Long = 0
                    do {
                        val list =
                            backend.getList(null, offset, 256L, true)

                        if (list == null || list.isEmpty()) {
                            break
                        }

                        offset += 256L

                        for (model in list) {
                            writeToOutput(output, model)
                        }

                    } while (true)
                }
                emitter.onComplete()
            } catch (e: IOException) {
                emitter.onError(e)
            }
        }
    }.subscribeOn(Schedulers.newThread())

    @Throws(IOException::class)
    internal fun writeToOutput(output: OutputStream, model: LogRecord) {
        output.write(Utils.formatDate(model.timestamp).toByteArray(charset("UTF-8")))
        output.write(exportSeparator)
        output.write(model.content.toByteArray(charset("UTF-8")))
        output.write(exportEndLine)
    }

    /**
     * Uses a fixed backend and no state LiveData, and its sources are not kept in dataSource, so
     * state changes do not invalidate them.
     */
    fun createList(backend: LogBackend): LiveData<PagedList<LogRecord>> = createList(
        object : LogDataSourceFactory() {
            override fun create(): DataSource<Long, LogRecord> = LogDataSource(object : Provider<LogBackend> {
                override fun get(): LogBackend {
                    return backend
                }
            }, null)
        }
    )

    private fun createList(): LiveData<PagedList<LogRecord>> = createList(
        object : LogDataSourceFactory() {
            // Runs under the same lock as the state observer, so invalidation never targets a
            // source that is half-replaced, and only the newest source is kept.
            override fun create(): LogDataSource =
                synchronized(dataSourceLock) {
                    dataSource?.invalidate()
                    dataSource = LogDataSource(object : Provider<LogBackend> {
                        override fun get(): LogBackend {
                            return backend
                        }
                    }, logStateLive)
                    dataSource!!
                }
        }
    )

    /**
     * Pages are loaded 40 records at a time, as set in listConfig.
     */
    private fun createList(factory: LogDataSourceFactory) =
        LivePagedListBuilder<Long, LogRecord>(factory, listConfig).build()
}
