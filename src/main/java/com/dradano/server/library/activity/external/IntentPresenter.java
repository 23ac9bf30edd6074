/*
 * Presenter for intents from other apps. Its constructor receives the server control, the general
 * and server preferences, the install package manager and the network, in that order, as the
 * dependency injection wiring supplies them.
 */
package com.dradano.server.library.activity.external;

import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

/**
 * Built by LibraryApplicationModule around the shared singletons for intents sent by other apps.
 */
public class IntentPresenter {

    public IntentPresenter(
            ServerControl serverControl,
            Preferences preferences,
            ServerPreferences serverPreferences,
            InstallPackageManager installPackageManager,
            Network network
    ) {
    }
}
