/*
 * Builds ApacheServerPreferences for injection from four providers, one per constructor argument.
 * get() uses the providers given to create() and, on every call, asks each for a value and
 * constructs a new preferences object. provideInstance does the same for callers holding their own
 * providers, and newApacheServerPreferences constructs directly from ready values.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApacheServerPreferences_Factory
    implements Factory<ApacheServerPreferences> {
  /**
   * The providers are kept rather than their values, so each get() pulls values at call time
   * instead of when the factory is created.
   */
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Network> networkProvider;

  private final Provider<ServerModuleManager> moduleManagerProvider;

  public ApacheServerPreferences_Factory(
      Provider<LibraryApplication> applicationProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Network> networkProvider,
      Provider<ServerModuleManager> moduleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.networkProvider = networkProvider;
    this.moduleManagerProvider = moduleManagerProvider;
  }

  @Override
  public ApacheServerPreferences get() {
    // Delegates to provideInstance, so the instance path and the static path build the object the
    // same way.
    return provideInstance(applicationProvider, preferencesProvider, networkProvider, moduleManagerProvider);
  }

  public static ApacheServerPreferences provideInstance(
      Provider<LibraryApplication> applicationProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Network> networkProvider,
      Provider<ServerModuleManager> moduleManagerProvider) {
    return new ApacheServerPreferences(applicationProvider.get(), preferencesProvider.get(), networkProvider.get(), moduleManagerProvider.get());
  }

  public static ApacheServerPreferences_Factory create(
      Provider<LibraryApplication> applicationProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Network> networkProvider,
      Provider<ServerModuleManager> moduleManagerProvider) {
    return new ApacheServerPreferences_Factory(applicationProvider, preferencesProvider, networkProvider, moduleManagerProvider);
  }

  public static ApacheServerPreferences newApacheServerPreferences(
      LibraryApplication application, Preferences preferences, Network network,
      ServerModuleManager moduleManager) {
    return new ApacheServerPreferences(application, preferences, network, moduleManager);
  }
}
