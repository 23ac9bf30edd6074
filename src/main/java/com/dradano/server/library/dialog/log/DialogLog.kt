/*
 * Pager dialog that shows log pages backed by one shared DialogLogViewModel: an application log
 * page, plus a server log page only when the view model reports server log sources.
 */
package com.dradano.server.library.dialog.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dradano.server.library.dialog.DialogViewPager
import com.dradano.server.library.widget.pager.Pager

class DialogLog: DialogViewPager() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        val viewModel = getViewModel(DialogLogViewModel::class.java)
        // Pages are added only while the fragment has a context; without one, the inflated pager
        // view is returned with no pages in it.
        context?.let { context ->
            val sources = viewModel.serverLogSources
            add(DialogLogPageApplication(context, this, viewModel))
            if (sources.isNotEmpty()) {
                add(DialogLogPageServer(context, this, viewModel, sources))
            }
        }
        return result
    }

    override fun createConfig(): Pager.Config {
        return Pager.Config(true, false)
    }
}
