/*
 * Dagger factory for the generic group. It keeps a provider for the start-on-boot factory, and on
 * each get it pulls one instance from that provider and passes it to the group's constructor.
 */
package com.dradano.server.library.activity.preferences.factory.generic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryGroupGeneric_Factory implements Factory<PreferenceFactoryGroupGeneric> {
  private final Provider<PreferenceFactoryStartOnBoot> startOnBootProvider;

  public PreferenceFactoryGroupGeneric_Factory(
      Provider<PreferenceFactoryStartOnBoot> startOnBootProvider) {
    this.startOnBootProvider = startOnBootProvider;
  }

  @Override
  public PreferenceFactoryGroupGeneric get() {
    // Delegates to the static provideInstance, so get and direct static callers share the same
    // construction path.
    return provideInstance(startOnBootProvider);
  }

  public static PreferenceFactoryGroupGeneric provideInstance(
      Provider<PreferenceFactoryStartOnBoot> startOnBootProvider) {
    return new PreferenceFactoryGroupGeneric(startOnBootProvider.get());
  }

  public static PreferenceFactoryGroupGeneric_Factory create(
      Provider<PreferenceFactoryStartOnBoot> startOnBootProvider) {
    return new PreferenceFactoryGroupGeneric_Factory(startOnBootProvider);
  }

  /**
   * Builds the group from a start-on-boot factory the caller has already resolved, without going
   * through any provider.
   */
  public static PreferenceFactoryGroupGeneric newPreferenceFactoryGroupGeneric(
      PreferenceFactoryStartOnBoot startOnBoot) {
    return new PreferenceFactoryGroupGeneric(startOnBoot);
  }
}
