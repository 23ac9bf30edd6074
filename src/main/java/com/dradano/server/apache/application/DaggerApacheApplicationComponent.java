/*
 * Wires the Apache server application's object graph by hand. A caller builds it through the
 * Builder with a LibraryApplication, and the constructor then creates every Provider in a single
 * initialize pass. The Provider fields are created in dependency order. Three cycles (Apache,
 * ApacheServerPreferences and Log) are broken with DelegateFactory placeholders that are filled in
 * once their real providers exist. After construction, the inject methods push dependencies into
 * Android-side objects such as fragments, dialogs and services, and the get methods hand out
 * shared instances. Most providers are wrapped in DoubleCheck, so each of those types has one
 * instance for the component's lifetime.
 */
package com.dradano.server.apache.application;

import androidx.lifecycle.ViewModel;

import com.dradano.server.apache.activity.preferences.factory.PreferenceFactoryApplicationApache;
import com.dradano.server.apache.activity.preferences.factory.PreferenceFactoryApplicationApache_Factory;
import com.dradano.server.apache.activity.preferences.factory.PreferenceFactoryCgi_Factory;
import com.dradano.server.apache.activity.preferences.factory.PreferenceFactoryGroupApache_Factory;
import com.dradano.server.apache.activity.preferences.factory.PreferenceFactoryMpm_Factory;
import com.dradano.server.apache.server.Apache;
import com.dradano.server.apache.server.ApacheFilesystem;
import com.dradano.server.apache.server.ApacheFilesystem_Factory;
import com.dradano.server.apache.server.ApacheInstallerDataDirectory_Factory;
import com.dradano.server.apache.server.ApacheInstallerPackage;
import com.dradano.server.apache.server.ApacheInstallerPackage_Factory;
import com.dradano.server.apache.server.ApacheServerExternalLogs;
import com.dradano.server.apache.server.ApacheServerExternalLogs_Factory;
import com.dradano.server.apache.server.ApacheServerLogParser;
import com.dradano.server.apache.server.ApacheServerLogParser_Factory;
import com.dradano.server.apache.server.ApacheServerPreferences;
import com.dradano.server.apache.server.ApacheServerPreferences_Factory;
import com.dradano.server.apache.server.Apache_Factory;
import com.dradano.server.library.activity.external.IntentPresenter;
import com.dradano.server.library.activity.main.MainFragment;
import com.dradano.server.library.activity.main.MainFragment_MembersInjector;
import com.dradano.server.library.activity.main.MainPackageInstallPresenter;
import com.dradano.server.library.activity.main.MainPackageInstallPresenter_Factory;
import com.dradano.server.library.activity.main.MainPresenter;
import com.dradano.server.library.activity.main.PermissionRequestFragment;
import com.dradano.server.library.activity.main.PermissionRequestFragment_MembersInjector;
import com.dradano.server.library.activity.main.card.ListCardDataViewModel;
import com.dradano.server.library.activity.main.card.ListCardDataViewModel_Factory;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryProvider;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryReinstallFiles_Factory;
import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryGroupGeneric_Factory;
import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryStartOnBoot_Factory;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryGroupLogs_Factory;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryLogsBackend_Factory;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryLogsEnabled_Factory;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryLogsLimit_Factory;
import com.dradano.server.library.activity.preferences.factory.modules.PreferenceFactoryGroupModules;
import com.dradano.server.library.activity.preferences.factory.modules.PreferenceFactoryModules_Factory;
import com.dradano.server.library.activity.preferences.fragments.SettingsFragment;
import com.dradano.server.library.activity.preferences.fragments.SettingsFragment_MembersInjector;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.application.LibraryApplicationModule_ProvideIntentPresenterFactory;
import com.dradano.server.library.application.LibraryApplicationModule_ProvidesDradanoServiceApiFactory;
import com.dradano.server.library.dialog.DialogMessage;
import com.dradano.server.library.dialog.DialogMessage_MembersInjector;
import com.dradano.server.library.dialog.DialogView;
import com.dradano.server.library.dialog.DialogView_MembersInjector;
import com.dradano.server.library.dialog.Dialogs;
import com.dradano.server.library.dialog.Dialogs_Factory;
import com.dradano.server.library.dialog.about.DialogAbout;
import com.dradano.server.library.dialog.about.DialogAbout_MembersInjector;
import com.dradano.server.library.dialog.install.DialogInstallViewModel;
import com.dradano.server.library.dialog.install.DialogInstallViewModel_Factory;
import com.dradano.server.library.dialog.log.DialogLogViewModel;
import com.dradano.server.library.dialog.log.DialogLogViewModel_Factory;
import com.dradano.server.library.dialog.network.DialogNetwork;
import com.dradano.server.library.dialog.network.DialogNetwork_MembersInjector;
import com.dradano.server.library.directorychooser.DirectoryChooserViewFragment;
import com.dradano.server.library.directorychooser.DirectoryChooserViewFragment_MembersInjector;
import com.dradano.server.library.model.ViewModelFactory;
import com.dradano.server.library.model.ViewModelFactory_Factory;
import com.dradano.server.library.model.ViewModelProviders;
import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.model.log.Log_Factory;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.model.manager.InstallPackageManager_Factory;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.manager.Network_Factory;
import com.dradano.server.library.model.manager.Process_Factory;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.model.module.ServerModuleManager_Factory;
import com.dradano.server.library.model.textgroup.ManualVariableProvider;
import com.dradano.server.library.model.textgroup.ManualVariableProvider_Factory;
import com.dradano.server.library.model.textgroup.TextGroupManager;
import com.dradano.server.library.model.textgroup.TextGroupManager_Factory;
import com.dradano.server.library.permission.PermissionActivityHelper;
import com.dradano.server.library.permission.PermissionRequester;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.preferences.Preferences_Factory;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerControlDependencies_Factory;
import com.dradano.server.library.server.ServerControlForeground;
import com.dradano.server.library.server.ServerControlForeground_Factory;
import com.dradano.server.library.server.ServerControlNetwork;
import com.dradano.server.library.server.ServerControlNetwork_Factory;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.api.DradanoService;
import com.dradano.server.library.server.api.DradanoServiceFactory;
import com.dradano.server.library.server.api.DradanoServiceFactory_Factory;
import com.dradano.server.library.server.cgi.CgiDownloader;
import com.dradano.server.library.server.cgi.CgiDownloader_Factory;
import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.server.dataaction.ServerDataActionBackup_Factory;
import com.dradano.server.library.server.dataaction.ServerDataActionRestore_Factory;
import com.dradano.server.library.server.installpackage.InstallToDocumentRoot;
import com.dradano.server.library.server.installpackage.InstallToDocumentRoot_Factory;
import com.dradano.server.library.server.installpackage.InstallerPackage;
import com.dradano.server.library.service.AutoStart;
import com.dradano.server.library.service.AutoStart_MembersInjector;
import com.dradano.server.library.service.background.BackgroundService;
import com.dradano.server.library.service.background.BackgroundServiceHelperNotification;
import com.dradano.server.library.service.background.BackgroundServiceNotificationManager;
import com.dradano.server.library.service.background.BackgroundServiceNotificationManager_Factory;
import com.dradano.server.library.service.background.BackgroundService_MembersInjector;
import com.dradano.server.library.service.documentchooser.DocumentChooser;
import com.dradano.server.library.service.documentchooser.DocumentChooser_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Implements ApacheApplicationComponent. Instances exist only through the private constructor,
 * which the Builder calls, so every Provider field is assigned before any public method can run.
 */
