/*
 * Dagger factory for PreferenceFactoryCgi that resolves its single ServerModuleManager provider on
 * each get() and passes the result to the constructor. The static create only wraps a provider,
 * while newPreferenceFactoryCgi takes an already resolved manager.
 */
package com.dradano.server.apache.activity.preferences.factory;

import com.dradano.server.library.model.module.ServerModuleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryCgi_Factory implements Factory<PreferenceFactoryCgi> {
  private final Provider<ServerModuleManager> serverModuleManagerProvider;

  public PreferenceFactoryCgi_Factory(Provider<ServerModuleManager> serverModuleManagerProvider) {
    this.serverModuleManagerProvider = serverModuleManagerProvider;
  }

  /**
   * No caching here; each call constructs a new PreferenceFactoryCgi.
   */
  @Override
  public PreferenceFactoryCgi get() {
    return provideInstance(serverModuleManagerProvider);
  }

  public static PreferenceFactoryCgi provideInstance(
      Provider<ServerModuleManager> serverModuleManagerProvider) {
    return new PreferenceFactoryCgi(serverModuleManagerProvider.get());
  }

  public static PreferenceFactoryCgi_Factory create(
      Provider<ServerModuleManager> serverModuleManagerProvider) {
    // Stores the provider only; it is first resolved inside get().
    return new PreferenceFactoryCgi_Factory(serverModuleManagerProvider);
  }

  public static PreferenceFactoryCgi newPreferenceFactoryCgi(
      ServerModuleManager serverModuleManager) {
    return new PreferenceFactoryCgi(serverModuleManager);
  }
}
