/*
 * Fills the four injected fields of MainFragment from providers. injectMembers asks each provider
 * for a value and assigns it through the static inject methods, which can also be called on their
 * own. The order is presenter, install presenter, document chooser, then dialogs. The fields are
 * package-private, so this class sits in the same package to write them.
 */
package com.dradano.server.library.activity.main;

import com.dradano.server.library.dialog.Dialogs;
import com.dradano.server.library.service.documentchooser.DocumentChooser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  /**
   * The providers are asked on every injectMembers call, so whether a fragment gets a shared or a
   * fresh instance depends on how each provider is bound.
   */
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<MainPackageInstallPresenter> presenterPackageInstallProvider;

  private final Provider<DocumentChooser> documentChooserProvider;

  private final Provider<Dialogs> dialogsProvider;

  public MainFragment_MembersInjector(Provider<MainPresenter> presenterProvider,
      Provider<MainPackageInstallPresenter> presenterPackageInstallProvider,
      Provider<DocumentChooser> documentChooserProvider, Provider<Dialogs> dialogsProvider) {
    this.presenterProvider = presenterProvider;
    this.presenterPackageInstallProvider = presenterPackageInstallProvider;
    this.documentChooserProvider = documentChooserProvider;
    this.dialogsProvider = dialogsProvider;
  }

  /**
   * Static equivalent of the constructor, for wiring code that wants a MembersInjector.
   */
  public static MembersInjector<MainFragment> create(Provider<MainPresenter> presenterProvider,
      Provider<MainPackageInstallPresenter> presenterPackageInstallProvider,
      Provider<DocumentChooser> documentChooserProvider, Provider<Dialogs> dialogsProvider) {
    return new MainFragment_MembersInjector(
        presenterProvider, presenterPackageInstallProvider, documentChooserProvider, dialogsProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Each get happens here rather than in the constructor, so values are resolved at injection
    // time.
    injectPresenter(instance, presenterProvider.get());
    injectPresenterPackageInstall(instance, presenterPackageInstallProvider.get());
    injectDocumentChooser(instance, documentChooserProvider.get());
    injectDialogs(instance, dialogsProvider.get());
  }

  public static void injectPresenter(MainFragment instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPresenterPackageInstall(MainFragment instance,
      MainPackageInstallPresenter presenterPackageInstall) {
    instance.presenterPackageInstall = presenterPackageInstall;
  }

  public static void injectDocumentChooser(MainFragment instance, DocumentChooser documentChooser) {
    instance.documentChooser = documentChooser;
  }

  public static void injectDialogs(MainFragment instance, Dialogs dialogs) {
    instance.dialogs = dialogs;
  }
}
