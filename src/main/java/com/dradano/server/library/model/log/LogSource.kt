/*
 * Resolves the File for a log store in one of three locations: internal files, the external cache,
 * or the preferences' log directory. get() creates the directory on demand, and getForUser() hides
 * internal storage from users.
 */
package com.dradano.server.library.model.log

import androidx.annotation.IntDef
import com.dradano.server.library.application.LibraryApplication
import com.dradano.server.library.server.ServerPreferences
import java.io.File
import javax.inject.Provider

class LogSource(private val application: LibraryApplication,
                private val preferences: ServerPreferences,
                @Location  private val location: Int,
                private val filename: String): Provider<File?> {

    @IntDef(LOCATION_INTERNAL_STORAGE, LOCATION_EXTERNAL_STORAGE, LOCATION_DATA_LOGS)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Location

    companion object {
        const val LOCATION_INTERNAL_STORAGE = 0
        const val LOCATION_EXTERNAL_STORAGE = 1
        const val LOCATION_DATA_LOGS = 2
    }

    /**
     * File name follows location and format, e.g. external storage with sqlite gives
     * "database.sqlite", other locations give "logs.sqlite" or "logs.log".
     */
    constructor(application: LibraryApplication,
                preferences: ServerPreferences,
                @Location location: Int,
                sqlite: Boolean): this(application,
            preferences,
            location,
            (if (location == LOCATION_EXTERNAL_STORAGE) "database" else "logs") +
                    "." +
                    if (sqlite) "sqlite" else "log")

    /**
     * Null when the location has no directory or mkdirs fails. Otherwise it returns the file
     * inside that directory, which itself is not created.
     */
    override fun get() = getDirectory()?.let {
        if (it.isDirectory || it.mkdirs())
            File(it, filename)
        else
            null
    }

    /**
     * Internal storage always gives null here. The other locations behave the same as get().
     */
    fun getForUser() = if (location == LOCATION_INTERNAL_STORAGE) null else get()

    private fun getDirectory() =
            when (location) {
                LOCATION_EXTERNAL_STORAGE -> application.externalCacheDir
                // The log directory is derived from the configured root directory.
                LOCATION_DATA_LOGS -> preferences.getLogDirectory(preferences.rootDirectory)
                else -> application.filesDir
            }

}
