/*
 * Pages log records from a LogBackend into the paging library, keyed by a Long offset. It
 * snapshots the backend instance and the LogState value when it is built. Each load first compares
 * them with the current ones and invalidates instead of loading if either changed. Only
 * loadInitial and loadBefore fetch records; loadAfter always ends the list.
 */
package com.dradano.server.library.model.log

import androidx.lifecycle.LiveData
import androidx.paging.PageKeyedDataSource
import com.dradano.server.library.model.log.backends.LogBackend
import com.dradano.server.library.service.widget.PageKeyedLoadCallbackAdapter
import javax.inject.Provider

class LogDataSource(private val backend: Provider<LogBackend>,
                    private val state: LiveData<LogState>?): PageKeyedDataSource<Long, LogRecord>() {

    /**
     * True when the provider now returns a different backend or the state value differs from the
     * snapshot, and in that case invalidate() is called. With a null state only the backend is
     * compared.
     */
    fun invalidateIfNeeded() = (backendCurrent != backend.get() || (state != null && stateCurrent != state.value))
            .also {
                if (it)
                    invalidate()
            }
    private val backendCurrent = backend.get()
    private val stateCurrent = state?.value ?: LogState.NULL
    /**
     * Newest id from the snapshot, which is null when there is no state value. It is passed to
     * every getList call, so all pages of this source share one anchor.
     */
    private val id = stateCurrent.newestId

    override fun loadInitial(params: LoadInitialParams<Long>,
                             callback: LoadInitialCallback<Long, LogRecord>) {
        load(null, params.requestedLoadSize, PageKeyedLoadCallbackAdapter(callback, true))
    }

    override fun loadBefore(params: LoadParams<Long>,
                            callback: LoadCallback<Long, LogRecord>) {
        load(params.key, params.requestedLoadSize, callback)
    }

    override fun loadAfter(params: LoadParams<Long>,
                           callback: LoadCallback<Long, LogRecord>) {
        callback.onResult(emptyList(), null)
    }

    private fun load(key: Long?, limit: Int, callback: LoadCallback<Long, LogRecord>) {
        if (!invalidateIfNeeded()) {
            // A null key (the initial load) starts at offset 0. The next key is start plus the
            // number fetched, so 0 plus 20 records gives 20.
            val start = key ?: 0L
            val list = backend.get().getList(id, start, limit.toLong(), false)
            mutableListOf<LogRecord>().also {
                if (list != null) {
                    it.addAll(list.toList())
                    // Backend rows are reversed before delivery. A null list yields an empty page
                    // whose next key equals start.
                    it.reverse()
                }
                callback.onResult(it, start + (list?.size ?: 0))
            }
        }
    }

}
