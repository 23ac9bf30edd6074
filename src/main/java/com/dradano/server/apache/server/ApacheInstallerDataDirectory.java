/*
 * Installs data into the document root and then has Apache recreate its standard directories.
 * Server control is held lazily, so Apache is obtained only on the first install. The cast
 * requires ServerControl to be bound to Apache.
 */
package com.dradano.server.apache.server;

import android.content.Context;

import com.dradano.server.library.server.InstallerDataDirectory;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.installpackage.InstallToDocumentRoot;

import dagger.Lazy;

import java.io.File;

import javax.inject.Inject;

public class ApacheInstallerDataDirectory implements InstallerDataDirectory {

    private final Lazy<ServerControl> serverControl;
    private final InstallToDocumentRoot installToDocumentRoot;

    @Inject
    public ApacheInstallerDataDirectory(
            Lazy<ServerControl> serverControl,
            InstallToDocumentRoot installToDocumentRoot
    ) {
        this.serverControl = serverControl;
        this.installToDocumentRoot = installToDocumentRoot;
    }

    @Override
    public void install(Context context, File source) throws Exception {
        // Install runs before createDirectories, so the directories exist once install returns
        // normally; if install throws, they are not created.
        installToDocumentRoot.install(context, source);
        ((Apache) serverControl.get()).createDirectories();
    }
}
