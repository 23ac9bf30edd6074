/*
 * Builds and holds the object graph for the library application. The Builder collects the
 * LibraryApplication, build() passes it to the private constructor, and initialize() creates a
 * chain of Provider fields in dependency order. Most providers are wrapped in DoubleCheck, so each
 * of those types is created once on its first get() and then shared by every consumer of this
 * component. Objects the Android framework instantiates itself, such as fragments, dialogs and
 * services, are passed to the inject overloads, which fill their fields from those shared
 * providers. Private helper getters build short-lived objects afresh on each call, combining new
 * instances with the shared ones.
 */
package com.dradano.server.library.application;

import androidx.lifecycle.ViewModel;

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
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryApplication;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryProvider;
import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryGroupGeneric;
import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryStartOnBoot;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryGroupLogs;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryLogsBackend;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryLogsEnabled;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryLogsLimit;
import com.dradano.server.library.activity.preferences.factory.modules.PreferenceFactoryGroupModules;
import com.dradano.server.library.activity.preferences.fragments.SettingsFragment;
import com.dradano.server.library.activity.preferences.fragments.SettingsFragment_MembersInjector;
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
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.model.module.ServerModuleManager_Factory;
import com.dradano.server.library.model.textgroup.TextGroupManager;
import com.dradano.server.library.model.textgroup.TextGroupManager_Factory;
import com.dradano.server.library.model.textgroup.TextGroupVariableProvider;
import com.dradano.server.library.permission.PermissionActivityHelper;
import com.dradano.server.library.permission.PermissionRequester;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.preferences.Preferences_Factory;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerControlForeground;
import com.dradano.server.library.server.ServerControlForeground_Factory;
import com.dradano.server.library.server.ServerControlNetwork;
import com.dradano.server.library.server.ServerControlNetwork_Factory;
import com.dradano.server.library.server.ServerExternalLogs;
import com.dradano.server.library.server.ServerExternalLogs_Factory;
import com.dradano.server.library.server.ServerFilesystem;
import com.dradano.server.library.server.ServerFilesystem_Factory;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.ServerPreferences_Factory;
import com.dradano.server.library.server.api.DradanoService;
import com.dradano.server.library.server.api.DradanoServiceFactory;
import com.dradano.server.library.server.api.DradanoServiceFactory_Factory;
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
 * All shared state lives in the provider fields below. initialize sets them once, and the only
 * reassignment is serverFilesystemProvider, which changes during that same call.
 */
@SuppressWarnings("all")
public final class DaggerLibraryApplicationComponent implements LibraryApplicationComponent {
  /**
   * Wraps the instance handed to the Builder, so get() returns that same object and never
   * constructs one.
   */
  private Provider<LibraryApplication> applicationProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<ServerControl> provideServerControlProvider;

  private Provider<Network> networkProvider;

  private Provider<ServerPreferences> serverPreferencesProvider;

  private Provider<ServerModuleManager> serverModuleManagerProvider;

  private Provider<DradanoServiceFactory> dradanoServiceFactoryProvider;

  private Provider<DradanoService> providesDradanoServiceApiProvider;

  private Provider<InstallPackageManager> installPackageManagerProvider;

  private Provider<ServerControlNetwork> serverControlNetworkProvider;

  private Provider<ServerControlForeground> serverControlForegroundProvider;

  private Provider<Dialogs> dialogsProvider;

  private Provider<Log> logProvider;

  /**
   * Holds a DelegateFactory placeholder only while initialize runs. Afterwards it is the
   * DoubleCheck provider that the placeholder forwards to.
   */
  private Provider<ServerFilesystem> serverFilesystemProvider;

  private Provider<DocumentChooser> documentChooserProvider;

  private Provider<ServerExternalLogs> serverExternalLogsProvider;

  private Provider<DialogLogViewModel> dialogLogViewModelProvider;

  private Provider<ListCardDataViewModel> listCardDataViewModelProvider;

  private Provider<DialogInstallViewModel> dialogInstallViewModelProvider;

  private Provider<MainPackageInstallPresenter> mainPackageInstallPresenterProvider;

