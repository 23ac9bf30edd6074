/*
 * Dagger factory for the stateless log-limit factory. create returns the shared INSTANCE, while
 * get, provideInstance and newPreferenceFactoryLogsLimit each build a new
 * PreferenceFactoryLogsLimit.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import dagger.internal.Factory;

public final class PreferenceFactoryLogsLimit_Factory implements Factory<PreferenceFactoryLogsLimit> {
  private static final PreferenceFactoryLogsLimit_Factory INSTANCE = new PreferenceFactoryLogsLimit_Factory();

  @Override
  public PreferenceFactoryLogsLimit get() {
    return provideInstance();
  }

  public static PreferenceFactoryLogsLimit provideInstance() {
    return new PreferenceFactoryLogsLimit();
  }

  /**
   * No providers are involved, so the one cached factory serves every caller.
   */
  public static PreferenceFactoryLogsLimit_Factory create() {
    return INSTANCE;
  }

  public static PreferenceFactoryLogsLimit newPreferenceFactoryLogsLimit() {
    return new PreferenceFactoryLogsLimit();
  }
}
