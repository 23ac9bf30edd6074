/*
 * Fills the public fields of an existing ServerControlDependencies from fourteen Providers; this
 * is the Dagger MembersInjector for objects it did not construct itself. injectMembers asks every
 * Provider for a value and hands it to a matching static setter.
 * ServerControlDependencies_Factory.provideInstance calls the same static setters, so both paths
 * assign the fields identically. The setters hold no state of their own and can be called one at a
 * time.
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

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerControlDependencies_MembersInjector implements MembersInjector<ServerControlDependencies> {
  /**
   * Held for the injector's whole lifetime and read again on each injectMembers call; nothing is
   * cached between calls.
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
   * The same type appears four times over, so only parameter position binds each Provider to
   * export, import, backup or restore.
   */
  private final Provider<ServerDataAction> dataActionExportProvider;

  private final Provider<ServerDataAction> dataActionImportProvider;

  private final Provider<ServerDataAction> dataActionBackupProvider;

  private final Provider<ServerDataAction> dataActionRestoreProvider;

  private final Provider<ServerLogParser> serverLogParserProvider;

  /**
   * Takes the Providers in the same order as ServerControlDependencies_Factory, so one set of
   * Providers can back both.
   */
  public ServerControlDependencies_MembersInjector(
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
    // Stores references only; no Provider is called until injectMembers runs.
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

  /**
   * Returns the injector typed as the MembersInjector interface, passing the Providers through in
   * constructor order.
   */
  public static MembersInjector<ServerControlDependencies> create(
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
    return new ServerControlDependencies_MembersInjector(applicationProvider, networkProvider, preferencesProvider, logProvider, managerProcessProvider, serverNotificationProvider, installerDataDirectoryProvider, serverModuleManagerProvider, cgiDownloaderProvider, dataActionExportProvider, dataActionImportProvider, dataActionBackupProvider, dataActionRestoreProvider, serverLogParserProvider);
  }

  /**
   * Works on an instance that already exists, unlike the factory, which also creates it.
   */
  @Override
  public void injectMembers(ServerControlDependencies instance) {
    // Fields are assigned in declaration order, each from one new get call, so injecting the same
    // instance twice overwrites every field with the Providers' current values. If a Provider
    // throws partway, earlier fields keep their new values and later fields keep whatever they
    // held before.
    injectApplication(instance, applicationProvider.get());
    injectNetwork(instance, networkProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectLog(instance, logProvider.get());
    injectManagerProcess(instance, managerProcessProvider.get());
    injectServerNotification(instance, serverNotificationProvider.get());
    injectInstallerDataDirectory(instance, installerDataDirectoryProvider.get());
    injectServerModuleManager(instance, serverModuleManagerProvider.get());
    injectCgiDownloader(instance, cgiDownloaderProvider.get());
    // Any of these four data action Providers may yield null. A null is assigned as it is and
    // replaces any non-null value already in the field.
    injectDataActionExport(instance, dataActionExportProvider.get());
    injectDataActionImport(instance, dataActionImportProvider.get());
    injectDataActionBackup(instance, dataActionBackupProvider.get());
    injectDataActionRestore(instance, dataActionRestoreProvider.get());
    injectServerLogParser(instance, serverLogParserProvider.get());
  }

  /**
   * This is a plain field write: a null instance throws NullPointerException, while a null
   * application is stored without complaint.
   */
  public static void injectApplication(ServerControlDependencies instance,
      LibraryApplication application) {
    instance.application = application;
  }

  public static void injectNetwork(ServerControlDependencies instance, Network network) {
    instance.network = network;
  }

  public static void injectPreferences(ServerControlDependencies instance,
      ServerPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectLog(ServerControlDependencies instance, Log log) {
    instance.log = log;
  }

  /**
   * The field type is the project's own Process from model.manager, not java.lang.Process, as the
   * import shows.
   */
  public static void injectManagerProcess(ServerControlDependencies instance, Process managerProcess) {
    instance.managerProcess = managerProcess;
  }

  public static void injectServerNotification(ServerControlDependencies instance,
      BackgroundServiceNotificationManager serverNotification) {
    instance.serverNotification = serverNotification;
  }

  public static void injectInstallerDataDirectory(ServerControlDependencies instance,
      InstallerDataDirectory installerDataDirectory) {
    instance.installerDataDirectory = installerDataDirectory;
  }

  public static void injectServerModuleManager(ServerControlDependencies instance,
      ServerModuleManager serverModuleManager) {
    instance.serverModuleManager = serverModuleManager;
  }

  public static void injectCgiDownloader(ServerControlDependencies instance,
      CgiDownloader cgiDownloader) {
    instance.cgiDownloader = cgiDownloader;
  }

  /**
   * Each data action setter writes only its own named field, so the four cannot be confused once
   * the right setter is chosen.
   */
  public static void injectDataActionExport(ServerControlDependencies instance,
      ServerDataAction dataActionExport) {
    instance.dataActionExport = dataActionExport;
  }

  public static void injectDataActionImport(ServerControlDependencies instance,
      ServerDataAction dataActionImport) {
    instance.dataActionImport = dataActionImport;
  }

  public static void injectDataActionBackup(ServerControlDependencies instance,
      ServerDataAction dataActionBackup) {
    instance.dataActionBackup = dataActionBackup;
  }

  public static void injectDataActionRestore(ServerControlDependencies instance,
      ServerDataAction dataActionRestore) {
    instance.dataActionRestore = dataActionRestore;
  }

  /**
   * This is the last assignment in both injectMembers and provideInstance; once it returns, every
   * field of the instance has been set in that pass.
   */
  public static void injectServerLogParser(ServerControlDependencies instance,
      ServerLogParser serverLogParser) {
    instance.serverLogParser = serverLogParser;
  }
}
