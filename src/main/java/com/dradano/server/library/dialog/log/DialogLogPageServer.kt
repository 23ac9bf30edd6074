/*
 * Shows the server's log sources as a list and, once one is picked, that source's paged log
 * records in the same view. The `source` LiveData drives the switch. A null value shows the source
 * adapter, and a non-null value asks the view model for a fresh paged list, observes it and swaps
 * in the record adapter. The back button first leaves an open record, then returns from a source
 * to the source list.
 */
package com.dradano.server.library.dialog.log

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.paging.PagedList

import com.dradano.server.library.R
import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.model.log.LogSource

@SuppressLint("ViewConstructor")
class DialogLogPageServer(
        context: Context,
        private val owner: LifecycleOwner,
        viewModel: DialogLogViewModel,
        sources: List<LogSource>
): DialogLogPage(context, owner, viewModel) {

    private val source: MutableLiveData<LogSource> = MutableLiveData<LogSource>()
    private val adapterSources = DialogLogAdapterSource(sources, source)
    private val adapterSource = DialogLogAdapter(logRecord)
    private var list: LiveData<PagedList<LogRecord>>? = null
    /**
     * An empty page shows the empty-log text; otherwise 0 is passed in its place.
     */
    private val observer = Observer<PagedList<LogRecord>> { list ->
        showMessage(
                null,
                if (list.isEmpty()) R.string.log_empty else 0
        )
        adapterSource.submitList(list)
    }

    init {
        title.value = context.getString(R.string.logs_server)
        // Setting null before observing means the first delivery starts the page on the source
        // list.
        source.value = null
        source.observe(owner, Observer<LogSource> { source ->
            onChangedSource(source)
        })
    }

    override fun hasButtons(): Boolean {
        return false
    }

    override fun onBackButton() {
        // While a record is open, going back only closes the record, so the back button stays
        // visible for the later step back to the sources.
        if (logRecord.value != null) {
            super.onBackButton()
            buttonBack.visibility = View.VISIBLE
        } else {
            source.setValue(null)
        }
    }

    override fun showMessage(
            error: Boolean,
            time: Long?,
            progress: Boolean,
            content: String?
    ) {
        super.showMessage(error, time, progress, content)
        // The button container is hidden after every message, matching hasButtons returning false.
        viewButtonContainer.visibility = View.GONE
    }

    private fun onChangedSource(source: LogSource?) {
        // Detaching the previous list stops pages from an earlier source reaching adapterSource.
        list?.removeObserver(observer)
        list = null
        showMessage(null, 0)
        if (source == null) {
            layoutManager.stackFromEnd = false
            viewList.adapter = adapterSources
            if (adapterSources.itemCount <= 0) {
                showMessage(null, R.string.log_empty)
            }
        } else {
            showMessage(true, context.getString(R.string.loading))
            val newList = viewModel.createServerLogList(source)
            newList.observe(owner, observer)
            list = newList
            // Records are stacked from the end, so the view opens at the last entries.
            layoutManager.stackFromEnd = true
            // Clearing first keeps the previous source's records from showing until the new list
            // arrives.
            adapterSource.submitList(null)
            viewList.adapter = adapterSource
        }
        buttonBack.visibility = if (source != null) View.VISIBLE else View.GONE
    }

}
