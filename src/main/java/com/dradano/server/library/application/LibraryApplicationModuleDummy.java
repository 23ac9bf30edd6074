package com.dradano.server.library.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.model.textgroup.TextGroupVariableProvider;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.installpackage.InstallerPackage;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * The library alone has no server, so these bindings yield null. An application component binds
 * its own server in their place.
 */
@dagger.Module
public class LibraryApplicationModuleDummy {

    /**
     * Every injection point that receives these three bindings gets null and must handle it.
     */
    @Nullable
    @Singleton
    @Provides
    ServerControl provideServerControl() {
        return null;
    }

    @Nullable
    @Singleton
    @Provides
    TextGroupVariableProvider provideVariableProvider() {
        return null;
    }

    @Nullable
    @Singleton
    @Provides
    InstallerPackage provideInstallerPackage() {
        return null;
    }
}
