/*
 * About dialog with two swipeable pages, the manual first and the license list second, each a
 * DialogAboutPage backed by the injected TextGroupManager.
 */
package com.dradano.server.library.dialog.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.dradano.server.library.R
import com.dradano.server.library.dialog.DialogViewPager
import com.dradano.server.library.model.textgroup.TextGroupManager
import com.dradano.server.library.model.textgroup.TextGroupType

import javax.inject.Inject

class DialogAbout : DialogViewPager() {

    @Inject
    protected lateinit var textGroupManager: TextGroupManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come before addTextGroup, which reads the lateinit textGroupManager.
        getComponent().inject(this)
        // The base call creates the pager, so the pages added below land in the view being
        // returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        addTextGroup(
                TextGroupManager.TYPE_MANUAL,
                R.string.reference,
                R.string.manual_summary
        )
        addTextGroup(
                TextGroupManager.TYPE_LICENSES,
                R.string.licenses,
                R.string.license_list_summary
        )
        return view
    }

    private fun addTextGroup(
        type: TextGroupType,
        @StringRes title: Int,
        @StringRes summary: Int
    ) = context?.let {
            add(DialogAboutPage(it, textGroupManager, type, title, summary))
        }

}
