/*
 * Injects a DialogAbout's dependencies for Dagger: the ViewModelProviders and Dialogs fields it
 * has as a DialogView, and its own TextGroupManager field. The inherited fields go through the
 * public setters of DialogView_MembersInjector, so this class assigns only the field DialogAbout
 * declares, which it can reach because both sit in the same about package.
 */
package com.dradano.server.library.dialog.about;

import com.dradano.server.library.dialog.DialogView_MembersInjector;
import com.dradano.server.library.dialog.Dialogs;
import com.dradano.server.library.model.ViewModelProviders;
import com.dradano.server.library.model.textgroup.TextGroupManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogAbout_MembersInjector implements MembersInjector<DialogAbout> {
  private final Provider<ViewModelProviders> viewModelProvidersProvider;

  private final Provider<Dialogs> dialogsProvider;

  private final Provider<TextGroupManager> textGroupManagerProvider;

  public DialogAbout_MembersInjector(Provider<ViewModelProviders> viewModelProvidersProvider,
      Provider<Dialogs> dialogsProvider, Provider<TextGroupManager> textGroupManagerProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
    this.dialogsProvider = dialogsProvider;
    this.textGroupManagerProvider = textGroupManagerProvider;
  }

  public static MembersInjector<DialogAbout> create(
      Provider<ViewModelProviders> viewModelProvidersProvider, Provider<Dialogs> dialogsProvider,
      Provider<TextGroupManager> textGroupManagerProvider) {
    return new DialogAbout_MembersInjector(viewModelProvidersProvider, dialogsProvider, textGroupManagerProvider);
  }

  /**
   * Each call asks all three providers for values in this order, base-class fields first;
   * injecting the same DialogAbout twice overwrites its fields with whatever the providers return
   * then.
   */
  @Override
  public void injectMembers(DialogAbout instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, viewModelProvidersProvider.get());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    injectTextGroupManager(instance, textGroupManagerProvider.get());
  }

  /**
   * Writes the field as given, with no null check, and can be called alone to replace just this
   * dependency.
   */
  public static void injectTextGroupManager(DialogAbout instance,
      TextGroupManager textGroupManager) {
    instance.textGroupManager = textGroupManager;
  }
}
