/*
 * Application log page that feeds the view model's paged record list into a DialogLogAdapter and
 * wires the clear and export buttons to the view model. It also turns log state into the page
 * title and status messages, and export results into timed messages, all through the base page's
 * showMessage.
 */
package com.dradano.server.library.dialog.log

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.dradano.server.library.R
import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.model.log.LogState
import com.dradano.server.library.service.EventMessage

@SuppressLint("ViewConstructor")
class DialogLogPageApplication(
        context: Context,
        owner: LifecycleOwner,
        viewModel: DialogLogViewModel
): DialogLogPage(context, owner, viewModel) {

    init {
        val adapter = DialogLogAdapter(logRecord)
        // The buttons are visible from the start, before any log state or list has arrived.
        viewButtonContainer.visibility = View.VISIBLE
        viewList.adapter = adapter

        findViewById<View>(R.id.log_clear).setOnClickListener {
            viewModel.clear()
        }
        findViewById<View>(R.id.log_export).setOnClickListener {
            viewModel.export()
        }
        viewModel.list.observe(owner, Observer<PagedList<LogRecord>> {
            adapter.submitList(it)
        })
        viewModel.exportResult().observe(owner, Observer { onLogExportResult(it) })
        viewModel.logState().observe(owner, Observer<LogState> { onChangedLogState(it) })
    }

    /**
     * An error in the state shows an untimed error message and leaves the title unchanged.
     * Otherwise the title is posted, and a total that is null or 0 shows R.string.log_empty, while
     * a positive total passes id 0, which clears any visible message.
     */
    private fun onChangedLogState(input: LogState?) {
        when {
            input?.error != null -> {
                showMessage(true, null, EventMessage.error(context, input.error.toString()))
            }
            else -> {
                title.postValue(input?.getTitleHtml(context))
                showMessage(null, if ((input?.total ?: 0L) > 0L) 0 else R.string.log_empty)
            }
        }
    }

    /**
     * Both outcomes are timed messages with 30000, so further messages are ignored until the timer
     * ends. A failure shows the lower-cased exception message, or its toString when the message is
     * null. A success shows the path, or an empty string when it is null.
     */
    private fun onLogExportResult(input: DialogLogViewModel.LogExportResult?) {
        input?.let {
            it.error?.let {
                showMessage(
                        true, 30000,
                        EventMessage.error(context, context.getString(
                                R.string.error_log_export_failed,
                                (it.message ?: it.toString()).toLowerCase()))
                )
            } ?: run {
                showMessage(30000, R.string.log_export_complete, it.path ?: "")
            }
        }
    }

}
