/*
 * Lets Dagger obtain the ServerControl binding of LibraryApplicationModuleDummy. get() goes
 * through provideInstance() and the proxy to provideServerControl(), which returns null. Because
 * the binding is @Nullable, no null check stops it, so dependants receive null.
 */
package com.dradano.server.library.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.server.ServerControl;

import dagger.internal.Factory;

public final class LibraryApplicationModuleDummy_ProvideServerControlFactory implements Factory<ServerControl> {
  private final LibraryApplicationModuleDummy module;

  public LibraryApplicationModuleDummy_ProvideServerControlFactory(LibraryApplicationModuleDummy module) {
    this.module = module;
  }

  @Override
  @Nullable
  public ServerControl get() {
    return provideInstance(module);
  }

  @Nullable
  public static ServerControl provideInstance(LibraryApplicationModuleDummy module) {
    return proxyProvideServerControl(module);
  }

  /**
   * create() only stores the module, and nothing is called until get().
   */
  public static LibraryApplicationModuleDummy_ProvideServerControlFactory create(
      LibraryApplicationModuleDummy module) {
    return new LibraryApplicationModuleDummy_ProvideServerControlFactory(module);
  }

  @Nullable
  public static ServerControl proxyProvideServerControl(LibraryApplicationModuleDummy instance) {
    return instance.provideServerControl();
  }
}
