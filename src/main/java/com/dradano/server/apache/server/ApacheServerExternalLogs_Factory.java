/*
 * Builds ApacheServerExternalLogs from providers of the library application and the server
 * preferences. The constructor and create() only keep the providers. Each get() goes through
 * provideInstance, which reads both providers and constructs a new instance; nothing is cached
 * here. newApacheServerExternalLogs accepts the two objects directly.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApacheServerExternalLogs_Factory implements Factory<ApacheServerExternalLogs> {
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  public ApacheServerExternalLogs_Factory(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ApacheServerExternalLogs get() {
    return provideInstance(applicationProvider, preferencesProvider);
  }

  public static ApacheServerExternalLogs provideInstance(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerPreferences> preferencesProvider) {
    // The application is read before the preferences, matching the constructor's parameter order.
    return new ApacheServerExternalLogs(applicationProvider.get(), preferencesProvider.get());
  }

  public static ApacheServerExternalLogs_Factory create(
      Provider<LibraryApplication> applicationProvider,
      Provider<ServerPreferences> preferencesProvider) {
    return new ApacheServerExternalLogs_Factory(applicationProvider, preferencesProvider);
  }

  public static ApacheServerExternalLogs newApacheServerExternalLogs(
      LibraryApplication application, ServerPreferences preferences) {
    return new ApacheServerExternalLogs(application, preferences);
  }
}