  /**
   * Passed to ViewModelFactory. It holds exactly two view-model classes, registered in initialize.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<TextGroupVariableProvider> provideVariableProvider;

  private Provider<TextGroupManager> textGroupManagerProvider;

  private Provider<BackgroundServiceNotificationManager> backgroundServiceNotificationManagerProvider;

  private Provider<InstallerPackage> provideInstallerPackageProvider;

  /**
   * Same object as the one inside applicationProvider, kept as a plain field because
   * getBackgroundServiceHelperNotification passes the instance itself rather than a provider.
   */
  private LibraryApplication application;

  /**
   * Only Builder.build calls this, after it has checked the application and defaulted the module,
   * so initialize can read both builder fields without null checks.
   */
  private DaggerLibraryApplicationComponent(DaggerLibraryApplicationComponent.Builder builder) {
    initialize(builder);
  }

  /**
   * Callers set the application through the returned builder and then call build(). The concrete
   * Builder stays private behind the interface type.
   */
  public static LibraryApplicationComponent.Builder builder() {
    return new DaggerLibraryApplicationComponent.Builder();
  }

  /**
   * Unscoped: each call returns a new group holding a new PreferenceFactoryStartOnBoot.
   */
  private PreferenceFactoryGroupGeneric getPreferenceFactoryGroupGeneric() {
    return new PreferenceFactoryGroupGeneric(new PreferenceFactoryStartOnBoot());
  }

  private PreferenceFactoryGroupLogs getPreferenceFactoryGroupLogs() {
    return new PreferenceFactoryGroupLogs(
        new PreferenceFactoryLogsEnabled(),
        new PreferenceFactoryLogsBackend(),
        new PreferenceFactoryLogsLimit());
  }

  /**
   * Combines the generic and logs groups. Both are rebuilt on every call, so no preference factory
   * here is shared between fragments.
   */
  private PreferenceFactoryApplication getPreferenceFactoryApplication() {
    return new PreferenceFactoryApplication(getPreferenceFactoryGroupGeneric(), getPreferenceFactoryGroupLogs());
  }

  /**
   * The only part of the preference tree bound to a shared object: the ServerModuleManager,
   * created on the first get() and reused afterwards.
   */
  private PreferenceFactoryGroupModules getPreferenceFactoryGroupModules() {
    return new PreferenceFactoryGroupModules(serverModuleManagerProvider.get());
  }

  /**
   * Assembles a complete new tree on each call, so every SettingsFragment injection receives its
   * own PreferenceFactoryProvider.
   */
  private PreferenceFactoryProvider getPreferenceFactoryProvider() {
    return new PreferenceFactoryProvider(getPreferenceFactoryApplication(), getPreferenceFactoryGroupModules());
  }

  /**
   * Each call creates a new helper with its own PermissionRequester, so requesters are never
   * shared between fragments.
   */
  private PermissionActivityHelper getPermissionActivityHelper() {
    return new PermissionActivityHelper(new PermissionRequester());
  }

  /**
   * Creates a new MainPresenter per MainFragment injection. All nine arguments are cached
   * singletons, however, so two presenters work against the same ServerControl, Dialogs, view
   * models and managers.
   */
  private MainPresenter getMainPresenter() {
    return new MainPresenter(provideServerControlProvider.get(), serverControlForegroundProvider.get(), serverControlNetworkProvider.get(), serverPreferencesProvider.get(), dialogsProvider.get(), installPackageManagerProvider.get(), serverFilesystemProvider.get(), listCardDataViewModelProvider.get(), dialogInstallViewModelProvider.get());
  }

  /**
   * A new wrapper on each call around the single cached ViewModelFactory.
   */
  private ViewModelProviders getViewModelProviders() {
    return new ViewModelProviders(viewModelFactoryProvider.get());
  }

  /**
   * Reads the plain application field. initialize assigns it, and injection only happens on a
   * built component, so it is never null here.
   */
  private BackgroundServiceHelperNotification getBackgroundServiceHelperNotification() {
    return new BackgroundServiceHelperNotification(application, backgroundServiceNotificationManagerProvider.get());
  }

