/*
 * Supplies two bindings that are made by a method rather than an @Inject constructor.
 * IntentPresenter is built anew on each request from five injected dependencies. DradanoService is
 * obtained from DradanoServiceFactory once per component and then shared.
 */
package com.dradano.server.library.application;

import com.dradano.server.library.activity.external.IntentPresenter;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.api.DradanoService;
import com.dradano.server.library.server.api.DradanoServiceFactory;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public abstract class LibraryApplicationModule {

    @Provides
    static IntentPresenter provideIntentPresenter(
            ServerControl serverControl,
            Preferences preferences,
            ServerPreferences serverPreferences,
            InstallPackageManager installPackageManager,
            Network network
    ) {
        return new IntentPresenter(serverControl, preferences, serverPreferences, installPackageManager, network);
    }

    @Singleton
    @Provides
    static DradanoService providesDradanoServiceApi(DradanoServiceFactory factory) {
        return factory.get();
    }
}
