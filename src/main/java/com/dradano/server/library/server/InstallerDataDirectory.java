/*
 * Declares a step that installs data into a given directory using an Android Context.
 */
package com.dradano.server.library.server;

import android.content.Context;

import java.io.File;

public interface InstallerDataDirectory {
    void install(Context context, File directory) throws Exception;
}
