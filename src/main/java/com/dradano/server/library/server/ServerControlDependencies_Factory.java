/*
 * Builds ServerControlDependencies objects for Dagger from fourteen Providers, one per injected
 * field. create wraps the Providers in a factory, and get delegates to provideInstance.
 * provideInstance makes an empty instance through newServerControlDependencies, then assigns each
 * field through the static setters of ServerControlDependencies_MembersInjector. Every call to get
 * builds a new object and asks each Provider for a value again, so whether the values themselves
 * are shared is up to the Providers.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.manager.Process;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.server.cgi.CgiDownloader;
import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.service.background.BackgroundServiceNotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerControlDependencies_Factory implements Factory<ServerControlDependencies> {
  /**
   * Each Provider field matches one public field of ServerControlDependencies and is only stored
   * here; no value is fetched until get is called.
   */
  private final Provider<LibraryApplication> applicationProvider;

  private final Provider<Network> networkProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  private final Provider<Log> logProvider;

  private final Provider<Process> managerProcessProvider;

  private final Provider<BackgroundServiceNotificationManager> serverNotificationProvider;

  private final Provider<InstallerDataDirectory> installerDataDirectoryProvider;

  private final Provider<ServerModuleManager> serverModuleManagerProvider;

  private final Provider<CgiDownloader> cgiDownloaderProvider;

  /**
   * The four ServerDataAction Providers have the same type, so only their position in the
   * constructor and in provideInstance ties each one to export, import, backup or restore.
   * Swapping two of those arguments would compile and wire the wrong action.
   */
  private final Provider<ServerDataAction> dataActionExportProvider;

  private final Provider<ServerDataAction> dataActionImportProvider;

  private final Provider<ServerDataAction> dataActionBackupProvider;

  private final Provider<ServerDataAction> dataActionRestoreProvider;

  private final Provider<ServerLogParser> serverLogParserProvider;

  public ServerControlDependencies_Factory(Provider<LibraryApplication> applicationProvider,
      Provider<Network> networkProvider, Provider<ServerPreferences> preferencesProvider,
      Provider<Log> logProvider, Provider<Process> managerProcessProvider,
      Provider<BackgroundServiceNotificationManager> serverNotificationProvider,
      Provider<InstallerDataDirectory> installerDataDirectoryProvider,
      Provider<ServerModuleManager> serverModuleManagerProvider,
      Provider<CgiDownloader> cgiDownloaderProvider,
      Provider<ServerDataAction> dataActionExportProvider,
      Provider<ServerDataAction> dataActionImportProvider,
      Provider<ServerDataAction> dataActionBackupProvider,
      Provider<ServerDataAction> dataActionRestoreProvider,
      Provider<ServerLogParser> serverLogParserProvider) {
    // Construction only keeps references; no Provider is invoked here, so building the factory
    // creates no dependencies.
    this.applicationProvider = applicationProvider;
    this.networkProvider = networkProvider;
    this.preferencesProvider = preferencesProvider;
    this.logProvider = logProvider;
    this.managerProcessProvider = managerProcessProvider;
    this.serverNotificationProvider = serverNotificationProvider;
    this.installerDataDirectoryProvider = installerDataDirectoryProvider;
    this.serverModuleManagerProvider = serverModuleManagerProvider;
    this.cgiDownloaderProvider = cgiDownloaderProvider;
    this.dataActionExportProvider = dataActionExportProvider;
    this.dataActionImportProvider = dataActionImportProvider;
    this.dataActionBackupProvider = dataActionBackupProvider;
    this.dataActionRestoreProvider = dataActionRestoreProvider;
    this.serverLogParserProvider = serverLogParserProvider;
  }

  @Override
  public ServerControlDependencies get() {
    // Passes this factory's stored Providers to provideInstance, so get does the same work as a
    // direct provideInstance call with the same Providers.
    return provideInstance(applicationProvider, networkProvider, preferencesProvider, logProvider, managerProcessProvider, serverNotificationProvider, installerDataDirectoryProvider, serverModuleManagerProvider, cgiDownloaderProvider, dataActionExportProvider, dataActionImportProvider, dataActionBackupProvider, dataActionRestoreProvider, serverLogParserProvider);
  }

  public static ServerControlDependencies provideInstance(
      Provider<LibraryApplication> applicationProvider, Provider<Network> networkProvider,
      Provider<ServerPreferences> preferencesProvider, Provider<Log> logProvider,
      Provider<Process> managerProcessProvider,
      Provider<BackgroundServiceNotificationManager> serverNotificationProvider,
      Provider<InstallerDataDirectory> installerDataDirectoryProvider,
      Provider<ServerModuleManager> serverModuleManagerProvider,
      Provider<CgiDownloader> cgiDownloaderProvider,
      Provider<ServerDataAction> dataActionExportProvider,
      Provider<ServerDataAction> dataActionImportProvider,
      Provider<ServerDataAction> dataActionBackupProvider,
      Provider<ServerDataAction> dataActionRestoreProvider,
      Provider<ServerLogParser> serverLogParserProvider) {
    // The object is created first with all fields null and then filled one field at a time, in
    // field declaration order. If any Provider's get throws, the partly filled instance is dropped
    // and never returned.
    ServerControlDependencies instance = newServerControlDependencies();
    // Each Provider is asked exactly once per build, so one call to get makes fourteen Provider
    // requests in total.
    ServerControlDependencies_MembersInjector.injectApplication(instance, applicationProvider.get());
    ServerControlDependencies_MembersInjector.injectNetwork(instance, networkProvider.get());
    ServerControlDependencies_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    ServerControlDependencies_MembersInjector.injectLog(instance, logProvider.get());
    ServerControlDependencies_MembersInjector.injectManagerProcess(instance, managerProcessProvider.get());
    ServerControlDependencies_MembersInjector.injectServerNotification(instance, serverNotificationProvider.get());
    ServerControlDependencies_MembersInjector.injectInstallerDataDirectory(instance, installerDataDirectoryProvider.get());
    ServerControlDependencies_MembersInjector.injectServerModuleManager(instance, serverModuleManagerProvider.get());
    ServerControlDependencies_MembersInjector.injectCgiDownloader(instance, cgiDownloaderProvider.get());
    // These four values are stored without a null check, which matches the @Nullable on the target
    // fields.
    ServerControlDependencies_MembersInjector.injectDataActionExport(instance, dataActionExportProvider.get());
    ServerControlDependencies_MembersInjector.injectDataActionImport(instance, dataActionImportProvider.get());
    ServerControlDependencies_MembersInjector.injectDataActionBackup(instance, dataActionBackupProvider.get());
    ServerControlDependencies_MembersInjector.injectDataActionRestore(instance, dataActionRestoreProvider.get());
    ServerControlDependencies_MembersInjector.injectServerLogParser(instance, serverLogParserProvider.get());
    // Reached only after all fourteen assignments have finished.
    return instance;
  }

  /**
   * Static entry point that only calls the constructor with the same Providers in the same order.
   */
  public static ServerControlDependencies_Factory create(
      Provider<LibraryApplication> applicationProvider, Provider<Network> networkProvider,
      Provider<ServerPreferences> preferencesProvider, Provider<Log> logProvider,
      Provider<Process> managerProcessProvider,
      Provider<BackgroundServiceNotificationManager> serverNotificationProvider,
      Provider<InstallerDataDirectory> installerDataDirectoryProvider,
      Provider<ServerModuleManager> serverModuleManagerProvider,
      Provider<CgiDownloader> cgiDownloaderProvider,
      Provider<ServerDataAction> dataActionExportProvider,
      Provider<ServerDataAction> dataActionImportProvider,
      Provider<ServerDataAction> dataActionBackupProvider,
      Provider<ServerDataAction> dataActionRestoreProvider,
      Provider<ServerLogParser> serverLogParserProvider) {
    // The argument order must match the constructor's parameter list exactly, because several
    // parameters share a type and a mix-up would not be caught.
    return new ServerControlDependencies_Factory(applicationProvider, networkProvider, preferencesProvider, logProvider, managerProcessProvider, serverNotificationProvider, installerDataDirectoryProvider, serverModuleManagerProvider, cgiDownloaderProvider, dataActionExportProvider, dataActionImportProvider, dataActionBackupProvider, dataActionRestoreProvider, serverLogParserProvider);
  }

  public static ServerControlDependencies newServerControlDependencies() {
    return new ServerControlDependencies();
  }
}