public final class DaggerApacheApplicationComponent implements ApacheApplicationComponent {
  /**
   * Wraps the application object passed to the Builder. Nearly every other factory takes it as its
   * Context-like root dependency.
   */
  private Provider<LibraryApplication> applicationProvider;

  private Provider<Network> networkProvider;

  private Provider<Apache> apacheProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<ApacheServerPreferences> apacheServerPreferencesProvider;

  private Provider<ServerModuleManager> serverModuleManagerProvider;

  private Provider<DradanoServiceFactory> dradanoServiceFactoryProvider;

  private Provider<DradanoService> providesDradanoServiceApiProvider;

  private Provider<InstallPackageManager> installPackageManagerProvider;

  private Provider<ServerControlNetwork> serverControlNetworkProvider;

  private Provider<ServerControlForeground> serverControlForegroundProvider;

  private Provider<ApacheFilesystem> apacheFilesystemProvider;

  private Provider<Log> logProvider;

  private Provider<com.dradano.server.library.model.manager.Process> processProvider;

  private Provider<BackgroundServiceNotificationManager> backgroundServiceNotificationManagerProvider;

  /**
   * Kept as the bare factory rather than a DoubleCheck, so each get() on it builds a new
   * ApacheInstallerDataDirectory from the memoized Apache and InstallToDocumentRoot.
   */
  private ApacheInstallerDataDirectory_Factory apacheInstallerDataDirectoryProvider;

