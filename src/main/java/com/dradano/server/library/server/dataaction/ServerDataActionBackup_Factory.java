/*
 * Creates ServerDataActionBackup instances for Dagger from four providers. get delegates to
 * provideInstance, which wraps the application and server control providers in lazy holders and
 * fetches the preferences and document chooser at once. create and newServerDataActionBackup are
 * static entry points that build either the factory or the action directly.
 */
package com.dradano.server.library.server.dataaction;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.service.documentchooser.DocumentChooser;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerDataActionBackup_Factory implements Factory<ServerDataActionBackup> {
  /**
   * Providers are stored rather than their values, so every get call asks them again and returns a
   * new action.
   */
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<ServerControl> serverControlProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<DocumentChooser> documentChooserProvider;

  public ServerDataActionBackup_Factory(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<DocumentChooser> documentChooserProvider) {
    this.applicationProvider = applicationProvider;
    this.serverControlProvider = serverControlProvider;
    this.preferencesProvider = preferencesProvider;
    this.documentChooserProvider = documentChooserProvider;
  }

  @Override
  public ServerDataActionBackup get() {
    return provideInstance(
        applicationProvider, serverControlProvider, preferencesProvider, documentChooserProvider);
  }

  public static ServerDataActionBackup provideInstance(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<DocumentChooser> documentChooserProvider) {
    // DoubleCheck.lazy resolves each wrapped provider only on the first Lazy.get and caches the
    // result, while the other two arguments are resolved right here.
    return new ServerDataActionBackup(
        DoubleCheck.lazy(applicationProvider),
        DoubleCheck.lazy(serverControlProvider),
        preferencesProvider.get(),
        documentChooserProvider.get());
  }

  public static ServerDataActionBackup_Factory create(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<DocumentChooser> documentChooserProvider) {
    return new ServerDataActionBackup_Factory(
        applicationProvider, serverControlProvider, preferencesProvider, documentChooserProvider);
  }

  /**
   * Takes dependencies that are already resolved and passes them straight to the constructor, with
   * no providers involved.
   */
  public static ServerDataActionBackup newServerDataActionBackup(
      Lazy<LibraryApplication> application,
      Lazy<ServerControl> serverControl,
      ServerPreferences preferences,
      DocumentChooser documentChooser) {
    return new ServerDataActionBackup(application, serverControl, preferences, documentChooser);
  }
}
