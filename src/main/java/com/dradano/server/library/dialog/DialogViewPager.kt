/*
 * Base dialog whose whole content is one Pager, built lazily from createConfig the first time
 * onCreateView or add touches it. Subclasses register pages through add and may override
 * createPager or createConfig to change how it is built. The activity is passed through a
 * Provider, so it is read only when the pager asks for it.
 */
package com.dradano.server.library.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.dradano.server.library.widget.pager.Pager
import com.dradano.server.library.widget.pager.PagerPage

import javax.inject.Provider

abstract class DialogViewPager: DialogView() {

    private val pager by lazy {
        createPager(createConfig())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        return pager.view
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected open fun createPager(config: Pager.Config) = Pager(
            object : Provider<FragmentActivity> {
                override fun get(): FragmentActivity? {
                    return activity
                }
            }, this, config
    )

    protected open fun createConfig() = Pager.Config()

    protected open fun add(page: PagerPage) {
        pager.add(page)
    }

}
