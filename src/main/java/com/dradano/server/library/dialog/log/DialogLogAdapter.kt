/*
 * Paged list adapter that shows log records as single coloured text rows. A tapped record is
 * written into the shared MutableLiveData given to the constructor, which DialogLogPage observes
 * to switch from the list to that record's detail text. Each holder keeps that same LiveData, so
 * every row reports into one place.
 */
package com.dradano.server.library.dialog.log

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dradano.server.library.R
import com.dradano.server.library.model.log.LogRecord

class DialogLogAdapter(private val logRecord: MutableLiveData<LogRecord>):
        PagedListAdapter<LogRecord, DialogLogAdapter.ViewHolder>(object : DiffUtil.ItemCallback<LogRecord>() {
            /**
             * Items match when they are equal or share an id. A record whose content changed keeps
             * its row and is only rebound, because areContentsTheSame then returns false.
             */
            override fun areItemsTheSame(oldItem: LogRecord, newItem: LogRecord) =
                    oldItem == newItem || oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: LogRecord, newItem: LogRecord) = oldItem == newItem
        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent, logRecord)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ViewHolder(
            container: ViewGroup,
            private val logRecord: MutableLiveData<LogRecord>
    ) : RecyclerView.ViewHolder(
            LayoutInflater
                    .from(container.context)
                    .inflate(R.layout.view_list_item_log, container, false)
    ) {

        internal fun bind(model: LogRecord?) {
            itemView.let { view ->
                view as TextView
                // A null model is a paged-list placeholder and shows grey with an ellipsis. Info
                // records are drawn black and any other type red.
                view.setTextColor(model?.let {if (it.type == LogRecord.TYPE_INFO) Color.BLACK else Color.RED} ?: Color.GRAY)
                view.text = model?.getContentHtml(false) ?: "…"
                // Placeholder rows get a listener too; tapping one writes null, which the page
                // treats like Back and keeps or returns to the list.
                view.setOnClickListener {
                    logRecord.value = model
                }
            }
        }
    }

}
