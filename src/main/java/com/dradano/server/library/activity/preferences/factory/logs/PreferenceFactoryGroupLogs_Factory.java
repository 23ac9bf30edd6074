/*
 * Dagger factory for the logs group. It stores one provider per sub-factory, and on each get it
 * resolves all three and feeds them to the group's constructor. create wraps the given providers
 * in a new factory, while newPreferenceFactoryGroupLogs takes instances that are already resolved.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryGroupLogs_Factory implements Factory<PreferenceFactoryGroupLogs> {
  /**
   * Providers are held instead of instances so that each get resolves its dependencies at that
   * moment. Whether this yields the same object or a new one depends on how each provider is
   * bound.
   */
  private final Provider<PreferenceFactoryLogsEnabled> logsEnabledProvider;

  private final Provider<PreferenceFactoryLogsBackend> logsBackendProvider;

  private final Provider<PreferenceFactoryLogsLimit> logsLimitProvider;

  public PreferenceFactoryGroupLogs_Factory(
      Provider<PreferenceFactoryLogsEnabled> logsEnabledProvider,
      Provider<PreferenceFactoryLogsBackend> logsBackendProvider,
      Provider<PreferenceFactoryLogsLimit> logsLimitProvider) {
    this.logsEnabledProvider = logsEnabledProvider;
    this.logsBackendProvider = logsBackendProvider;
    this.logsLimitProvider = logsLimitProvider;
  }

  @Override
  public PreferenceFactoryGroupLogs get() {
    // Passes the providers in constructor order: enabled, backend, limit.
    return provideInstance(logsEnabledProvider, logsBackendProvider, logsLimitProvider);
  }

  /**
   * Calls get exactly once on each provider, in the order enabled, backend, limit, which matches
   * the constructor's parameter order. Mixing up the arguments would fail to compile, because the
   * three types are distinct classes.
   */
  public static PreferenceFactoryGroupLogs provideInstance(
      Provider<PreferenceFactoryLogsEnabled> logsEnabledProvider,
      Provider<PreferenceFactoryLogsBackend> logsBackendProvider,
      Provider<PreferenceFactoryLogsLimit> logsLimitProvider) {
    return new PreferenceFactoryGroupLogs(logsEnabledProvider.get(), logsBackendProvider.get(), logsLimitProvider.get());
  }

  public static PreferenceFactoryGroupLogs_Factory create(
      Provider<PreferenceFactoryLogsEnabled> logsEnabledProvider,
      Provider<PreferenceFactoryLogsBackend> logsBackendProvider,
      Provider<PreferenceFactoryLogsLimit> logsLimitProvider) {
    return new PreferenceFactoryGroupLogs_Factory(logsEnabledProvider, logsBackendProvider, logsLimitProvider);
  }

  /**
   * Bypasses providers entirely: the caller supplies the three factories directly, in constructor
   * order.
   */
  public static PreferenceFactoryGroupLogs newPreferenceFactoryGroupLogs(
      PreferenceFactoryLogsEnabled logsEnabled, PreferenceFactoryLogsBackend logsBackend,
      PreferenceFactoryLogsLimit logsLimit) {
    return new PreferenceFactoryGroupLogs(logsEnabled, logsBackend, logsLimit);
  }
}
