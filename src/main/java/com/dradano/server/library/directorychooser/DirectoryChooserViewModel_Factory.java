/*
 * Dagger factory for DirectoryChooserViewModel; it keeps no state, so one shared instance serves
 * all callers, while each get builds a new view model.
 */
package com.dradano.server.library.directorychooser;

import dagger.internal.Factory;

public final class DirectoryChooserViewModel_Factory
    implements Factory<DirectoryChooserViewModel> {
    private static final DirectoryChooserViewModel_Factory INSTANCE =
      new DirectoryChooserViewModel_Factory();

  @Override
  public DirectoryChooserViewModel get() {
    // Nothing is cached; every call returns a fresh view model.
    return provideInstance();
  }

  public static DirectoryChooserViewModel provideInstance() {
    return new DirectoryChooserViewModel();
  }

  public static DirectoryChooserViewModel_Factory create() {
    return INSTANCE;
  }

  public static DirectoryChooserViewModel newDirectoryChooserViewModel() {
    return new DirectoryChooserViewModel();
  }
}
