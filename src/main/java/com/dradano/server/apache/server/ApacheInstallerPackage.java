/*
 * Apache-typed installer package. It passes preferences and the package manager to the base and
 * narrows the injected ServerControl to Apache, which throws ClassCastException unless
 * ServerControl is bound to Apache.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.installpackage.InstallerPackage;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApacheInstallerPackage extends InstallerPackage<Apache> {

    @Inject
    public ApacheInstallerPackage(
            ServerPreferences serverPreferences,
            InstallPackageManager installPackageManager,
            ServerControl serverControl) {
        super(serverPreferences, installPackageManager, (Apache) serverControl);
    }
}