  private Provider<CgiDownloader> cgiDownloaderProvider;

  private Provider<ServerDataAction> provideServerDataExportActionProvider;

  private Provider<ServerDataAction> provideServerDataImportActionProvider;

  private Provider<DocumentChooser> documentChooserProvider;

  /**
   * Unscoped factory field; its memoized counterpart, provideServerDataBackupActionProvider, is
   * what other consumers receive.
   */
  private ServerDataActionBackup_Factory serverDataActionBackupProvider;

  private Provider<ServerDataAction> provideServerDataBackupActionProvider;

  private ServerDataActionRestore_Factory serverDataActionRestoreProvider;

  private Provider<ServerDataAction> provideServerDataRestoreActionProvider;

  private Provider<ApacheServerLogParser> apacheServerLogParserProvider;

  /**
   * Unscoped, so ServerControlDependencies is rebuilt whenever it is asked for. Only the memoized
   * Apache provider consumes it here, so in practice it is built once.
   */
  private ServerControlDependencies_Factory serverControlDependenciesProvider;

  private PreferenceFactoryGroupGeneric_Factory preferenceFactoryGroupGenericProvider;

  private PreferenceFactoryGroupLogs_Factory preferenceFactoryGroupLogsProvider;

  private PreferenceFactoryMpm_Factory preferenceFactoryMpmProvider;

  private PreferenceFactoryModules_Factory preferenceFactoryModulesProvider;

  private PreferenceFactoryReinstallFiles_Factory preferenceFactoryReinstallFilesProvider;

  private PreferenceFactoryCgi_Factory preferenceFactoryCgiProvider;

  private PreferenceFactoryGroupApache_Factory preferenceFactoryGroupApacheProvider;

  private Provider<PreferenceFactoryApplicationApache> preferenceFactoryApplicationApacheProvider;

  private Provider<Dialogs> dialogsProvider;

  private Provider<DialogLogViewModel> dialogLogViewModelProvider;

  private Provider<ListCardDataViewModel> listCardDataViewModelProvider;

  private Provider<DialogInstallViewModel> dialogInstallViewModelProvider;

  private Provider<MainPackageInstallPresenter> mainPackageInstallPresenterProvider;

  /**
   * Holds exactly two entries, DialogLogViewModel and DialogInstallViewModel. ViewModelFactory can
   * only serve these classes from the map, and ListCardDataViewModel is not among them.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * The raw application is kept alongside applicationProvider because
   * getBackgroundServiceHelperNotification passes the instance itself, not a Provider.
   */
  private LibraryApplication application;

  private Provider<ManualVariableProvider> manualVariableProvider;

  private Provider<TextGroupManager> textGroupManagerProvider;

  private Provider<ApacheServerExternalLogs> apacheServerExternalLogsProvider;

  private Provider<InstallToDocumentRoot> installToDocumentRootProvider;

  private Provider<ApacheInstallerPackage> apacheInstallerPackageProvider;

