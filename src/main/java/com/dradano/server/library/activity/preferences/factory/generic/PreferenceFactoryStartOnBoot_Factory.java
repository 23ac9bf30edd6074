/*
 * Dagger factory for the stateless start-on-boot factory. create hands out one shared INSTANCE,
 * while get, provideInstance and newPreferenceFactoryStartOnBoot each construct a new
 * PreferenceFactoryStartOnBoot.
 */
package com.dradano.server.library.activity.preferences.factory.generic;

import dagger.internal.Factory;

public final class PreferenceFactoryStartOnBoot_Factory implements Factory<PreferenceFactoryStartOnBoot> {
  private static final PreferenceFactoryStartOnBoot_Factory INSTANCE = new PreferenceFactoryStartOnBoot_Factory();

  @Override
  public PreferenceFactoryStartOnBoot get() {
    return provideInstance();
  }

  public static PreferenceFactoryStartOnBoot provideInstance() {
    return new PreferenceFactoryStartOnBoot();
  }

  /**
   * Returning the cached INSTANCE works because this factory carries no providers or other state.
   */
  public static PreferenceFactoryStartOnBoot_Factory create() {
    return INSTANCE;
  }

  public static PreferenceFactoryStartOnBoot newPreferenceFactoryStartOnBoot() {
    return new PreferenceFactoryStartOnBoot();
  }
}
