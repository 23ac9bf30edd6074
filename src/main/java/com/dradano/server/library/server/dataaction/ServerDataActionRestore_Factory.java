/*
 * Supplies ServerDataActionRestore instances to Dagger from providers of the application, server
 * control, preferences and document chooser. get routes through provideInstance, which defers the
 * first two behind lazy wrappers and resolves the last two on the spot. create builds the factory,
 * and newServerDataActionRestore calls the constructor with dependencies already in hand.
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

public final class ServerDataActionRestore_Factory implements Factory<ServerDataActionRestore> {
  /**
   * Each get call resolves these providers anew, so every call yields a new action.
   */
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<ServerControl> serverControlProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<DocumentChooser> documentChooserProvider;

  public ServerDataActionRestore_Factory(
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
  public ServerDataActionRestore get() {
    return provideInstance(
        applicationProvider, serverControlProvider, preferencesProvider, documentChooserProvider);
  }

  public static ServerDataActionRestore provideInstance(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<DocumentChooser> documentChooserProvider) {
    // DoubleCheck.lazy defers each provider until the action first calls get on it, then keeps
    // that value for later calls.
    return new ServerDataActionRestore(
        DoubleCheck.lazy(applicationProvider),
        DoubleCheck.lazy(serverControlProvider),
        preferencesProvider.get(),
        documentChooserProvider.get());
  }

  /**
   * Static creator, the same as calling the constructor with these providers.
   */
  public static ServerDataActionRestore_Factory create(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider,
      Provider<ServerPreferences> preferencesProvider,
      Provider<DocumentChooser> documentChooserProvider) {
    return new ServerDataActionRestore_Factory(
        applicationProvider, serverControlProvider, preferencesProvider, documentChooserProvider);
  }

  /**
   * No providers are involved; the arguments go straight to the constructor.
   */
  public static ServerDataActionRestore newServerDataActionRestore(
      Lazy<LibraryApplication> application,
      Lazy<ServerControl> serverControl,
      ServerPreferences preferences,
      DocumentChooser documentChooser) {
    return new ServerDataActionRestore(application, serverControl, preferences, documentChooser);
  }
}
