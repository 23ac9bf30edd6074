/*
 * Dagger factory for DialogLogViewModel, whose constructor takes the application, a Log, a
 * DocumentChooser and ServerExternalLogs. A factory made by create() keeps the four providers, and
 * each get() goes through provideInstance, which asks every provider for its value at once and
 * builds a new view model. newDialogLogViewModel skips the providers for callers that already hold
 * the four objects.
 */
package com.dradano.server.library.dialog.log;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.server.ServerExternalLogs;
import com.dradano.server.library.service.documentchooser.DocumentChooser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogLogViewModel_Factory implements Factory<DialogLogViewModel> {
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<Log> logProvider;

  private final Provider<DocumentChooser> documentChooserProvider;

  private final Provider<ServerExternalLogs> serverExternalLogsProvider;

  public DialogLogViewModel_Factory(Provider<LibraryApplication> applicationProvider,
      Provider<Log> logProvider, Provider<DocumentChooser> documentChooserProvider,
      Provider<ServerExternalLogs> serverExternalLogsProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.documentChooserProvider = documentChooserProvider;
    this.serverExternalLogsProvider = serverExternalLogsProvider;
  }

  @Override
  public DialogLogViewModel get() {
    return provideInstance(applicationProvider, logProvider, documentChooserProvider, serverExternalLogsProvider);
  }

  /**
   * Providers are read left to right in constructor order and all eagerly, none wrapped in Lazy,
   * so a provider that throws stops construction before any view model exists.
   */
  public static DialogLogViewModel provideInstance(
      Provider<LibraryApplication> applicationProvider, Provider<Log> logProvider,
      Provider<DocumentChooser> documentChooserProvider,
      Provider<ServerExternalLogs> serverExternalLogsProvider) {
    return new DialogLogViewModel(applicationProvider.get(), logProvider.get(), documentChooserProvider.get(), serverExternalLogsProvider.get());
  }

  public static DialogLogViewModel_Factory create(
      Provider<LibraryApplication> applicationProvider, Provider<Log> logProvider,
      Provider<DocumentChooser> documentChooserProvider,
      Provider<ServerExternalLogs> serverExternalLogsProvider) {
    return new DialogLogViewModel_Factory(applicationProvider, logProvider, documentChooserProvider, serverExternalLogsProvider);
  }

  /**
   * Bypasses the providers entirely; the four arguments go to the constructor as given, with no
   * null checks here.
   */
  public static DialogLogViewModel newDialogLogViewModel(LibraryApplication application,
      Log log, DocumentChooser documentChooser, ServerExternalLogs serverExternalLogs) {
    return new DialogLogViewModel(application, log, documentChooser, serverExternalLogs);
  }
}
