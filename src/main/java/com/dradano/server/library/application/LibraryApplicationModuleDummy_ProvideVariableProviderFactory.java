/*
 * Gives Dagger the TextGroupVariableProvider binding of LibraryApplicationModuleDummy. Each get()
 * reaches provideVariableProvider() through provideInstance() and the proxy, and returns the null
 * it yields. The @Nullable marks keep that null from being rejected.
 */
package com.dradano.server.library.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.model.textgroup.TextGroupVariableProvider;

import dagger.internal.Factory;

public final class LibraryApplicationModuleDummy_ProvideVariableProviderFactory implements Factory<TextGroupVariableProvider> {
  /**
   * The module is the only state held. This factory keeps no result between calls.
   */
  private final LibraryApplicationModuleDummy module;

  public LibraryApplicationModuleDummy_ProvideVariableProviderFactory(LibraryApplicationModuleDummy module) {
    this.module = module;
  }

  @Override
  @Nullable
  public TextGroupVariableProvider get() {
    return provideInstance(module);
  }

  @Nullable
  public static TextGroupVariableProvider provideInstance(LibraryApplicationModuleDummy module) {
    return proxyProvideVariableProvider(module);
  }

  public static LibraryApplicationModuleDummy_ProvideVariableProviderFactory create(
      LibraryApplicationModuleDummy module) {
    return new LibraryApplicationModuleDummy_ProvideVariableProviderFactory(module);
  }

  @Nullable
  public static TextGroupVariableProvider proxyProvideVariableProvider(LibraryApplicationModuleDummy instance) {
    return instance.provideVariableProvider();
  }
}
