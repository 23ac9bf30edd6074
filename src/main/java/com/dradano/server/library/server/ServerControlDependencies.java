/*
 * Bundles the collaborators that server control code needs into one object. The object is built by
 * the empty constructor, and Dagger field injection then fills its public fields, so callers read
 * each dependency straight off a field.
 */
package com.dradano.server.library.server;

import androidx.annotation.Nullable;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.manager.Process;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.server.cgi.CgiDownloader;
import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.service.background.BackgroundServiceNotificationManager;

import javax.inject.Inject;
import javax.inject.Named;

public class ServerControlDependencies {

    @Inject public LibraryApplication application;
    @Inject public Network network;
    @Inject public ServerPreferences preferences;
    @Inject public Log log;
    @Inject public Process managerProcess;
    @Inject public BackgroundServiceNotificationManager serverNotification;
    @Inject public InstallerDataDirectory installerDataDirectory;
    @Inject public ServerModuleManager serverModuleManager;
    @Inject public CgiDownloader cgiDownloader;
    @Inject @Nullable @Named("dataActionExport") public ServerDataAction dataActionExport;
    @Inject @Nullable @Named("dataActionImport") public ServerDataAction dataActionImport;
    @Inject @Nullable @Named("dataActionBackup") public ServerDataAction dataActionBackup;
    @Inject @Nullable @Named("dataActionRestore") public ServerDataAction dataActionRestore;
    @Inject public ServerLogParser serverLogParser;

    /**
     * This constructor is left empty because every field is set after construction, so right after
     * new all fields are still null.
     */
    @Inject
    public ServerControlDependencies() {
    }

}
