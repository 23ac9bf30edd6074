/*
 * Builds PreferenceFactoryReinstallFiles objects for Dagger. get() and provideInstance() take an
 * InstallToDocumentRoot from the held provider on every call and pass it to a new instance, so
 * this factory never reuses an object. create() wraps a provider in a new factory, while
 * newPreferenceFactoryReinstallFiles() skips the provider and takes the dependency directly.
 */
package com.dradano.server.library.activity.preferences.factory;

import com.dradano.server.library.server.installpackage.InstallToDocumentRoot;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryReinstallFiles_Factory implements Factory<PreferenceFactoryReinstallFiles> {
  private final Provider<InstallToDocumentRoot> installToDocumentRootProvider;

  public PreferenceFactoryReinstallFiles_Factory(
      Provider<InstallToDocumentRoot> installToDocumentRootProvider) {
    this.installToDocumentRootProvider = installToDocumentRootProvider;
  }

  @Override
  public PreferenceFactoryReinstallFiles get() {
    // Delegates to the static method so both paths build the object the same way.
    return provideInstance(installToDocumentRootProvider);
  }

  public static PreferenceFactoryReinstallFiles provideInstance(
      Provider<InstallToDocumentRoot> installToDocumentRootProvider) {
    // The provider is asked again on each call, so it decides whether the InstallToDocumentRoot is
    // shared.
    return new PreferenceFactoryReinstallFiles(installToDocumentRootProvider.get());
  }

  public static PreferenceFactoryReinstallFiles_Factory create(
      Provider<InstallToDocumentRoot> installToDocumentRootProvider) {
    return new PreferenceFactoryReinstallFiles_Factory(installToDocumentRootProvider);
  }

  public static PreferenceFactoryReinstallFiles newPreferenceFactoryReinstallFiles(
      InstallToDocumentRoot installToDocumentRoot) {
    return new PreferenceFactoryReinstallFiles(installToDocumentRoot);
  }
}
