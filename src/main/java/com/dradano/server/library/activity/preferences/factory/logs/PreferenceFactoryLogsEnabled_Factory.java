/*
 * Dagger factory for the stateless logs-enabled factory. create returns the shared INSTANCE, while
 * get, provideInstance and newPreferenceFactoryLogsEnabled each build a new
 * PreferenceFactoryLogsEnabled.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import dagger.internal.Factory;

public final class PreferenceFactoryLogsEnabled_Factory implements Factory<PreferenceFactoryLogsEnabled> {
  private static final PreferenceFactoryLogsEnabled_Factory INSTANCE = new PreferenceFactoryLogsEnabled_Factory();

  @Override
  public PreferenceFactoryLogsEnabled get() {
    return provideInstance();
  }

  public static PreferenceFactoryLogsEnabled provideInstance() {
    return new PreferenceFactoryLogsEnabled();
  }

  /**
   * Sharing INSTANCE is possible because the factory needs no providers and keeps no state.
   */
  public static PreferenceFactoryLogsEnabled_Factory create() {
    return INSTANCE;
  }

  public static PreferenceFactoryLogsEnabled newPreferenceFactoryLogsEnabled() {
    return new PreferenceFactoryLogsEnabled();
  }
}
