package com.dradano.server.library.dialog

import android.os.Bundle

import java.util.UUID

/**
 * Arguments of a dialog, written into its fragment bundle. Values that cannot go into a bundle are
 * kept in memory, one per argument class and key, and are gone after the process restarts.
 */
abstract class DialogArguments {

    companion object {
        /**
         * Shared by all dialogs and never cleared. The key is the class name plus "/" plus the
         * argument key, e.g. "…DialogMessage$Arguments/onOkListener". A newer setCached replaces
         * the value, so only the latest bundle resolves it.
         */
        private val cache = HashMap<String, Pair<String, Any?>>()
    }

    abstract fun toBundle(bundle: Bundle)

    fun toBundle(): Bundle = Bundle().also { toBundle(it) }

    /**
     * The bundle holds a token, so a bundle older than the cached value gets null.
     */
    protected fun setCached(bundle: Bundle, key: String, value: Any?) {
        val token = UUID.randomUUID().toString()
        bundle.putString(key, token)
        cache[javaClass.name + "/" + key] = Pair(token, value)
    }

    protected fun getCached(bundle: Bundle?, key: String): Any? =
        cache[javaClass.name + "/" + key]?.takeIf { it.first == bundle?.getString(key) }?.second
}
