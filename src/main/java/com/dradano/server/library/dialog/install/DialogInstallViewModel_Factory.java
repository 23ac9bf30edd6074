/*
 * Dagger factory that builds a DialogInstallViewModel from an InstallPackageManager and a
 * LibraryApplication. The manager is obtained as soon as the view model is built, while the
 * application is passed as a Lazy, so its provider is not asked until the view model first calls
 * get() on it.
 */
package com.dradano.server.library.dialog.install;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.manager.InstallPackageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogInstallViewModel_Factory implements Factory<DialogInstallViewModel> {
  private final Provider<InstallPackageManager> managerProvider;

  private final Provider<LibraryApplication> applicationProvider;

  public DialogInstallViewModel_Factory(Provider<InstallPackageManager> managerProvider,
      Provider<LibraryApplication> applicationProvider) {
    this.managerProvider = managerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DialogInstallViewModel get() {
    return provideInstance(managerProvider, applicationProvider);
  }

  public static DialogInstallViewModel provideInstance(
      Provider<InstallPackageManager> managerProvider,
      Provider<LibraryApplication> applicationProvider) {
    // DoubleCheck.lazy caches the first value it obtains, so later get() calls on the same Lazy
    // return that value; a new wrapper is made for each view model.
    return new DialogInstallViewModel(managerProvider.get(), DoubleCheck.lazy(applicationProvider));
  }

  public static DialogInstallViewModel_Factory create(
      Provider<InstallPackageManager> managerProvider,
      Provider<LibraryApplication> applicationProvider) {
    return new DialogInstallViewModel_Factory(managerProvider, applicationProvider);
  }

  /**
   * Takes an existing Lazy rather than a provider, so the caller decides when and how the
   * application is resolved.
   */
  public static DialogInstallViewModel newDialogInstallViewModel(
      InstallPackageManager manager, Lazy<LibraryApplication> application) {
    return new DialogInstallViewModel(manager, application);
  }
}
