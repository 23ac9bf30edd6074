/*
 * Builds TextGroupManager instances for Dagger. get and provideInstance ask both providers for
 * values on every call, create wraps the providers in a new factory, and newTextGroupManager
 * constructs the manager from values the caller already holds.
 */
package com.dradano.server.library.model.textgroup;

import com.dradano.server.library.application.LibraryApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TextGroupManager_Factory implements Factory<TextGroupManager> {
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<TextGroupVariableProvider> variableProvider;

  public TextGroupManager_Factory(Provider<LibraryApplication> applicationProvider,
      Provider<TextGroupVariableProvider> variableProvider) {
    this.applicationProvider = applicationProvider;
    this.variableProvider = variableProvider;
  }

  @Override
  public TextGroupManager get() {
    return provideInstance(applicationProvider, variableProvider);
  }

  public static TextGroupManager provideInstance(Provider<LibraryApplication> applicationProvider,
      Provider<TextGroupVariableProvider> variableProvider) {
    // Neither dependency is wrapped lazily, so the variable provider is resolved when the manager
    // is built.
    return new TextGroupManager(applicationProvider.get(), variableProvider.get());
  }

  public static TextGroupManager_Factory create(Provider<LibraryApplication> applicationProvider,
      Provider<TextGroupVariableProvider> variableProvider) {
    return new TextGroupManager_Factory(applicationProvider, variableProvider);
  }

  public static TextGroupManager newTextGroupManager(LibraryApplication application,
      TextGroupVariableProvider variables) {
    return new TextGroupManager(application, variables);
  }
}
