/*
 * Dagger factory that builds PreferenceFactoryApplicationApache from three providers: the generic,
 * logs and Apache group factories. get() resolves each provider and passes the results to the
 * constructor. The static create only wraps providers, and newPreferenceFactoryApplicationApache
 * builds directly from instances that are already resolved.
 */
package com.dradano.server.apache.activity.preferences.factory;

import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryGroupGeneric;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryGroupLogs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceFactoryApplicationApache_Factory implements Factory<PreferenceFactoryApplicationApache> {
  private final Provider<PreferenceFactoryGroupGeneric> groupGenericProvider;

  private final Provider<PreferenceFactoryGroupLogs> groupLogsProvider;

  private final Provider<PreferenceFactoryGroupApache> groupApacheProvider;

  public PreferenceFactoryApplicationApache_Factory(
      Provider<PreferenceFactoryGroupGeneric> groupGenericProvider,
      Provider<PreferenceFactoryGroupLogs> groupLogsProvider,
      Provider<PreferenceFactoryGroupApache> groupApacheProvider) {
    this.groupGenericProvider = groupGenericProvider;
    this.groupLogsProvider = groupLogsProvider;
    this.groupApacheProvider = groupApacheProvider;
  }

  /**
   * This factory does no caching: each call resolves the providers again and constructs a new
   * object, so single-instance behaviour has to come from whatever holds this factory.
   */
  @Override
  public PreferenceFactoryApplicationApache get() {
    return provideInstance(groupGenericProvider, groupLogsProvider, groupApacheProvider);
  }

  public static PreferenceFactoryApplicationApache provideInstance(
      Provider<PreferenceFactoryGroupGeneric> groupGenericProvider,
      Provider<PreferenceFactoryGroupLogs> groupLogsProvider,
      Provider<PreferenceFactoryGroupApache> groupApacheProvider) {
    // Providers are resolved in the constructor's parameter order (generic, logs, Apache), and
    // each get() on them may itself create a fresh dependency.
    return new PreferenceFactoryApplicationApache(groupGenericProvider.get(), groupLogsProvider.get(), groupApacheProvider.get());
  }

  public static PreferenceFactoryApplicationApache_Factory create(
      Provider<PreferenceFactoryGroupGeneric> groupGenericProvider,
      Provider<PreferenceFactoryGroupLogs> groupLogsProvider,
      Provider<PreferenceFactoryGroupApache> groupApacheProvider) {
    // Only stores the providers; nothing is resolved until get() is called.
    return new PreferenceFactoryApplicationApache_Factory(groupGenericProvider, groupLogsProvider, groupApacheProvider);
  }

  public static PreferenceFactoryApplicationApache newPreferenceFactoryApplicationApache(
      PreferenceFactoryGroupGeneric groupGeneric, PreferenceFactoryGroupLogs groupLogs,
      PreferenceFactoryGroupApache groupApache) {
    // Bypasses the providers entirely, for callers that already hold the three group factories.
    return new PreferenceFactoryApplicationApache(groupGeneric, groupLogs, groupApache);
  }
}
