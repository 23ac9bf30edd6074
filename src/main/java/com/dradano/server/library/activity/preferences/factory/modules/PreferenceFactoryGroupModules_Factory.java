/*
 * Dagger factory for PreferenceFactoryGroupModules. Each get call pulls a ServerModuleManager from
 * the provider and builds a new instance. create wraps a provider for use in the generated graph,
 * while newPreferenceFactoryGroupModules builds directly from a manager that is already at hand.
 */
package com.dradano.server.library.activity.preferences.factory.modules;

import com.dradano.server.library.model.module.ServerModuleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryGroupModules_Factory implements Factory<PreferenceFactoryGroupModules> {
  private final Provider<ServerModuleManager> managerProvider;

  public PreferenceFactoryGroupModules_Factory(Provider<ServerModuleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public PreferenceFactoryGroupModules get() {
    return provideInstance(managerProvider);
  }

  public static PreferenceFactoryGroupModules provideInstance(
      Provider<ServerModuleManager> managerProvider) {
    // The provider is queried per instance, not once when the factory is built.
    return new PreferenceFactoryGroupModules(managerProvider.get());
  }

  public static PreferenceFactoryGroupModules_Factory create(
      Provider<ServerModuleManager> managerProvider) {
    return new PreferenceFactoryGroupModules_Factory(managerProvider);
  }

  public static PreferenceFactoryGroupModules newPreferenceFactoryGroupModules(
      ServerModuleManager manager) {
    return new PreferenceFactoryGroupModules(manager);
  }
}
