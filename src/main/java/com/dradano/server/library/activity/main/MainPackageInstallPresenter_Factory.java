/*
 * Creates MainPackageInstallPresenter instances. get pulls an InstallPackageManager from its
 * provider on each call and passes it to the constructor. The static methods build either the
 * factory or an instance from a manager given directly.
 */
package com.dradano.server.library.activity.main;

import com.dradano.server.library.model.manager.InstallPackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPackageInstallPresenter_Factory implements Factory<MainPackageInstallPresenter> {
  private final Provider<InstallPackageManager> installPackageManagerProvider;

  public MainPackageInstallPresenter_Factory(
      Provider<InstallPackageManager> installPackageManagerProvider) {
    this.installPackageManagerProvider = installPackageManagerProvider;
  }

  @Override
  public MainPackageInstallPresenter get() {
    // Each call builds a new presenter; any single-instance rule comes from how this factory is
    // wrapped.
    return provideInstance(installPackageManagerProvider);
  }

  public static MainPackageInstallPresenter provideInstance(
      Provider<InstallPackageManager> installPackageManagerProvider) {
    return new MainPackageInstallPresenter(installPackageManagerProvider.get());
  }

  public static MainPackageInstallPresenter_Factory create(
      Provider<InstallPackageManager> installPackageManagerProvider) {
    return new MainPackageInstallPresenter_Factory(installPackageManagerProvider);
  }

  public static MainPackageInstallPresenter newMainPackageInstallPresenter(
      InstallPackageManager installPackageManager) {
    return new MainPackageInstallPresenter(installPackageManager);
  }
}
