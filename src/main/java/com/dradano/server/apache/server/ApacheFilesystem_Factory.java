/*
 * Builds ApacheFilesystem from three providers: preferences, foreground server control and log.
 * create() and the constructor only keep the providers. Each get() calls provideInstance, which
 * pulls a value from every provider and passes them to the constructor in that order.
 * newApacheFilesystem skips the providers and takes ready instances. The factory caches nothing,
 * so each get() constructs a new ApacheFilesystem.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.server.ServerControlForeground;
import com.dradano.server.library.server.ServerPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApacheFilesystem_Factory implements Factory<ApacheFilesystem> {
  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<ServerControlForeground> serverControlForegroundProvider;

  private final Provider<Log> logProvider;

  public ApacheFilesystem_Factory(
      Provider<ServerPreferences> preferencesProvider,
      Provider<ServerControlForeground> serverControlForegroundProvider,
      Provider<Log> logProvider) {
    this.preferencesProvider = preferencesProvider;
    this.serverControlForegroundProvider = serverControlForegroundProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ApacheFilesystem get() {
    return provideInstance(
        preferencesProvider, serverControlForegroundProvider, logProvider);
  }

  public static ApacheFilesystem provideInstance(
      Provider<ServerPreferences> preferencesProvider,
      Provider<ServerControlForeground> serverControlForegroundProvider,
      Provider<Log> logProvider) {
    // Each provider is read once per call, in argument order.
    return new ApacheFilesystem(
        preferencesProvider.get(), serverControlForegroundProvider.get(), logProvider.get());
  }

  public static ApacheFilesystem_Factory create(
      Provider<ServerPreferences> preferencesProvider,
      Provider<ServerControlForeground> serverControlForegroundProvider,
      Provider<Log> logProvider) {
    return new ApacheFilesystem_Factory(
        preferencesProvider, serverControlForegroundProvider, logProvider);
  }

  public static ApacheFilesystem newApacheFilesystem(
      ServerPreferences preferences,
      ServerControlForeground serverControlForeground,
      Log log) {
    return new ApacheFilesystem(preferences, serverControlForeground, log);
  }
}
