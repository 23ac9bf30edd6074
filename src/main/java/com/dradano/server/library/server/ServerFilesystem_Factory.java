/*
 * Builds ServerFilesystem for dependency injection from providers of preferences, foreground
 * control and log. get() delegates to provideInstance, which takes one instance from each provider
 * per call and passes them in the constructor's order. create wraps the providers in a new
 * factory, and newServerFilesystem constructs from given instances.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.model.log.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerFilesystem_Factory implements Factory<ServerFilesystem> {
  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<ServerControlForeground> foregroundProvider;

  private final Provider<Log> logProvider;

  public ServerFilesystem_Factory(
      Provider<ServerPreferences> preferencesProvider,
      Provider<ServerControlForeground> foregroundProvider,
      Provider<Log> logProvider) {
    this.preferencesProvider = preferencesProvider;
    this.foregroundProvider = foregroundProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ServerFilesystem get() {
    return provideInstance(preferencesProvider, foregroundProvider, logProvider);
  }

  public static ServerFilesystem provideInstance(
      Provider<ServerPreferences> preferencesProvider,
      Provider<ServerControlForeground> foregroundProvider,
      Provider<Log> logProvider) {
    // Resolving the ServerControlForeground provider here builds or fetches that controller, so
    // its status broadcast receiver is registered by the time this object exists.
    return new ServerFilesystem(
        preferencesProvider.get(), foregroundProvider.get(), logProvider.get());
  }

  public static ServerFilesystem_Factory create(
      Provider<ServerPreferences> preferencesProvider,
      Provider<ServerControlForeground> foregroundProvider,
      Provider<Log> logProvider) {
    return new ServerFilesystem_Factory(preferencesProvider, foregroundProvider, logProvider);
  }

  public static ServerFilesystem newServerFilesystem(
      ServerPreferences preferences, ServerControlForeground foreground, Log log) {
    return new ServerFilesystem(preferences, foreground, log);
  }
}
