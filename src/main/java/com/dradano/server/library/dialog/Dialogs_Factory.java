/*
 * Dagger factory for Dialogs, which needs no dependencies, so create() hands out one shared
 * stateless INSTANCE while get(), provideInstance() and newDialogs() each construct a new Dialogs.
 */
package com.dradano.server.library.dialog;

import dagger.internal.Factory;

public final class Dialogs_Factory implements Factory<Dialogs> {
  private static final Dialogs_Factory INSTANCE = new Dialogs_Factory();

  @Override
  public Dialogs get() {
    return provideInstance();
  }

  public static Dialogs provideInstance() {
    return new Dialogs();
  }

  public static Dialogs_Factory create() {
    return INSTANCE;
  }

  public static Dialogs newDialogs() {
    return new Dialogs();
  }
}
