/*
 * Builds Preferences instances for Dagger from two providers. The application is fetched at once,
 * while server control is wrapped so it is fetched only when first needed and then reused.
 */
package com.dradano.server.library.preferences;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class Preferences_Factory implements Factory<Preferences> {
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<ServerControl> serverControlProvider;

  public Preferences_Factory(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider) {
    this.applicationProvider = applicationProvider;
    this.serverControlProvider = serverControlProvider;
  }

  @Override
  public Preferences get() {
    // Each call builds a new Preferences from the stored providers, so instances are never shared.
    return provideInstance(applicationProvider, serverControlProvider);
  }

  public static Preferences provideInstance(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider) {
    // DoubleCheck.lazy defers serverControlProvider.get() until the Lazy is first read and caches
    // that result afterwards.
    return new Preferences(applicationProvider.get(), DoubleCheck.lazy(serverControlProvider));
  }

  public static Preferences_Factory create(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerControl> serverControlProvider) {
    return new Preferences_Factory(applicationProvider, serverControlProvider);
  }

  /**
   * Takes already-resolved values and bypasses both providers.
   */
  public static Preferences newPreferences(
      LibraryApplication application,
      Lazy<ServerControl> serverControl) {
    return new Preferences(application, serverControl);
  }
}
