/*
 * Dagger factory for the stateless logs-backend factory. create returns the single shared
 * INSTANCE, while get, provideInstance and newPreferenceFactoryLogsBackend each construct a new
 * PreferenceFactoryLogsBackend.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import dagger.internal.Factory;

public final class PreferenceFactoryLogsBackend_Factory implements Factory<PreferenceFactoryLogsBackend> {
  private static final PreferenceFactoryLogsBackend_Factory INSTANCE = new PreferenceFactoryLogsBackend_Factory();

  @Override
  public PreferenceFactoryLogsBackend get() {
    return provideInstance();
  }

  public static PreferenceFactoryLogsBackend provideInstance() {
    return new PreferenceFactoryLogsBackend();
  }

  /**
   * The cached INSTANCE can be reused because this factory has no providers or fields besides
   * itself.
   */
  public static PreferenceFactoryLogsBackend_Factory create() {
    return INSTANCE;
  }

  public static PreferenceFactoryLogsBackend newPreferenceFactoryLogsBackend() {
    return new PreferenceFactoryLogsBackend();
  }
}
