/*
 * Exposes LibraryApplicationModuleDummy.provideInstallerPackage() as a Dagger Factory, so every
 * path here ends in that module call and returns what it yields, which is null. The @Nullable
 * marks let that null pass through without the not-null check that non-nullable bindings get.
 */
package com.dradano.server.library.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.server.installpackage.InstallerPackage;

import dagger.internal.Factory;

public final class LibraryApplicationModuleDummy_ProvideInstallerPackageFactory implements Factory<InstallerPackage> {
  private final LibraryApplicationModuleDummy module;

  public LibraryApplicationModuleDummy_ProvideInstallerPackageFactory(LibraryApplicationModuleDummy module) {
    this.module = module;
  }

  @Override
  @Nullable
  public InstallerPackage get() {
    return provideInstance(module);
  }

  @Nullable
  public static InstallerPackage provideInstance(LibraryApplicationModuleDummy module) {
    // The proxy method is the only place that calls the module, and the factory keeps no result
    // between calls.
    return proxyProvideInstallerPackage(module);
  }

  public static LibraryApplicationModuleDummy_ProvideInstallerPackageFactory create(
      LibraryApplicationModuleDummy module) {
    return new LibraryApplicationModuleDummy_ProvideInstallerPackageFactory(module);
  }

  @Nullable
  public static InstallerPackage proxyProvideInstallerPackage(LibraryApplicationModuleDummy instance) {
    return instance.provideInstallerPackage();
  }
}
