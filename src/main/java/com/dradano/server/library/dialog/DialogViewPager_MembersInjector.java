/*
 * Fills the two DialogView fields of a DialogViewPager from Dagger providers; DialogViewPager gets
 * no injected fields of its own, so injectMembers only delegates to the static setters of
 * DialogView_MembersInjector.
 */
package com.dradano.server.library.dialog;

import com.dradano.server.library.model.ViewModelProviders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogViewPager_MembersInjector implements MembersInjector<DialogViewPager> {
  private final Provider<ViewModelProviders> viewModelProvidersProvider;

  private final Provider<Dialogs> dialogsProvider;

  public DialogViewPager_MembersInjector(Provider<ViewModelProviders> viewModelProvidersProvider,
      Provider<Dialogs> dialogsProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
    this.dialogsProvider = dialogsProvider;
  }

  public static MembersInjector<DialogViewPager> create(
      Provider<ViewModelProviders> viewModelProvidersProvider, Provider<Dialogs> dialogsProvider) {
    return new DialogViewPager_MembersInjector(viewModelProvidersProvider, dialogsProvider);
  }

  /**
   * Passing a DialogViewPager to those setters compiles only because it is a DialogView, and both
   * providers are asked for a value on every call.
   */
  @Override
  public void injectMembers(DialogViewPager instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, viewModelProvidersProvider.get());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
  }
}
