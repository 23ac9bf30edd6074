/*
 * Fills the two injected fields of an AutoStart from providers: injectMembers fetches a
 * ServerControl and a ServerPreferences and assigns them straight to the package-visible fields.
 */
package com.dradano.server.library.service;

import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoStart_MembersInjector implements MembersInjector<AutoStart> {
  private final Provider<ServerControl> serverControlProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  /**
   * Holds the providers; their values are fetched only when injectMembers runs.
   */
  public AutoStart_MembersInjector(Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider) {
    this.serverControlProvider = serverControlProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<AutoStart> create(Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider) {
    return new AutoStart_MembersInjector(serverControlProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(AutoStart instance) {
    // Each call fetches fresh values from the providers, so injecting again reassigns both fields.
    injectServerControl(instance, serverControlProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Static setters let a caller assign one field directly, without going through a provider.
   */
  public static void injectServerControl(AutoStart instance, ServerControl serverControl) {
    instance.serverControl = serverControl;
  }

  public static void injectPreferences(AutoStart instance, ServerPreferences preferences) {
    instance.preferences = preferences;
  }
}
