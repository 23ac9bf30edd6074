/*
 * Dagger factory that builds PreferenceFactoryGroupApache from four providers for the MPM,
 * modules, reinstall-files and CGI factories. get() resolves all four and calls the constructor.
 * The static create wraps providers without resolving them, and newPreferenceFactoryGroupApache
 * builds from instances that are already resolved.
 */
package com.dradano.server.apache.activity.preferences.factory;

import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryReinstallFiles;
import com.dradano.server.library.activity.preferences.factory.modules.PreferenceFactoryModules;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryGroupApache_Factory implements Factory<PreferenceFactoryGroupApache> {
  /**
   * Each provider is held unresolved, so the dependency is only obtained when get() runs.
   */
  private final Provider<PreferenceFactoryMpm> mpmProvider;

  private final Provider<PreferenceFactoryModules> modulesProvider;

  private final Provider<PreferenceFactoryReinstallFiles> reinstallFilesProvider;

  private final Provider<PreferenceFactoryCgi> cgiProvider;

  public PreferenceFactoryGroupApache_Factory(Provider<PreferenceFactoryMpm> mpmProvider,
      Provider<PreferenceFactoryModules> modulesProvider,
      Provider<PreferenceFactoryReinstallFiles> reinstallFilesProvider,
      Provider<PreferenceFactoryCgi> cgiProvider) {
    this.mpmProvider = mpmProvider;
    this.modulesProvider = modulesProvider;
    this.reinstallFilesProvider = reinstallFilesProvider;
    this.cgiProvider = cgiProvider;
  }

  /**
   * No caching: every call resolves all four providers and constructs a new group object.
   */
  @Override
  public PreferenceFactoryGroupApache get() {
    return provideInstance(mpmProvider, modulesProvider, reinstallFilesProvider, cgiProvider);
  }

  public static PreferenceFactoryGroupApache provideInstance(
      Provider<PreferenceFactoryMpm> mpmProvider,
      Provider<PreferenceFactoryModules> modulesProvider,
      Provider<PreferenceFactoryReinstallFiles> reinstallFilesProvider,
      Provider<PreferenceFactoryCgi> cgiProvider) {
    // Arguments follow the constructor's parameter order (mpm, modules, reinstallFiles, cgi), not
    // the modules-first order in which the group adds them to the builder.
    return new PreferenceFactoryGroupApache(mpmProvider.get(), modulesProvider.get(), reinstallFilesProvider.get(), cgiProvider.get());
  }

  public static PreferenceFactoryGroupApache_Factory create(
      Provider<PreferenceFactoryMpm> mpmProvider,
      Provider<PreferenceFactoryModules> modulesProvider,
      Provider<PreferenceFactoryReinstallFiles> reinstallFilesProvider,
      Provider<PreferenceFactoryCgi> cgiProvider) {
    // Only captures the providers; none is resolved until get().
    return new PreferenceFactoryGroupApache_Factory(mpmProvider, modulesProvider, reinstallFilesProvider, cgiProvider);
  }

  public static PreferenceFactoryGroupApache newPreferenceFactoryGroupApache(
      PreferenceFactoryMpm mpm, PreferenceFactoryModules modules,
      PreferenceFactoryReinstallFiles reinstallFiles, PreferenceFactoryCgi cgi) {
    // Direct construction from resolved dependencies, skipping the providers.
    return new PreferenceFactoryGroupApache(mpm, modules, reinstallFiles, cgi);
  }
}
