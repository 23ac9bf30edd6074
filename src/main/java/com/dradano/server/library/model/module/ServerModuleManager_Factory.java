/*
 * Builds ServerModuleManager instances for Dagger from three providers. get and provideInstance
 * take the application at once but wrap the control and preferences providers in DoubleCheck.lazy,
 * so those two are resolved only when the manager first calls get on them. create wraps the
 * providers in a new factory, and newServerModuleManager calls the constructor with values the
 * caller already holds.
 */
package com.dradano.server.library.model.module;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerModuleManager_Factory implements Factory<ServerModuleManager> {
  /**
   * The providers are kept, not their values, so each get call asks them again.
   */
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<ServerControl> serverControlProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  public ServerModuleManager_Factory(Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.serverControlProvider = serverControlProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ServerModuleManager get() {
    return provideInstance(applicationProvider, serverControlProvider, preferencesProvider);
  }

  public static ServerModuleManager provideInstance(Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider) {
    // DoubleCheck.lazy calls the provider on the first get and keeps the value; each manager built
    // here gets its own pair of Lazy wrappers.
    return new ServerModuleManager(applicationProvider.get(), DoubleCheck.lazy(serverControlProvider), DoubleCheck.lazy(preferencesProvider));
  }

  public static ServerModuleManager_Factory create(Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider) {
    return new ServerModuleManager_Factory(applicationProvider, serverControlProvider, preferencesProvider);
  }

  public static ServerModuleManager newServerModuleManager(LibraryApplication application,
      Lazy<ServerControl> serverControl, Lazy<ServerPreferences> preferences) {
    return new ServerModuleManager(application, serverControl, preferences);
  }
}
