/*
 * Fixed-size adapter over a list of log sources. It shows each source as a bold file name above
 * its parent directory path and publishes a tapped source into the MutableLiveData supplied by the
 * caller. Rows come straight from the list by position, so the list must not change size without
 * the adapter being notified.
 */
package com.dradano.server.library.dialog.log

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.dradano.server.library.R
import com.dradano.server.library.model.log.LogSource
import com.dradano.server.library.service.Utils

internal class DialogLogAdapterSource(private val sources: List<LogSource>, private val source: MutableLiveData<LogSource>)
    : RecyclerView.Adapter<DialogLogAdapterSource.ViewHolder>() {

    class ViewHolder(
            container: ViewGroup,
            private val source: MutableLiveData<LogSource>
    ) : RecyclerView.ViewHolder(
            LayoutInflater
                    .from(container.context)
                    .inflate(R.layout.view_list_item_log, container, false)
    ) {

        private val view: TextView = itemView as TextView

        /**
         * Colour is set once per holder rather than in bind, since every row of this adapter is
         * drawn black whatever its content.
         */
        init {
            view.setTextColor(Color.BLACK)
        }

        internal fun bind(model: LogSource) {
            view.apply {
                setOnClickListener {
                    source.value = model
                }
                // When model.get() gives null, the row shows a single question mark. Otherwise the
                // name and parent path fill the two placeholders; for example, a file
                // /data/logs/a.log shows a.log in bold over /data/logs in small text.
                text = Utils.fromHtml(model.get()?.let {
                        String.format(
                                "<b>%1\$s</b><br/><small>%2\$s</small>",
                                it.name,
                                it.parentFile.absolutePath
                        )
                    } ?: "?")
            }
        }
    }

    override fun getItemCount() = sources.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent, source)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(sources[position])
    }

}
