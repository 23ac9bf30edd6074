/*
 * Builds ListCardDataViewModel from a ServerFilesystem and a DialogLogViewModel, getting both from
 * providers on each get call. The static methods make the factory, or an instance, from values
 * given directly.
 */
package com.dradano.server.library.activity.main.card;

import com.dradano.server.library.dialog.log.DialogLogViewModel;
import com.dradano.server.library.server.ServerFilesystem;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListCardDataViewModel_Factory implements Factory<ListCardDataViewModel> {
  private final Provider<ServerFilesystem> filesystemProvider;

  private final Provider<DialogLogViewModel> logProvider;

  public ListCardDataViewModel_Factory(Provider<ServerFilesystem> filesystemProvider,
      Provider<DialogLogViewModel> logProvider) {
    this.filesystemProvider = filesystemProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ListCardDataViewModel get() {
    return provideInstance(filesystemProvider, logProvider);
  }

  public static ListCardDataViewModel provideInstance(Provider<ServerFilesystem> filesystemProvider,
      Provider<DialogLogViewModel> logProvider) {
    // The filesystem is fetched before the log model, matching the constructor's order. The
    // constructor at once maps the filesystem root and reads the log state, so both are used right
    // here.
    return new ListCardDataViewModel(filesystemProvider.get(), logProvider.get());
  }

  public static ListCardDataViewModel_Factory create(Provider<ServerFilesystem> filesystemProvider,
      Provider<DialogLogViewModel> logProvider) {
    return new ListCardDataViewModel_Factory(filesystemProvider, logProvider);
  }

  public static ListCardDataViewModel newListCardDataViewModel(ServerFilesystem filesystem,
      DialogLogViewModel log) {
    return new ListCardDataViewModel(filesystem, log);
  }
}
