/*
 * Dagger members injector that fills SettingsDialogFragment's protected factory field. It takes a
 * fresh PreferenceFactory from its provider on each injectMembers call. injectFactory is static so
 * a ready value can be set directly, and it can reach the field because it shares the fragment's
 * package.
 */
package com.dradano.server.library.activity.preferences.fragments;

import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsDialogFragment_MembersInjector implements MembersInjector<SettingsDialogFragment> {
  private final Provider<PreferenceFactory> factoryProvider;

  public SettingsDialogFragment_MembersInjector(Provider<PreferenceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<SettingsDialogFragment> create(
      Provider<PreferenceFactory> factoryProvider) {
    return new SettingsDialogFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(SettingsDialogFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(SettingsDialogFragment instance, PreferenceFactory factory) {
    // Plain field assignment that overwrites any earlier value.
    instance.factory = factory;
  }
}
