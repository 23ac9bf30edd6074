/*
 * Builds ApacheInstallerPackage from providers of preferences, the install-package manager and
 * server control. The constructor and create() only store the three providers. get() forwards them
 * to provideInstance, which calls get() on each in that order and hands the results to the
 * constructor, so every call yields a new instance. newApacheInstallerPackage is the variant for
 * callers that already hold the three objects.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApacheInstallerPackage_Factory implements Factory<ApacheInstallerPackage> {
  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<InstallPackageManager> installPackageManagerProvider;

  /**
   * This provider has to supply an Apache instance, because the constructor casts it.
   */
  private final Provider<ServerControl> controlProvider;

  public ApacheInstallerPackage_Factory(
      Provider<ServerPreferences> preferencesProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<ServerControl> controlProvider) {
    this.preferencesProvider = preferencesProvider;
    this.installPackageManagerProvider = installPackageManagerProvider;
    this.controlProvider = controlProvider;
  }

  @Override
  public ApacheInstallerPackage get() {
    return provideInstance(preferencesProvider, installPackageManagerProvider, controlProvider);
  }

  public static ApacheInstallerPackage provideInstance(
      Provider<ServerPreferences> preferencesProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<ServerControl> controlProvider) {
    // The control provider is read at construction time, so resolving this package also resolves
    // Apache.
    return new ApacheInstallerPackage(
        preferencesProvider.get(), installPackageManagerProvider.get(), controlProvider.get());
  }

  public static ApacheInstallerPackage_Factory create(
      Provider<ServerPreferences> preferencesProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<ServerControl> controlProvider) {
    return new ApacheInstallerPackage_Factory(
        preferencesProvider, installPackageManagerProvider, controlProvider);
  }

  public static ApacheInstallerPackage newApacheInstallerPackage(
      ServerPreferences serverPreferences,
      InstallPackageManager installPackageManager,
      ServerControl serverControl) {
    return new ApacheInstallerPackage(serverPreferences, installPackageManager, serverControl);
  }
}