  /**
   * Order matters here: each factory stores the provider fields passed to it at the moment it is
   * created, so a dependency must be assigned earlier in this method. For example,
   * Preferences_Factory receives applicationProvider and provideServerControlProvider from the two
   * lines above it; moving it to the top would hand it null values.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final DaggerLibraryApplicationComponent.Builder builder) {
    // The module method supplies ServerControl, and DoubleCheck caches the first result so every
    // consumer shares one instance.
    this.provideServerControlProvider = DoubleCheck.provider(LibraryApplicationModuleDummy_ProvideServerControlFactory.create(builder.libraryApplicationModuleDummy));
    this.applicationProvider = InstanceFactory.create(builder.application);
    this.preferencesProvider = DoubleCheck.provider(Preferences_Factory.create(applicationProvider, provideServerControlProvider));
    this.networkProvider = DoubleCheck.provider(Network_Factory.create(applicationProvider));
    this.serverPreferencesProvider = DoubleCheck.provider(ServerPreferences_Factory.create(applicationProvider, preferencesProvider, networkProvider));
    this.serverModuleManagerProvider = DoubleCheck.provider(ServerModuleManager_Factory.create(applicationProvider, provideServerControlProvider, serverPreferencesProvider));
    // DradanoServiceFactory needs no inputs. The DradanoService API is then obtained from it
    // through the module and cached as a separate singleton.
    this.dradanoServiceFactoryProvider = DoubleCheck.provider(DradanoServiceFactory_Factory.create());
    this.providesDradanoServiceApiProvider = DoubleCheck.provider(LibraryApplicationModule_ProvidesDradanoServiceApiFactory.create(dradanoServiceFactoryProvider));
    this.installPackageManagerProvider = DoubleCheck.provider(InstallPackageManager_Factory.create(providesDradanoServiceApiProvider, serverPreferencesProvider, applicationProvider));
    this.serverControlNetworkProvider = DoubleCheck.provider(ServerControlNetwork_Factory.create(networkProvider, serverPreferencesProvider));
    // Depends on the install manager and the network control, so it must come after both of them.
    this.serverControlForegroundProvider = DoubleCheck.provider(ServerControlForeground_Factory.create(applicationProvider, installPackageManagerProvider, serverControlNetworkProvider));
    this.dialogsProvider = DoubleCheck.provider(Dialogs_Factory.create());
    // Log and ServerFilesystem depend on each other, so a delegate breaks the cycle
    this.serverFilesystemProvider = new dagger.internal.DelegateFactory<>();
    // Log receives the placeholder, not a working ServerFilesystem provider. Calling get() on the
    // placeholder before setDelegatedProvider below would fail, so nothing may request Log until
    // initialize finishes.
    this.logProvider = DoubleCheck.provider(Log_Factory.create(serverPreferencesProvider, serverFilesystemProvider, applicationProvider));
    // Keeps a reference to the placeholder before the field is overwritten, so the placeholder can
    // still be pointed at the real provider.
    dagger.internal.DelegateFactory<ServerFilesystem> serverFilesystemProvider = (dagger.internal.DelegateFactory<ServerFilesystem>) this.serverFilesystemProvider;
    // The real provider takes logProvider, which closes the cycle.
    this.serverFilesystemProvider = DoubleCheck.provider(ServerFilesystem_Factory.create(serverPreferencesProvider, serverControlForegroundProvider, logProvider));
    // From here on, both the field and the placeholder captured by Log's factory return the same
    // cached ServerFilesystem.
    serverFilesystemProvider.setDelegatedProvider(this.serverFilesystemProvider);
    this.documentChooserProvider = DoubleCheck.provider(DocumentChooser_Factory.create());
    this.serverExternalLogsProvider = DoubleCheck.provider(ServerExternalLogs_Factory.create(applicationProvider));
    this.dialogLogViewModelProvider = DoubleCheck.provider(DialogLogViewModel_Factory.create(applicationProvider, logProvider, documentChooserProvider, serverExternalLogsProvider));
    // By this point serverFilesystemProvider is the real DoubleCheck provider, not the
    // placeholder.
    this.listCardDataViewModelProvider = DoubleCheck.provider(ListCardDataViewModel_Factory.create(serverFilesystemProvider, dialogLogViewModelProvider));
    this.dialogInstallViewModelProvider = DoubleCheck.provider(DialogInstallViewModel_Factory.create(installPackageManagerProvider, applicationProvider));
    this.mainPackageInstallPresenterProvider = DoubleCheck.provider(MainPackageInstallPresenter_Factory.create(installPackageManagerProvider));
    // The capacity of 2 matches the two entries. The raw casts are needed because, under Java
    // generics, Provider<DialogLogViewModel> is not a Provider<ViewModel>. Both entries are
    // DoubleCheck providers, so every lookup for one class yields the same view-model instance.
    // ListCardDataViewModel is not in the map and reaches MainPresenter directly.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(DialogLogViewModel.class, (Provider) dialogLogViewModelProvider)
      .put(DialogInstallViewModel.class, (Provider) dialogInstallViewModelProvider)
      .build();
    // Must follow the map assignment, because the factory captures the map provider at this point.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(applicationProvider, mapOfClassOfAndProviderOfViewModelProvider));
    // Reads the module that build() guaranteed is non-null, as does
    // provideInstallerPackageProvider below.
    this.provideVariableProvider = DoubleCheck.provider(LibraryApplicationModuleDummy_ProvideVariableProviderFactory.create(builder.libraryApplicationModuleDummy));
    this.textGroupManagerProvider = DoubleCheck.provider(TextGroupManager_Factory.create(applicationProvider, provideVariableProvider));
    // Assigned before any inject method can run, which getBackgroundServiceHelperNotification
    // relies on.
    this.application = builder.application;
    this.backgroundServiceNotificationManagerProvider = DoubleCheck.provider(BackgroundServiceNotificationManager_Factory.create(applicationProvider));
    this.provideInstallerPackageProvider = DoubleCheck.provider(LibraryApplicationModuleDummy_ProvideInstallerPackageFactory.create(builder.libraryApplicationModuleDummy));
  }

  /**
   * Each inject overload hands an already-constructed object to a private method that sets its
   * fields. That method's return value is discarded here.
   */
  @Override
  public void inject(AutoStart autoStart) {
    injectAutoStart(autoStart);
  }

