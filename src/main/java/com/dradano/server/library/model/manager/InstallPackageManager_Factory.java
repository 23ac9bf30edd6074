/*
 * Builds InstallPackageManager instances for injection from providers of the API service, the
 * server preferences and the application. get delegates to provideInstance, which resolves all
 * three providers eagerly and passes the results to the constructor, so each call yields a new
 * manager. create packages the providers into a reusable factory. newInstallPackageManager
 * constructs a manager directly from dependencies the caller already holds.
 */
package com.dradano.server.library.model.manager;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.api.DradanoService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallPackageManager_Factory implements Factory<InstallPackageManager> {
  private final Provider<DradanoService> apiProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<LibraryApplication> applicationProvider;

  public InstallPackageManager_Factory(Provider<DradanoService> apiProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<LibraryApplication> applicationProvider) {
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public InstallPackageManager get() {
    return provideInstance(apiProvider, preferencesProvider, applicationProvider);
  }

  public static InstallPackageManager provideInstance(Provider<DradanoService> apiProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<LibraryApplication> applicationProvider) {
    // No lazy wrapping is used, so each provider is called right away. Any failure while building
    // the service, the preferences or the application surfaces here, when the manager is
    // requested.
    return new InstallPackageManager(apiProvider.get(), preferencesProvider.get(), applicationProvider.get());
  }

  public static InstallPackageManager_Factory create(Provider<DradanoService> apiProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<LibraryApplication> applicationProvider) {
    return new InstallPackageManager_Factory(apiProvider, preferencesProvider, applicationProvider);
  }

  public static InstallPackageManager newInstallPackageManager(DradanoService api,
      ServerPreferences preferences, LibraryApplication application) {
    return new InstallPackageManager(api, preferences, application);
  }
}
