package com.dradano.server.library.activity.main;

import com.dradano.server.library.model.manager.InstallPackageManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance for the process, so a recreated main screen does not open the install dialog
 * again.
 */
@Singleton
public class MainPackageInstallPresenter {

    private final InstallPackageManager installPackageManager;
    private boolean shown = false;

    @Inject
    public MainPackageInstallPresenter(InstallPackageManager installPackageManager) {
        this.installPackageManager = installPackageManager;
    }

    /**
     * Runs show the first time it is called while no server build is installed.
     */
    void showIfNotInstalled(Runnable show) {
        // The !shown check comes first, so the installed build is not looked up again after the
        // dialog has been shown. shown is set before run and is never reset.
        if (!shown && installPackageManager.getInstalled() == null) {
            shown = true;
            show.run();
        }
    }
}
