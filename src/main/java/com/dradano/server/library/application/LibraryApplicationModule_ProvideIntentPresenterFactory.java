/*
 * Turns LibraryApplicationModule.provideIntentPresenter() into a Dagger Factory. It holds one
 * provider for each of the five dependencies. Each get() asks the providers for values in the
 * order ServerControl, Preferences, ServerPreferences, InstallPackageManager, Network, and passes
 * them to the module method, so each call yields a new IntentPresenter. Only the result is checked
 * for null, not the arguments.
 */
package com.dradano.server.library.application;

import com.dradano.server.library.activity.external.IntentPresenter;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryApplicationModule_ProvideIntentPresenterFactory implements Factory<IntentPresenter> {
  private final Provider<ServerControl> serverControlProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<ServerPreferences> serverPreferencesProvider;

  private final Provider<InstallPackageManager> installPackageManagerProvider;

  private final Provider<Network> networkProvider;

  /**
   * The constructor only stores the providers, and no dependency is resolved until get().
   */
  public LibraryApplicationModule_ProvideIntentPresenterFactory(
      Provider<ServerControl> serverControlProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerPreferences> serverPreferencesProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<Network> networkProvider) {
    this.serverControlProvider = serverControlProvider;
    this.preferencesProvider = preferencesProvider;
    this.serverPreferencesProvider = serverPreferencesProvider;
    this.installPackageManagerProvider = installPackageManagerProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public IntentPresenter get() {
    return provideInstance(
        serverControlProvider,
        preferencesProvider,
        serverPreferencesProvider,
        installPackageManagerProvider,
        networkProvider);
  }

  /**
   * Each provider is resolved once per call, so a provider that is not scoped hands out a fresh
   * dependency every time.
   */
  public static IntentPresenter provideInstance(
      Provider<ServerControl> serverControlProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerPreferences> serverPreferencesProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<Network> networkProvider) {
    return proxyProvideIntentPresenter(
        serverControlProvider.get(),
        preferencesProvider.get(),
        serverPreferencesProvider.get(),
        installPackageManagerProvider.get(),
        networkProvider.get());
  }

  /**
   * create() is the wiring entry point, and it neither resolves nor checks the providers.
   */
  public static LibraryApplicationModule_ProvideIntentPresenterFactory create(
      Provider<ServerControl> serverControlProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerPreferences> serverPreferencesProvider,
      Provider<InstallPackageManager> installPackageManagerProvider,
      Provider<Network> networkProvider) {
    return new LibraryApplicationModule_ProvideIntentPresenterFactory(
        serverControlProvider,
        preferencesProvider,
        serverPreferencesProvider,
        installPackageManagerProvider,
        networkProvider);
  }

  public static IntentPresenter proxyProvideIntentPresenter(
      ServerControl serverControl,
      Preferences preferences,
      ServerPreferences serverPreferences,
      InstallPackageManager installPackageManager,
      Network network) {
    return Preconditions.checkNotNull(
        LibraryApplicationModule.provideIntentPresenter(
            serverControl, preferences, serverPreferences, installPackageManager, network),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