  /**
   * A new preference-factory tree is built for every SettingsFragment passed in.
   */
  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(PermissionRequestFragment permissionRequestFragment) {
    injectPermissionRequestFragment(permissionRequestFragment);
  }

  /**
   * Injection gives each fragment a new MainPresenter, while its other three fields receive shared
   * singletons.
   */
  @Override
  public void inject(MainFragment mainFragment) {
    injectMainFragment(mainFragment);
  }

  @Override
  public void inject(DialogView dialogView) {
    injectDialogView(dialogView);
  }

  @Override
  public void inject(DialogAbout dialogAbout) {
    injectDialogAbout(dialogAbout);
  }

  @Override
  public void inject(DialogMessage dialogMessage) {
    injectDialogMessage(dialogMessage);
  }

  @Override
  public void inject(DialogNetwork dialogNetwork) {
    injectDialogNetwork(dialogNetwork);
  }

  @Override
  public void inject(DirectoryChooserViewFragment directoryChooserViewFragment) {
    injectDirectoryChooserViewFragment(directoryChooserViewFragment);
  }

  @Override
  public void inject(BackgroundService backgroundService) {
    injectBackgroundService(backgroundService);
  }

  /**
   * These accessors expose cached singletons, so repeated calls return the same object.
   */
  @Override
  public Preferences getPreferences() {
    return preferencesProvider.get();
  }

  @Override
  public ServerPreferences getServerPreferences() {
    return serverPreferencesProvider.get();
  }

  @Override
  public ServerControl getServerControl() {
    return provideServerControlProvider.get();
  }

  @Override
  public ServerModuleManager getServerModuleManager() {
    return serverModuleManagerProvider.get();
  }

  /**
   * Comes from the module through a cached provider, so one InstallerPackage serves the whole
   * component.
   */
  @Override
  public InstallerPackage getInstallerPackage() {
    return provideInstallerPackageProvider.get();
  }

  /**
   * Nothing caches this result, so each call invokes the module's provider method again, although
   * its five arguments are the shared singletons.
   */
  @Override
  public IntentPresenter getIntentPresenter() {
    return LibraryApplicationModule_ProvideIntentPresenterFactory.proxyProvideIntentPresenter(provideServerControlProvider.get(), preferencesProvider.get(), serverPreferencesProvider.get(), installPackageManagerProvider.get(), networkProvider.get());
  }

