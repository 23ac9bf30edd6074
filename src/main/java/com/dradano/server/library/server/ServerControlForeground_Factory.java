/*
 * Builds ServerControlForeground instances for dependency injection from providers of its three
 * dependencies. get() delegates to provideInstance, which asks each provider for an instance and
 * passes them to the constructor in the order application, package manager, network control.
 * create wraps the providers in a new factory. newServerControlForeground skips the providers and
 * constructs from ready instances.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.manager.InstallPackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerControlForeground_Factory implements Factory<ServerControlForeground> {
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<InstallPackageManager> installPackageManagerProvider;

  private final Provider<ServerControlNetwork> serverNetworkProvider;

  public ServerControlForeground_Factory(
      Provider<LibraryApplication> applicationProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<ServerControlNetwork> serverNetworkProvider) {
    this.applicationProvider = applicationProvider;
    this.installPackageManagerProvider = installPackageManagerProvider;
    this.serverNetworkProvider = serverNetworkProvider;
  }

  @Override
  public ServerControlForeground get() {
    // Each call resolves the providers again, so whether instances are shared depends on the
    // providers passed in, not on this factory.
    return provideInstance(
        applicationProvider, installPackageManagerProvider, serverNetworkProvider);
  }

  public static ServerControlForeground provideInstance(
      Provider<LibraryApplication> applicationProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<ServerControlNetwork> serverNetworkProvider) {
    return new ServerControlForeground(
        applicationProvider.get(),
        installPackageManagerProvider.get(),
        serverNetworkProvider.get());
  }

  public static ServerControlForeground_Factory create(
      Provider<LibraryApplication> applicationProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<ServerControlNetwork> serverNetworkProvider) {
    return new ServerControlForeground_Factory(
        applicationProvider, installPackageManagerProvider, serverNetworkProvider);
  }

  /**
   * Takes the dependencies directly, for callers that already hold them.
   */
  public static ServerControlForeground newServerControlForeground(
      LibraryApplication application,
      InstallPackageManager installPackageManager,
      ServerControlNetwork serverNetwork) {
    return new ServerControlForeground(application, installPackageManager, serverNetwork);
  }
}