  /**
   * All wiring happens eagerly here, but DoubleCheck providers create their objects lazily on the
   * first get(), so construction itself builds no service objects.
   */
  private DaggerApacheApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers. The returned Builder must receive application() before build(), or
   * build() throws.
   */
  public static ApacheApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * The unchecked warnings come from the raw Provider casts and DelegateFactory casts below. The
   * statement order matters: each factory may only reference fields already assigned, or the
   * DelegateFactory placeholders created for the cycles.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // InstanceFactory returns the same application object on every get(); build() has already
    // rejected a null application.
    this.applicationProvider = InstanceFactory.create(builder.application);
    this.networkProvider = DoubleCheck.provider(Network_Factory.create(applicationProvider));
    // Apache is needed by Preferences, ServerModuleManager, the data directory and the
    // backup/restore actions before Apache itself can be built. This placeholder stands in for it
    // until it is filled in after serverControlDependenciesProvider exists. Any get() on it before
    // then would fail.
    this.apacheProvider = new DelegateFactory<>();
    // Receives the Apache placeholder, so a get() on this provider must not happen before
    // initialize finishes.
    this.preferencesProvider =
        DoubleCheck.provider(Preferences_Factory.create(applicationProvider, (Provider) apacheProvider));
    // ApacheServerPreferences and ServerModuleManager depend on each other, so this placeholder
    // lets ServerModuleManager be wired first.
    this.apacheServerPreferencesProvider = new DelegateFactory<>();
    this.serverModuleManagerProvider = DoubleCheck.provider(ServerModuleManager_Factory.create(applicationProvider, (Provider) apacheProvider, (Provider) apacheServerPreferencesProvider));
    ((DelegateFactory<ApacheServerPreferences>) apacheServerPreferencesProvider).setDelegatedProvider(((Provider) (this.apacheServerPreferencesProvider = DoubleCheck.provider(ApacheServerPreferences_Factory.create(applicationProvider, preferencesProvider, networkProvider, serverModuleManagerProvider)))));
    this.dradanoServiceFactoryProvider = DoubleCheck.provider(DradanoServiceFactory_Factory.create());
    // The DradanoService API object comes from the memoized DradanoServiceFactory through the
    // library module's provider method, and is itself memoized.
    this.providesDradanoServiceApiProvider = DoubleCheck.provider(LibraryApplicationModule_ProvidesDradanoServiceApiFactory.create(dradanoServiceFactoryProvider));
    this.installPackageManagerProvider = DoubleCheck.provider(InstallPackageManager_Factory.create(providesDradanoServiceApiProvider, (Provider) apacheServerPreferencesProvider, applicationProvider));
    this.serverControlNetworkProvider = DoubleCheck.provider(ServerControlNetwork_Factory.create(networkProvider, (Provider) apacheServerPreferencesProvider));
    // Foreground control depends on install-package and network control, so those two are created
    // just before it.
    this.serverControlForegroundProvider = DoubleCheck.provider(ServerControlForeground_Factory.create(applicationProvider, installPackageManagerProvider, serverControlNetworkProvider));
    // Log and ApacheFilesystem depend on each other, so Log starts as a placeholder that
    // ApacheFilesystem can capture.
    this.logProvider = new DelegateFactory<>();
    this.apacheFilesystemProvider = DoubleCheck.provider(ApacheFilesystem_Factory.create((Provider) apacheServerPreferencesProvider, serverControlForegroundProvider, logProvider));
    ((DelegateFactory<Log>) logProvider).setDelegatedProvider(((Provider) (this.logProvider = DoubleCheck.provider(Log_Factory.create((Provider) apacheServerPreferencesProvider, (Provider) apacheFilesystemProvider, applicationProvider)))));
    this.processProvider = DoubleCheck.provider(Process_Factory.create());
    this.backgroundServiceNotificationManagerProvider = DoubleCheck.provider(BackgroundServiceNotificationManager_Factory.create(applicationProvider));
    // Created before apacheInstallerDataDirectoryProvider and
    // preferenceFactoryReinstallFilesProvider, which both reuse this memoized instance.
    this.installToDocumentRootProvider = DoubleCheck.provider(InstallToDocumentRoot_Factory.create((Provider) apacheServerPreferencesProvider));
    this.apacheInstallerDataDirectoryProvider = ApacheInstallerDataDirectory_Factory.create((Provider) apacheProvider, installToDocumentRootProvider);
    this.cgiDownloaderProvider = DoubleCheck.provider(CgiDownloader_Factory.create((Provider) apacheServerPreferencesProvider));
    // Export and import actions come from the data module the Builder supplied, or the default
    // module if none was set. Each is memoized.
    this.provideServerDataExportActionProvider = DoubleCheck.provider(ApacheApplicationDataModule_ProvideServerDataExportActionFactory.create(builder.apacheApplicationDataModule));
    this.provideServerDataImportActionProvider = DoubleCheck.provider(ApacheApplicationDataModule_ProvideServerDataImportActionFactory.create(builder.apacheApplicationDataModule));
    this.documentChooserProvider = DoubleCheck.provider(DocumentChooser_Factory.create());
    this.serverDataActionBackupProvider = ServerDataActionBackup_Factory.create(applicationProvider, (Provider) apacheProvider, (Provider) apacheServerPreferencesProvider, documentChooserProvider);
    // Wrapping the unscoped backup factory in DoubleCheck means every consumer of this provider
    // shares one backup action, even though the bare factory would build a new one per get().
    this.provideServerDataBackupActionProvider = DoubleCheck.provider((Provider) serverDataActionBackupProvider);
    this.serverDataActionRestoreProvider = ServerDataActionRestore_Factory.create(applicationProvider, (Provider) apacheProvider, (Provider) apacheServerPreferencesProvider, documentChooserProvider);
    this.provideServerDataRestoreActionProvider = DoubleCheck.provider((Provider) serverDataActionRestoreProvider);
    this.apacheServerLogParserProvider = DoubleCheck.provider(ApacheServerLogParser_Factory.create());
    // Collects fourteen providers into the dependencies object Apache is built from. All of them
    // must already be assigned here, which is why this statement comes after every provider it
    // names.
    this.serverControlDependenciesProvider = ServerControlDependencies_Factory.create(applicationProvider, networkProvider, (Provider) apacheServerPreferencesProvider, logProvider, processProvider, backgroundServiceNotificationManagerProvider, (Provider) apacheInstallerDataDirectoryProvider, serverModuleManagerProvider, cgiDownloaderProvider, provideServerDataExportActionProvider, provideServerDataImportActionProvider, provideServerDataBackupActionProvider, provideServerDataRestoreActionProvider, (Provider) apacheServerLogParserProvider);
    ((DelegateFactory<Apache>) apacheProvider).setDelegatedProvider(((Provider) (this.apacheProvider = DoubleCheck.provider(Apache_Factory.create(serverControlDependenciesProvider)))));
    // The generic and logs preference groups take freshly created child factories with no
    // dependencies. They are unscoped, so each get() builds new group objects.
    this.preferenceFactoryGroupGenericProvider = PreferenceFactoryGroupGeneric_Factory.create(PreferenceFactoryStartOnBoot_Factory.create());
    this.preferenceFactoryGroupLogsProvider = PreferenceFactoryGroupLogs_Factory.create(PreferenceFactoryLogsEnabled_Factory.create(), PreferenceFactoryLogsBackend_Factory.create(), PreferenceFactoryLogsLimit_Factory.create());
    // No cast is needed here because the field already holds the direct DoubleCheck provider typed
    // as ApacheServerPreferences.
    this.preferenceFactoryMpmProvider = PreferenceFactoryMpm_Factory.create(serverModuleManagerProvider, apacheServerPreferencesProvider);
    this.preferenceFactoryModulesProvider = PreferenceFactoryModules_Factory.create(serverModuleManagerProvider);
    this.preferenceFactoryReinstallFilesProvider = PreferenceFactoryReinstallFiles_Factory.create(installToDocumentRootProvider);
    this.preferenceFactoryCgiProvider = PreferenceFactoryCgi_Factory.create(serverModuleManagerProvider);
    // The Apache preference group combines the MPM, modules, reinstall-files and CGI factories.
    // Those four share the memoized ServerModuleManager and InstallToDocumentRoot through their
    // own providers.
    this.preferenceFactoryGroupApacheProvider = PreferenceFactoryGroupApache_Factory.create(preferenceFactoryMpmProvider, preferenceFactoryModulesProvider, preferenceFactoryReinstallFilesProvider, preferenceFactoryCgiProvider);
    // Only this top-level preference factory is memoized. Because it holds the group objects it
    // received, they are effectively created once too.
    this.preferenceFactoryApplicationApacheProvider = DoubleCheck.provider(PreferenceFactoryApplicationApache_Factory.create(preferenceFactoryGroupGenericProvider, preferenceFactoryGroupLogsProvider, preferenceFactoryGroupApacheProvider));
    this.dialogsProvider = DoubleCheck.provider(Dialogs_Factory.create());
    this.apacheServerExternalLogsProvider = DoubleCheck.provider(ApacheServerExternalLogs_Factory.create(applicationProvider, (Provider) apacheServerPreferencesProvider));
    this.dialogLogViewModelProvider = DoubleCheck.provider(DialogLogViewModel_Factory.create(applicationProvider, logProvider, documentChooserProvider, (Provider) apacheServerExternalLogsProvider));
    // ListCardDataViewModel shares the memoized DialogLogViewModel, so the card list and the log
    // dialog see the same log view model.
    this.listCardDataViewModelProvider = DoubleCheck.provider(ListCardDataViewModel_Factory.create((Provider) apacheFilesystemProvider, dialogLogViewModelProvider));
    this.dialogInstallViewModelProvider = DoubleCheck.provider(DialogInstallViewModel_Factory.create(installPackageManagerProvider, applicationProvider));
    this.mainPackageInstallPresenterProvider = DoubleCheck.provider(MainPackageInstallPresenter_Factory.create(installPackageManagerProvider));
    // Keys are ViewModel classes and values are their memoized providers. A lookup for
    // DialogLogViewModel.class therefore returns the same object that ListCardDataViewModel
    // received.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(DialogLogViewModel.class, (Provider) dialogLogViewModelProvider).put(DialogInstallViewModel.class, (Provider) dialogInstallViewModelProvider).build();
    // ViewModelFactory takes the map and the application. Every ViewModelProviders built below
    // wraps this one memoized factory.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(applicationProvider, mapOfClassOfAndProviderOfViewModelProvider));
    this.manualVariableProvider = DoubleCheck.provider(ManualVariableProvider_Factory.create());
    this.textGroupManagerProvider = DoubleCheck.provider(TextGroupManager_Factory.create(applicationProvider, (Provider) manualVariableProvider));
    // Must be assigned before getBackgroundServiceHelperNotification runs, which holds because
    // initialize finishes inside the constructor.
    this.application = builder.application;
    // Assigned last, but it only needs providers created earlier in this method.
    // getInstallerPackage hands out its single instance.
    this.apacheInstallerPackageProvider = DoubleCheck.provider(ApacheInstallerPackage_Factory.create((Provider) apacheServerPreferencesProvider, installPackageManagerProvider, (Provider) apacheProvider));
  }

  /**
   * Each public inject method forwards to a private helper that sets the target's members and
   * returns it. Callers of the interface ignore the return value.
   */
  @Override
  public void inject(AutoStart target) {
    injectAutoStart(target);
  }

  @Override
  public void inject(SettingsFragment target) {
    injectSettingsFragment(target);
  }

  @Override
  public void inject(PermissionRequestFragment target) {
    injectPermissionRequestFragment(target);
  }

  @Override
  public void inject(MainFragment target) {
    injectMainFragment(target);
  }

  @Override
  public void inject(DialogView view) {
    injectDialogView(view);
  }

  @Override
  public void inject(DialogAbout view) {
    injectDialogAbout(view);
  }

  @Override
  public void inject(DialogMessage view) {
    injectDialogMessage(view);
  }

  @Override
  public void inject(DialogNetwork view) {
    injectDialogNetwork(view);
  }

  @Override
  public void inject(DirectoryChooserViewFragment fragment) {
    injectDirectoryChooserViewFragment(fragment);
  }

  @Override
  public void inject(BackgroundService target) {
    injectBackgroundService(target);
  }

  @Override
  public Preferences getPreferences() {
    return preferencesProvider.get();
  }

  /**
   * The declared return type is the library's ServerPreferences, but the object handed out is the
   * one memoized ApacheServerPreferences.
   */
  @Override
  public ServerPreferences getServerPreferences() {
    return apacheServerPreferencesProvider.get();
  }

  /**
   * Server control is the memoized Apache instance. The first call triggers construction of its
   * whole dependency chain through serverControlDependenciesProvider.
   */
  @Override
  public ServerControl getServerControl() {
    return apacheProvider.get();
  }

  @Override
  public ServerModuleManager getServerModuleManager() {
    return serverModuleManagerProvider.get();
  }

  @Override
  public InstallerPackage getInstallerPackage() {
    return apacheInstallerPackageProvider.get();
  }

  /**
   * Builds a new IntentPresenter on every call from five memoized dependencies, using the library
   * module's static provider method without any caching.
   */
  @Override
  public IntentPresenter getIntentPresenter() {
    return LibraryApplicationModule_ProvideIntentPresenterFactory.proxyProvideIntentPresenter(apacheProvider.get(), preferencesProvider.get(), apacheServerPreferencesProvider.get(), installPackageManagerProvider.get(), networkProvider.get());
  }

  /**
   * Creates a new modules preference group on each call, around the shared ServerModuleManager.
   */
  private PreferenceFactoryGroupModules getPreferenceFactoryGroupModules() {
    return new PreferenceFactoryGroupModules(serverModuleManagerProvider.get());
  }

  /**
   * Combines the memoized Apache preference factory with a fresh modules group. Each
   * SettingsFragment injection therefore gets its own PreferenceFactoryProvider.
   */
  private PreferenceFactoryProvider getPreferenceFactoryProvider() {
    return new PreferenceFactoryProvider(preferenceFactoryApplicationApacheProvider.get(), getPreferenceFactoryGroupModules());
  }

  /**
   * Each call builds a new helper around a new PermissionRequester, so no permission state is
   * shared between fragments.
   */
  private PermissionActivityHelper getPermissionActivityHelper() {
    return new PermissionActivityHelper(new PermissionRequester());
  }

  /**
   * A new MainPresenter per MainFragment injection. Its nine dependencies are all the shared
   * memoized instances, so presenters differ while the state they drive is common.
   */
  private MainPresenter getMainPresenter() {
    return new MainPresenter(apacheProvider.get(), serverControlForegroundProvider.get(), serverControlNetworkProvider.get(), apacheServerPreferencesProvider.get(), dialogsProvider.get(), installPackageManagerProvider.get(), apacheFilesystemProvider.get(), listCardDataViewModelProvider.get(), dialogInstallViewModelProvider.get());
  }

  /**
   * Each injected view gets a new ViewModelProviders, but all of them wrap the same memoized
   * ViewModelFactory.
   */
  private ViewModelProviders getViewModelProviders() {
    return new ViewModelProviders(viewModelFactoryProvider.get());
  }

  /**
   * Uses the stored application instance together with the memoized notification manager. A new
   * helper is created for each BackgroundService injected.
   */
  private BackgroundServiceHelperNotification getBackgroundServiceHelperNotification() {
    return new BackgroundServiceHelperNotification(application, backgroundServiceNotificationManagerProvider.get());
  }

  /**
   * Gives the boot receiver the Apache server control and the Apache server preferences. Touching
   * apacheProvider here builds Apache if nothing has yet.
   */
  private AutoStart injectAutoStart(AutoStart instance) {
    AutoStart_MembersInjector.injectServerControl(instance, apacheProvider.get());
    AutoStart_MembersInjector.injectPreferences(instance, apacheServerPreferencesProvider.get());
    return instance;
  }

  /**
   * The settings screen receives its preference factory tree, the shared general Preferences and
   * the Apache control.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectFactory(instance, getPreferenceFactoryProvider());
    SettingsFragment_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    SettingsFragment_MembersInjector.injectControl(instance, apacheProvider.get());
    return instance;
  }

  private PermissionRequestFragment injectPermissionRequestFragment(PermissionRequestFragment instance) {
    PermissionRequestFragment_MembersInjector.injectHelper(instance, getPermissionActivityHelper());
    return instance;
  }

  /**
   * The presenter is new per fragment, while the package-install presenter, document chooser and
   * dialogs are the memoized shared instances.
   */
  private MainFragment injectMainFragment(MainFragment instance) {
    MainFragment_MembersInjector.injectPresenter(instance, getMainPresenter());
    MainFragment_MembersInjector.injectPresenterPackageInstall(instance, mainPackageInstallPresenterProvider.get());
    MainFragment_MembersInjector.injectDocumentChooser(instance, documentChooserProvider.get());
    MainFragment_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    return instance;
  }

  /**
   * Sets the base DialogView members. The dialog subclasses below repeat these two calls before
   * setting their own members.
   */
  private DialogView injectDialogView(DialogView instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    return instance;
  }

  /**
   * After the shared DialogView members, the about dialog also gets the memoized TextGroupManager.
   */
  private DialogAbout injectDialogAbout(DialogAbout instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    DialogAbout_MembersInjector.injectTextGroupManager(instance, textGroupManagerProvider.get());
    return instance;
  }

  private DialogMessage injectDialogMessage(DialogMessage instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    DialogMessage_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Beyond the DialogView members, the network dialog gets foreground and network server control,
   * the Apache preferences and the Network manager. All four are memoized.
   */
  private DialogNetwork injectDialogNetwork(DialogNetwork instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    DialogNetwork_MembersInjector.injectServerControlNetwork(instance, serverControlNetworkProvider.get());
    DialogNetwork_MembersInjector.injectServerControlForeground(instance, serverControlForegroundProvider.get());
    DialogNetwork_MembersInjector.injectServerPreferences(instance, apacheServerPreferencesProvider.get());
    DialogNetwork_MembersInjector.injectNetwork(instance, networkProvider.get());
    return instance;
  }

  /**
   * The directory chooser needs only a ViewModelProviders, wrapping the shared factory.
   */
  private DirectoryChooserViewFragment injectDirectoryChooserViewFragment(DirectoryChooserViewFragment instance) {
    DirectoryChooserViewFragment_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    return instance;
  }

  /**
   * The notification helper is the service's only injected member, and it is new for each
   * injection.
   */
  private BackgroundService injectBackgroundService(BackgroundService instance) {
    BackgroundService_MembersInjector.injectServerNotificationService(instance, getBackgroundServiceHelperNotification());
    return instance;
  }

  /**
   * Collects the module and application before the component is built. The component constructor
   * reads both fields directly from this Builder.
   */
  private static final class Builder implements ApacheApplicationComponent.Builder {
    private ApacheApplicationDataModule apacheApplicationDataModule;

    private LibraryApplication application;

    /**
     * Supplies a default data module when none was set. It then requires the application: for
     * example, build() without application() throws IllegalStateException with the message
     * "com.dradano.server.library.application.LibraryApplication must be set".
     */
    @Override
    public ApacheApplicationComponent build() {
      if (apacheApplicationDataModule == null) {
        this.apacheApplicationDataModule = new ApacheApplicationDataModule();
      }
      if (application == null) {
        throw new IllegalStateException(LibraryApplication.class.getCanonicalName() + " must be set");
      }
      return new DaggerApacheApplicationComponent(this);
    }

    @Override
    public Builder application(LibraryApplication application) {
      // Rejects a null application at once with a NullPointerException, so build() only ever has
      // to handle the case where the setter was never called.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }
}
