/*
 * Builds ServerExternalLogs for dependency injection from a provider of the application. get()
 * delegates to provideInstance, which takes one application per call. create wraps a provider in a
 * new factory, and newServerExternalLogs constructs from an instance.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.application.LibraryApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerExternalLogs_Factory implements Factory<ServerExternalLogs> {
  private final Provider<LibraryApplication> applicationProvider;

  public ServerExternalLogs_Factory(Provider<LibraryApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ServerExternalLogs get() {
    return provideInstance(applicationProvider);
  }

  public static ServerExternalLogs provideInstance(
      Provider<LibraryApplication> applicationProvider) {
    return new ServerExternalLogs(applicationProvider.get());
  }

  public static ServerExternalLogs_Factory create(Provider<LibraryApplication> applicationProvider) {
    return new ServerExternalLogs_Factory(applicationProvider);
  }

  public static ServerExternalLogs newServerExternalLogs(LibraryApplication application) {
    return new ServerExternalLogs(application);
  }
}
