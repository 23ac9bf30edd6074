/*
 * Dagger members injector for DialogView: it takes a ViewModelProviders and a Dialogs from their
 * providers and writes them straight into the instance's fields. Its two public static setters are
 * shared by the injectors of DialogView subclasses, which call them before setting their own
 * fields.
 */
package com.dradano.server.library.dialog;

import com.dradano.server.library.model.ViewModelProviders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogView_MembersInjector implements MembersInjector<DialogView> {
  private final Provider<ViewModelProviders> viewModelProvidersProvider;

  private final Provider<Dialogs> dialogsProvider;

  public DialogView_MembersInjector(Provider<ViewModelProviders> viewModelProvidersProvider,
      Provider<Dialogs> dialogsProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
    this.dialogsProvider = dialogsProvider;
  }

  public static MembersInjector<DialogView> create(
      Provider<ViewModelProviders> viewModelProvidersProvider, Provider<Dialogs> dialogsProvider) {
    return new DialogView_MembersInjector(viewModelProvidersProvider, dialogsProvider);
  }

  @Override
  public void injectMembers(DialogView instance) {
    injectViewModelProviders(instance, viewModelProvidersProvider.get());
    injectDialogs(instance, dialogsProvider.get());
  }

  /**
   * Subclass injectors in other packages reach these base-class fields only through setters like
   * this one, so it must stay public and static.
   */
  public static void injectViewModelProviders(DialogView instance,
      ViewModelProviders viewModelProviders) {
    instance.viewModelProviders = viewModelProviders;
  }

  public static void injectDialogs(DialogView instance, Dialogs dialogs) {
    instance.dialogs = dialogs;
  }
}
