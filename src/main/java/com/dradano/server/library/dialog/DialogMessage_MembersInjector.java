/*
 * Fills the dependency fields of an already built DialogMessage for Dagger, taking each value from
 * its provider at the moment injectMembers runs. The two fields DialogMessage has as a DialogView
 * are set through the static setters of DialogView_MembersInjector, and only the preferences field
 * declared by DialogMessage is assigned here.
 */
package com.dradano.server.library.dialog;

import com.dradano.server.library.model.ViewModelProviders;
import com.dradano.server.library.preferences.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogMessage_MembersInjector implements MembersInjector<DialogMessage> {
  private final Provider<ViewModelProviders> viewModelProvidersProvider;

  private final Provider<Dialogs> dialogsProvider;

  private final Provider<Preferences> preferencesProvider;

  public DialogMessage_MembersInjector(Provider<ViewModelProviders> viewModelProvidersProvider,
      Provider<Dialogs> dialogsProvider, Provider<Preferences> preferencesProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
    this.dialogsProvider = dialogsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<DialogMessage> create(
      Provider<ViewModelProviders> viewModelProvidersProvider, Provider<Dialogs> dialogsProvider,
      Provider<Preferences> preferencesProvider) {
    return new DialogMessage_MembersInjector(viewModelProvidersProvider, dialogsProvider, preferencesProvider);
  }

  /**
   * Base-class fields are written before the subclass field, and each provider's get() is called
   * once per injection, so whether two dialogs share one Preferences depends on how that binding
   * is scoped.
   */
  @Override
  public void injectMembers(DialogMessage instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, viewModelProvidersProvider.get());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Public and static so a component can set this one field directly; it assigns whatever it
   * receives, with no null check.
   */
  public static void injectPreferences(DialogMessage instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
