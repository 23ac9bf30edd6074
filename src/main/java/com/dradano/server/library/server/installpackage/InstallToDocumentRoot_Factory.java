/*
 * Supplies InstallToDocumentRoot objects from a ServerPreferences provider, asking the provider
 * again and building a new object on each get.
 */
package com.dradano.server.library.server.installpackage;

import com.dradano.server.library.server.ServerPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallToDocumentRoot_Factory implements Factory<InstallToDocumentRoot> {
  private final Provider<ServerPreferences> preferencesProvider;

  /**
   * Only keeps the provider; it is not queried here.
   */
  public InstallToDocumentRoot_Factory(Provider<ServerPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public InstallToDocumentRoot get() {
    return provideInstance(preferencesProvider);
  }

  public static InstallToDocumentRoot provideInstance(
      Provider<ServerPreferences> preferencesProvider) {
    return new InstallToDocumentRoot(preferencesProvider.get());
  }

  public static InstallToDocumentRoot_Factory create(
      Provider<ServerPreferences> preferencesProvider) {
    return new InstallToDocumentRoot_Factory(preferencesProvider);
  }

  /**
   * Direct construction for callers that already hold a ServerPreferences, skipping the provider.
   */
  public static InstallToDocumentRoot newInstallToDocumentRoot(ServerPreferences preferences) {
    return new InstallToDocumentRoot(preferences);
  }
}
