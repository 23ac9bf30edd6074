package com.dradano.server.library.server.installpackage;

import android.content.Context;

import com.dradano.server.library.server.ServerPreferences;

import org.apache.commons.io.FileUtils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Copies a directory of default files into the server's root directory, replacing files of the
 * same name and keeping the others.
 */
@Singleton
public class InstallToDocumentRoot {

    private final ServerPreferences preferences;

    @Inject
    public InstallToDocumentRoot(ServerPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Reads the root directory on every call. FileUtils.copyDirectory creates the root when it is
     * missing.
     */
    public void install(Context context, File source) throws Exception {
        FileUtils.copyDirectory(source, preferences.getRootDirectory());
    }
}
