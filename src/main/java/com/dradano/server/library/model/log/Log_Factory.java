/*
 * Builds Log instances for injection from three providers. Preferences and filesystem are passed
 * on wrapped as lazies, so they are resolved only when Log first asks for them. The application is
 * resolved immediately, at construction. create wraps the providers in a reusable factory, while
 * newLog skips providers for callers that already hold the lazies.
 */
package com.dradano.server.library.model.log;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerFilesystem;
import com.dradano.server.library.server.ServerPreferences;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class Log_Factory implements Factory<Log> {
  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<ServerFilesystem> filesystemProvider;

  private final Provider<LibraryApplication> applicationProvider;

  public Log_Factory(Provider<ServerPreferences> preferencesProvider,
      Provider<ServerFilesystem> filesystemProvider,
      Provider<LibraryApplication> applicationProvider) {
    this.preferencesProvider = preferencesProvider;
    this.filesystemProvider = filesystemProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Log get() {
    return provideInstance(preferencesProvider, filesystemProvider, applicationProvider);
  }

  public static Log provideInstance(Provider<ServerPreferences> preferencesProvider,
      Provider<ServerFilesystem> filesystemProvider,
      Provider<LibraryApplication> applicationProvider) {
    // DoubleCheck.lazy resolves each provider at most once per Log and then returns that same
    // value. One Log therefore sees a single preferences and filesystem instance even if their
    // providers hand out new objects.
    return new Log(DoubleCheck.lazy(preferencesProvider), DoubleCheck.lazy(filesystemProvider), applicationProvider.get());
  }

  public static Log_Factory create(Provider<ServerPreferences> preferencesProvider,
      Provider<ServerFilesystem> filesystemProvider,
      Provider<LibraryApplication> applicationProvider) {
    return new Log_Factory(preferencesProvider, filesystemProvider, applicationProvider);
  }

  public static Log newLog(Lazy<ServerPreferences> preferences, Lazy<ServerFilesystem> filesystem,
      LibraryApplication application) {
    return new Log(preferences, filesystem, application);
  }
}
