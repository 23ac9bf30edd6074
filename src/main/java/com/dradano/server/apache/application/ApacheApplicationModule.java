/*
 * Maps each library interface the application depends on to its Apache implementation, so asking
 * the graph for ServerControl, ServerPreferences, InstallerPackage and the rest yields the Apache
 * classes. It is an interface holding only @Binds methods, so no module instance is needed. Each
 * implementation's own injected constructor supplies the object.
 */
package com.dradano.server.apache.application;

import com.dradano.server.apache.activity.preferences.factory.PreferenceFactoryApplicationApache;
import com.dradano.server.apache.server.Apache;
import com.dradano.server.apache.server.ApacheFilesystem;
import com.dradano.server.apache.server.ApacheInstallerDataDirectory;
import com.dradano.server.apache.server.ApacheInstallerPackage;
import com.dradano.server.apache.server.ApacheServerExternalLogs;
import com.dradano.server.apache.server.ApacheServerLogParser;
import com.dradano.server.apache.server.ApacheServerPreferences;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryApplication;
import com.dradano.server.library.model.textgroup.ManualVariableProvider;
import com.dradano.server.library.model.textgroup.TextGroupVariableProvider;
import com.dradano.server.library.server.InstallerDataDirectory;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerExternalLogs;
import com.dradano.server.library.server.ServerFilesystem;
import com.dradano.server.library.server.ServerLogParser;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.installpackage.InstallerPackage;

import dagger.Binds;

import javax.inject.Singleton;

@dagger.Module
interface ApacheApplicationModule {

    @Binds
    InstallerPackage provideInstallerPackage(ApacheInstallerPackage installerPackage);

    @Binds
    PreferenceFactoryApplication providePreferenceFactoryApplication(
            PreferenceFactoryApplicationApache preferenceFactoryApplication
    );

    /**
     * Other Apache classes downcast ServerControl to Apache, and Apache downcasts
     * ServerPreferences to ApacheServerPreferences. Binding either interface to another class
     * makes those casts throw ClassCastException.
     */
    @Binds
    ServerControl provideServerControl(Apache apache);

    /**
     * The variable provider is the library's ManualVariableProvider, not an Apache class.
     */
    @Binds
    TextGroupVariableProvider provideVariableProvider(ManualVariableProvider provider);

    @Binds
    ServerPreferences provideServerPreferences(ApacheServerPreferences serverPreferences);

    @Binds
    ServerExternalLogs provideServerLogs(ApacheServerExternalLogs logs);

    @Binds
    ServerFilesystem provideServerFilesystem(ApacheFilesystem filesystem);

    @Singleton
    @Binds
    ServerLogParser provideServerLogParser(ApacheServerLogParser logParser);

    @Binds
    InstallerDataDirectory provideDataDirectoryInstaller(ApacheInstallerDataDirectory installer);
}
