/*
 * Fills the three injected fields of a SettingsFragment from Dagger providers. The constructor or
 * create stores one provider per dependency, and injectMembers asks each provider for an instance
 * in the order factory, preferences, control. Each instance goes to a static injector that writes
 * the fragment's field directly. The static injectors can also be called on their own to set a
 * single field without any provider.
 */
package com.dradano.server.library.activity.preferences.fragments;

import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryProvider;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<PreferenceFactoryProvider> factoryProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<ServerControl> controlProvider;

  public SettingsFragment_MembersInjector(
      Provider<PreferenceFactoryProvider> factoryProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerControl> controlProvider) {
    this.factoryProvider = factoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.controlProvider = controlProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<PreferenceFactoryProvider> factoryProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerControl> controlProvider) {
    return new SettingsFragment_MembersInjector(factoryProvider, preferencesProvider, controlProvider);
  }

  /**
   * Each call asks the providers again, so whether fragments share instances depends on how those
   * providers are scoped.
   */
  @Override
  public void injectMembers(SettingsFragment instance) {
    injectFactory(instance, factoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectControl(instance, controlProvider.get());
  }

  /**
   * Writes the field directly, which needs package access to it; a null argument is stored as is.
   */
  public static void injectFactory(SettingsFragment instance, PreferenceFactoryProvider factory) {
    instance.factory = factory;
  }

  public static void injectPreferences(SettingsFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectControl(SettingsFragment instance, ServerControl control) {
    instance.control = control;
  }
}
