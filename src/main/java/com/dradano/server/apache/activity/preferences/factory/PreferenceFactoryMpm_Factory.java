/*
 * Dagger factory for PreferenceFactoryMpm that resolves the ServerModuleManager and
 * ApacheServerPreferences providers on each get() and passes them to the constructor. The static
 * create only stores the providers, and newPreferenceFactoryMpm takes instances that are already
 * resolved.
 */
package com.dradano.server.apache.activity.preferences.factory;

import com.dradano.server.apache.server.ApacheServerPreferences;
import com.dradano.server.library.model.module.ServerModuleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryMpm_Factory implements Factory<PreferenceFactoryMpm> {
  private final Provider<ServerModuleManager> moduleManagerProvider;

  private final Provider<ApacheServerPreferences> preferencesProvider;

  public PreferenceFactoryMpm_Factory(Provider<ServerModuleManager> moduleManagerProvider,
      Provider<ApacheServerPreferences> preferencesProvider) {
    this.moduleManagerProvider = moduleManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * No caching; each call resolves both providers again and constructs a new factory.
   */
  @Override
  public PreferenceFactoryMpm get() {
    return provideInstance(moduleManagerProvider, preferencesProvider);
  }

  public static PreferenceFactoryMpm provideInstance(
      Provider<ServerModuleManager> moduleManagerProvider,
      Provider<ApacheServerPreferences> preferencesProvider) {
    // Arguments follow the constructor's order: module manager first, then preferences.
    return new PreferenceFactoryMpm(moduleManagerProvider.get(), preferencesProvider.get());
  }

  public static PreferenceFactoryMpm_Factory create(
      Provider<ServerModuleManager> moduleManagerProvider,
      Provider<ApacheServerPreferences> preferencesProvider) {
    // Nothing is resolved here; the providers are kept until get().
    return new PreferenceFactoryMpm_Factory(moduleManagerProvider, preferencesProvider);
  }

  public static PreferenceFactoryMpm newPreferenceFactoryMpm(ServerModuleManager moduleManager,
      ApacheServerPreferences preferences) {
    // Skips the providers, for callers holding the manager and preferences already.
    return new PreferenceFactoryMpm(moduleManager, preferences);
  }
}
