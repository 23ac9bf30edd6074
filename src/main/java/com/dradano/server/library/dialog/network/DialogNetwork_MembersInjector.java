/*
 * Supplies a DialogNetwork with six dependencies for Dagger: the ViewModelProviders and Dialogs
 * fields it has as a DialogView, plus ServerControlNetwork, ServerControlForeground,
 * ServerPreferences and Network. injectMembers fetches each value from its provider and assigns
 * it, base-class fields first through DialogView_MembersInjector, then the four fields of
 * DialogNetwork through the static setters below. Those setters can also be called on their own to
 * set a single field.
 */
package com.dradano.server.library.dialog.network;

import com.dradano.server.library.dialog.DialogView_MembersInjector;
import com.dradano.server.library.dialog.Dialogs;
import com.dradano.server.library.model.ViewModelProviders;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.server.ServerControlForeground;
import com.dradano.server.library.server.ServerControlNetwork;
import com.dradano.server.library.server.ServerPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogNetwork_MembersInjector implements MembersInjector<DialogNetwork> {
  private final Provider<ViewModelProviders> viewModelProvidersProvider;

  private final Provider<Dialogs> dialogsProvider;

  private final Provider<ServerControlNetwork> serverControlNetworkProvider;

  private final Provider<ServerControlForeground> serverControlForegroundProvider;

  private final Provider<ServerPreferences> serverPreferencesProvider;

  private final Provider<Network> networkProvider;

  /**
   * The constructor only stores the six providers; no value is fetched until injectMembers runs,
   * so a provider that fails shows up at injection time, not when the injector is built.
   */
  public DialogNetwork_MembersInjector(Provider<ViewModelProviders> viewModelProvidersProvider,
      Provider<Dialogs> dialogsProvider, Provider<ServerControlNetwork> serverControlNetworkProvider,
      Provider<ServerControlForeground> serverControlForegroundProvider,
      Provider<ServerPreferences> serverPreferencesProvider, Provider<Network> networkProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
    this.dialogsProvider = dialogsProvider;
    this.serverControlNetworkProvider = serverControlNetworkProvider;
    this.serverControlForegroundProvider = serverControlForegroundProvider;
    this.serverPreferencesProvider = serverPreferencesProvider;
    this.networkProvider = networkProvider;
  }

  public static MembersInjector<DialogNetwork> create(
      Provider<ViewModelProviders> viewModelProvidersProvider, Provider<Dialogs> dialogsProvider,
      Provider<ServerControlNetwork> serverControlNetworkProvider,
      Provider<ServerControlForeground> serverControlForegroundProvider,
      Provider<ServerPreferences> serverPreferencesProvider, Provider<Network> networkProvider) {
    return new DialogNetwork_MembersInjector(viewModelProvidersProvider, dialogsProvider, serverControlNetworkProvider, serverControlForegroundProvider, serverPreferencesProvider, networkProvider);
  }

  /**
   * Six get() calls happen on every injection, in statement order; if one throws, fields assigned
   * before it keep their new values and the later ones stay as they were.
   */
  @Override
  public void injectMembers(DialogNetwork instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, viewModelProvidersProvider.get());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    injectServerControlNetwork(instance, serverControlNetworkProvider.get());
    injectServerControlForeground(instance, serverControlForegroundProvider.get());
    injectServerPreferences(instance, serverPreferencesProvider.get());
    injectNetwork(instance, networkProvider.get());
  }

  /**
   * Each of these four setters writes its field as given, with no null check, replacing any
   * earlier value.
   */
  public static void injectServerControlNetwork(DialogNetwork instance,
      ServerControlNetwork serverControlNetwork) {
    instance.serverControlNetwork = serverControlNetwork;
  }

  public static void injectServerControlForeground(DialogNetwork instance,
      ServerControlForeground serverControlForeground) {
    instance.serverControlForeground = serverControlForeground;
  }

  public static void injectServerPreferences(DialogNetwork instance,
      ServerPreferences serverPreferences) {
    instance.serverPreferences = serverPreferences;
  }

  /**
   * Network comes from the model.manager package, unlike the three server types above, but is set
   * the same way.
   */
  public static void injectNetwork(DialogNetwork instance, Network network) {
    instance.network = network;
  }
}
