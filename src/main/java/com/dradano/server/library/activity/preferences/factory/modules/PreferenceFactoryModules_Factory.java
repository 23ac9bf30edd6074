/*
 * Dagger factory for PreferenceFactoryModules. get takes a ServerModuleManager from the provider
 * on every call, so each call yields a new instance. create wraps a provider for the generated
 * graph, and newPreferenceFactoryModules builds one from a manager already at hand.
 */
package com.dradano.server.library.activity.preferences.factory.modules;

import com.dradano.server.library.model.module.ServerModuleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryModules_Factory implements Factory<PreferenceFactoryModules> {
  private final Provider<ServerModuleManager> serverModuleManagerProvider;

  public PreferenceFactoryModules_Factory(
      Provider<ServerModuleManager> serverModuleManagerProvider) {
    this.serverModuleManagerProvider = serverModuleManagerProvider;
  }

  @Override
  public PreferenceFactoryModules get() {
    return provideInstance(serverModuleManagerProvider);
  }

  public static PreferenceFactoryModules provideInstance(
      Provider<ServerModuleManager> serverModuleManagerProvider) {
    // The provider is asked for the manager at instance time, not when this factory is
    // constructed.
    return new PreferenceFactoryModules(serverModuleManagerProvider.get());
  }

  public static PreferenceFactoryModules_Factory create(
      Provider<ServerModuleManager> serverModuleManagerProvider) {
    return new PreferenceFactoryModules_Factory(serverModuleManagerProvider);
  }

  public static PreferenceFactoryModules newPreferenceFactoryModules(
      ServerModuleManager serverModuleManager) {
    return new PreferenceFactoryModules(serverModuleManager);
  }
}