  /**
   * AutoStart's preferences field receives ServerPreferences, not the general Preferences.
   */
  private AutoStart injectAutoStart(AutoStart instance) {
    AutoStart_MembersInjector.injectServerControl(instance, provideServerControlProvider.get());
    AutoStart_MembersInjector.injectPreferences(instance, serverPreferencesProvider.get());
    return instance;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectFactory(instance, getPreferenceFactoryProvider());
    // Unlike AutoStart, this fragment's preferences field receives the general Preferences object.
    SettingsFragment_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    SettingsFragment_MembersInjector.injectControl(instance, provideServerControlProvider.get());
    return instance;
  }

  private PermissionRequestFragment injectPermissionRequestFragment(PermissionRequestFragment instance) {
    PermissionRequestFragment_MembersInjector.injectHelper(instance, getPermissionActivityHelper());
    return instance;
  }

  private MainFragment injectMainFragment(MainFragment instance) {
    // The only new object in this injection; the following three fields receive shared instances.
    MainFragment_MembersInjector.injectPresenter(instance, getMainPresenter());
    MainFragment_MembersInjector.injectPresenterPackageInstall(instance, mainPackageInstallPresenterProvider.get());
    MainFragment_MembersInjector.injectDocumentChooser(instance, documentChooserProvider.get());
    MainFragment_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    return instance;
  }

  private DialogView injectDialogView(DialogView instance) {
    // Dialogs is shared, but the ViewModelProviders wrapper is new for each dialog.
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    return instance;
  }

  /**
   * First receives the same two injections as injectDialogView, then its own TextGroupManager.
   */
  private DialogAbout injectDialogAbout(DialogAbout instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    DialogAbout_MembersInjector.injectTextGroupManager(instance, textGroupManagerProvider.get());
    return instance;
  }

  /**
   * Same base injections as injectDialogView, plus the general Preferences.
   */
  private DialogMessage injectDialogMessage(DialogMessage instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    DialogMessage_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Same base injections as injectDialogView, then four network and server objects, all cached
   * singletons.
   */
  private DialogNetwork injectDialogNetwork(DialogNetwork instance) {
    DialogView_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    DialogView_MembersInjector.injectDialogs(instance, dialogsProvider.get());
    DialogNetwork_MembersInjector.injectServerControlNetwork(instance, serverControlNetworkProvider.get());
    DialogNetwork_MembersInjector.injectServerControlForeground(instance, serverControlForegroundProvider.get());
    DialogNetwork_MembersInjector.injectServerPreferences(instance, serverPreferencesProvider.get());
    DialogNetwork_MembersInjector.injectNetwork(instance, networkProvider.get());
    return instance;
  }

  /**
   * Only view-model access is injected here; this fragment receives no Dialogs.
   */
  private DirectoryChooserViewFragment injectDirectoryChooserViewFragment(DirectoryChooserViewFragment instance) {
    DirectoryChooserViewFragment_MembersInjector.injectViewModelProviders(instance, getViewModelProviders());
    return instance;
  }

  /**
   * Each service injection gets a new notification helper wrapping the single cached notification
   * manager.
   */
  private BackgroundService injectBackgroundService(BackgroundService instance) {
    BackgroundService_MembersInjector.injectServerNotificationService(instance, getBackgroundServiceHelperNotification());
    return instance;
  }

  /**
   * Collects the inputs build() needs. The application is mandatory, while the module falls back
   * to a default.
   */
  private static final class Builder implements LibraryApplicationComponent.Builder {
    private LibraryApplicationModuleDummy libraryApplicationModuleDummy;

    private LibraryApplication application;

    @Override
    public LibraryApplicationComponent build() {
      // A missing module is replaced with a new default instance rather than rejected.
      if (libraryApplicationModuleDummy == null) {
        this.libraryApplicationModuleDummy = new LibraryApplicationModuleDummy();
      }
      // Without the application no provider could be created, so build() fails immediately, naming
      // the class in the message.
      if (application == null) {
        throw new IllegalStateException(LibraryApplication.class.getCanonicalName() + " must be set");
      }
      return new DaggerLibraryApplicationComponent(this);
    }

    @Override
    public DaggerLibraryApplicationComponent.Builder application(LibraryApplication application) {
      // checkNotNull rejects null here, so passing a null application fails at this call rather
      // than later at build().
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }
}
