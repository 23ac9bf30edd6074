/*
 * Pager page that shows one text group. Its summary comes from a string resource formatted with
 * the app title and converted through Utils.fromHtml, and its fixed title is held in LiveData for
 * the pager's tab.
 */
package com.dradano.server.library.dialog.about

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

import com.dradano.server.library.R
import com.dradano.server.library.model.textgroup.TextGroupManager
import com.dradano.server.library.model.textgroup.TextGroupType
import com.dradano.server.library.service.Utils
import com.dradano.server.library.widget.pager.PagerPage
import com.dradano.server.library.widget.textgroup.TextGroupView

@SuppressLint("ViewConstructor")
class DialogAboutPage(
        context: Context,
        manager: TextGroupManager,
        type: TextGroupType,
        @StringRes title: Int,
        @StringRes summary: Int
) : TextGroupView(
        context,
        manager,
        type,
        Utils.fromHtml(context.getString(summary, context.getString(R.string.title)))
), PagerPage {

    private val title = MutableLiveData<CharSequence>().apply {
        // Here title is the constructor's string resource id, which shadows this property inside
        // the initializer.
        value = context.getString(title)
    }

    override fun getTitle() = title

    override fun getView() = this

    override fun onPageChangeAnimation(current: Boolean, animating: Boolean) {
        // Stays visible while it is current or while a page transition runs, so it does not blank
        // out mid-swipe.
        setVisible(current || animating)
    }

    override fun onPageMadeCurrent() {}
    override fun onPageMadeInactive() {}

}
