/*
 * Builds ServerPreferences objects for the dependency graph from three providers: get asks each
 * provider for its current value and passes the three to the constructor in the order application,
 * preferences, network.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerPreferences_Factory implements Factory<ServerPreferences> {
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Network> networkProvider;

  public ServerPreferences_Factory(Provider<LibraryApplication> applicationProvider,
      Provider<Preferences> preferencesProvider, Provider<Network> networkProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public ServerPreferences get() {
    // Constructs a new ServerPreferences on every call; this factory keeps no instance of its own.
    return provideInstance(applicationProvider, preferencesProvider, networkProvider);
  }

  public static ServerPreferences provideInstance(Provider<LibraryApplication> applicationProvider,
      Provider<Preferences> preferencesProvider, Provider<Network> networkProvider) {
    return new ServerPreferences(applicationProvider.get(), preferencesProvider.get(), networkProvider.get());
  }

  /**
   * Stores the providers only, and none of them is queried until get is called.
   */
  public static ServerPreferences_Factory create(Provider<LibraryApplication> applicationProvider,
      Provider<Preferences> preferencesProvider, Provider<Network> networkProvider) {
    return new ServerPreferences_Factory(applicationProvider, preferencesProvider, networkProvider);
  }

  /**
   * Builds directly from dependencies the caller already holds, without going through the
   * providers.
   */
  public static ServerPreferences newServerPreferences(LibraryApplication application,
      Preferences preferences, Network network) {
    return new ServerPreferences(application, preferences, network);
  }
}
