/*
 * Declares the library's single-scoped Dagger graph, built from LibraryApplicationModule and
 * LibraryApplicationModuleDummy. A caller first builds it through Builder, handing in the
 * LibraryApplication. It then fills the @Inject fields of an existing object through an inject
 * overload, or fetches a ready dependency through a getter. Objects that Android creates itself,
 * such as fragments, dialogs and a service, take the inject path, because the graph cannot
 * construct them.
 */
package com.dradano.server.library.application;

import com.dradano.server.library.activity.external.IntentPresenter;
import com.dradano.server.library.activity.main.MainFragment;
import com.dradano.server.library.activity.main.PermissionRequestFragment;
import com.dradano.server.library.activity.preferences.fragments.SettingsFragment;
import com.dradano.server.library.dialog.DialogMessage;
import com.dradano.server.library.dialog.DialogView;
import com.dradano.server.library.dialog.about.DialogAbout;
import com.dradano.server.library.dialog.network.DialogNetwork;
import com.dradano.server.library.directorychooser.DirectoryChooserViewFragment;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.installpackage.InstallerPackage;
import com.dradano.server.library.service.AutoStart;
import com.dradano.server.library.service.background.BackgroundService;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {LibraryApplicationModule.class, LibraryApplicationModuleDummy.class})
public interface LibraryApplicationComponent {

    // The overload is chosen by the static type of the argument. Only the fields visible to that
    // declared class are filled.
    void inject(AutoStart autoStart);

    void inject(SettingsFragment settingsFragment);

    void inject(PermissionRequestFragment permissionRequestFragment);

    void inject(MainFragment mainFragment);

    void inject(DialogView dialogView);

    void inject(DialogAbout dialogAbout);

    void inject(DialogMessage dialogMessage);

    void inject(DialogNetwork dialogNetwork);

    void inject(DirectoryChooserViewFragment directoryChooserViewFragment);

    void inject(BackgroundService backgroundService);

    Preferences getPreferences();

    ServerPreferences getServerPreferences();

    ServerControl getServerControl();

    ServerModuleManager getServerModuleManager();

    InstallerPackage getInstallerPackage();

    IntentPresenter getIntentPresenter();

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(LibraryApplication application);

        LibraryApplicationComponent build();
    }
}
