/*
 * Dagger factory that builds a new CgiDownloader on each get, taking ServerPreferences from the
 * injected provider; the static helpers build one without a factory instance.
 */
package com.dradano.server.library.server.cgi;

import com.dradano.server.library.server.ServerPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CgiDownloader_Factory implements Factory<CgiDownloader> {
  private final Provider<ServerPreferences> preferencesProvider;

  public CgiDownloader_Factory(Provider<ServerPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public CgiDownloader get() {
    return provideInstance(preferencesProvider);
  }

  public static CgiDownloader provideInstance(Provider<ServerPreferences> preferencesProvider) {
    // preferencesProvider.get() is called on each construction, so that provider's scope decides
    // which preferences instance is shared.
    return new CgiDownloader(preferencesProvider.get());
  }

  public static CgiDownloader_Factory create(Provider<ServerPreferences> preferencesProvider) {
    return new CgiDownloader_Factory(preferencesProvider);
  }

  public static CgiDownloader newCgiDownloader(ServerPreferences preferences) {
    return new CgiDownloader(preferences);
  }
}
