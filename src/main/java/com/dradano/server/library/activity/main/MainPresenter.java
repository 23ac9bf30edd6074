/*
 * Binds the main screen's views to the server state. onViewCreated finds the views, wires the
 * clicks and the overflow menu, and subscribes one render callback to the foreground status, the
 * network state and the install operation. A change in any of them redraws the status text,
 * address, server button and progress message from the current status, network state and installed
 * build. The root directory, directory list and log title are observed separately and set
 * directly. The view fields are set only by onViewCreated.
 */
package com.dradano.server.library.activity.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.main.card.ListCardDataViewModel;
import com.dradano.server.library.dialog.Dialogs;
import com.dradano.server.library.dialog.install.DialogInstallViewModel;
import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerControlForeground;
import com.dradano.server.library.server.ServerControlNetwork;
import com.dradano.server.library.server.ServerFilesystem;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.service.widget.ButtonFacade;
import com.dradano.server.library.widget.MenuBuilder;
import com.dradano.server.library.widget.MessageView;
import com.dradano.server.library.widget.Tooltip;
import com.dradano.server.library.widget.Tutorial;

import javax.inject.Inject;

/**
 * Shows the server state, its address and the cards of the main screen, and starts what their
 * entries offer.
 */
public class MainPresenter {

    /**
     * Names passed to ServerControl.getDataAction and the setup dialog; the matching menu entries
     * are built with the result of hasDataAction for these names.
     */
    private static final String DATA_ACTION_BACKUP = "dataActionBackup";
    private static final String DATA_ACTION_RESTORE = "dataActionRestore";

    private final ServerControl serverControl;
    private final ServerControlForeground foreground;
    private final ServerControlNetwork network;
    private final ServerPreferences preferences;
    private final Dialogs dialogs;
    private final InstallPackageManager installPackageManager;
    private final ServerFilesystem filesystem;
    private final ListCardDataViewModel cardData;
    private final DialogInstallViewModel installViewModel;

    /**
     * View references set in onViewCreated and read by render; a later onViewCreated replaces them
     * with those of the new view.
     */
    private TextView viewStatus;
    /**
     * The status text's original colors, kept so they can be restored after the error color was
     * applied.
     */
    private ColorStateList viewStatusColors;
    private TextView viewAddress;
    private ButtonFacade buttonServer;
    private MessageView viewMessage;

    @Inject
    public MainPresenter(
            ServerControl serverControl,
            ServerControlForeground foreground,
            ServerControlNetwork network,
            ServerPreferences preferences,
            Dialogs dialogs,
            InstallPackageManager installPackageManager,
            ServerFilesystem filesystem,
            ListCardDataViewModel cardData,
            DialogInstallViewModel installViewModel
    ) {
        this.serverControl = serverControl;
        this.foreground = foreground;
        this.network = network;
        this.preferences = preferences;
        this.dialogs = dialogs;
        this.installPackageManager = installPackageManager;
        this.filesystem = filesystem;
        this.cardData = cardData;
        this.installViewModel = installViewModel;
    }

    void onViewCreated(final Fragment fragment, final View view) {
        // Observers use the view's lifecycle owner rather than the fragment's, so they are removed
        // when this view is destroyed and do not keep writing into old views.
        final LifecycleOwner owner = fragment.getViewLifecycleOwner();
        final Context context = view.getContext();
        viewStatus = view.findViewById(R.id.main_status);
        viewStatusColors = viewStatus.getTextColors();
        viewAddress = view.findViewById(R.id.main_address);
        buttonServer = new ButtonFacade(view.findViewById(R.id.main_button_server));
        viewMessage = view.findViewById(R.id.main_message);
        final TextView viewRoot = view.findViewById(R.id.main_root);
        final TextView viewDirectories = view.findViewById(R.id.main_directories);
        final TextView viewLogs = view.findViewById(R.id.main_logs);
        final View buttonRoot = view.findViewById(R.id.main_button_root);
        final View buttonMore = view.findViewById(R.id.main_button_more);

        viewAddress.setOnClickListener(v -> dialogs.showNetwork());
        Tooltip.attachToLongClick(viewAddress, R.string.main_network);
        // The chooser lists the external storage, which needs the storage permission first.
        buttonRoot.setOnClickListener(v -> PermissionRequestFragment.get(fragment).requestStorage(
                () -> dialogs.showDocumentRootChooser(preferences.getRootDirectory(), filesystem::setRoot)
        ));
        viewLogs.setOnClickListener(v -> dialogs.showLog());
        // The boolean after each action is computed now, when the menu is built. Backup and
        // restore use hasDataAction, so their flag reflects the build that was installed when the
        // view was created.
        MenuBuilder.setupForButton(buttonMore, new MenuBuilder()
                .add(R.string.settings, dialogs::showSettings, true)
                .add(R.string.main_install, this::showInstall, true)
                .add(R.string.main_backup, () -> dialogs.showServerDataActionSetup(
                        DATA_ACTION_BACKUP, R.string.main_backup), hasDataAction(DATA_ACTION_BACKUP))
                .add(R.string.main_restore, () -> dialogs.showServerDataActionSetup(
                        DATA_ACTION_RESTORE, R.string.main_restore), hasDataAction(DATA_ACTION_RESTORE))
                .add(R.string.main_tutorial, () -> new Tutorial()
                        .add(view.findViewById(R.id.main_button_server), R.string.main_tutorial_server_title,
                                R.string.main_tutorial_server, null)
                        .add(viewAddress, R.string.main_network, R.string.main_tutorial_address, null)
                        .add(buttonRoot, R.string.main_root_title, R.string.main_tutorial_root, null)
                        .add(viewLogs, R.string.main_logs_title, R.string.main_tutorial_logs, null)
                        .add(buttonMore, R.string.main_more, R.string.main_tutorial_more, null)
                        .show(fragment.requireActivity(), null), true)
                .add(R.string.main_about, dialogs::showAbout, true));

        // One observer serves three sources. Its argument is ignored and render reads every
        // current value itself, so whichever source changes, the whole state is redrawn from one
        // consistent read.
        final Observer<Object> render = ignore -> render(context);
        // Any value a source already holds is delivered when the view becomes active, which
        // triggers the first render.
        foreground.getStatus().observe(owner, render);
        network.getState().observe(owner, render);
        // A finished installation changes what the state shows.
        installViewModel.getOperation().observe(owner, render);
        // A null root clears the text instead of calling getAbsolutePath on null.
        filesystem.getRoot().observe(owner, root -> viewRoot.setText(root == null ? null : root.getAbsolutePath()));
        // Each entry becomes a description line and a path line, and entries are separated by a
        // blank line. For example, two directories give "A\n/p/a\n\nB\n/p/b"; an empty list leaves
        // the text empty.
        cardData.directories.observe(owner, directories -> {
            final StringBuilder text = new StringBuilder();
            for (ServerFilesystem.DirectoryInfo directory : directories) {
                text.append(text.length() == 0 ? "" : "\n\n").append(directory.getDescription(context))
                        .append('\n').append(directory.file.getAbsolutePath());
            }
            viewDirectories.setText(text);
        });
        cardData.logState.observe(owner, state -> viewLogs.setText(state.getTitleHtml(context)));
    }

    /**
     * Once a build is installed, the status is read again.
     */
    void showInstall() {
        // A finished install still held would close the dialog as soon as it opens.
        installViewModel.clearOperationIfPossible();
        dialogs.showInstall(foreground::updateStatus);
    }

    private boolean hasDataAction(String name) {
        final ServerDataAction action = serverControl.getDataAction(name);
        // True only when the server control knows the action and the installed build supports it;
        // an unknown name gives false.
        return action != null && action.availableInCurrentBuild();
    }

    /**
     * Recomputes every view from the current values rather than from the one that changed, so
     * repeated calls give the same result.
     */
    private void render(Context context) {
        final ServerControlForeground.ServerStatus status = foreground.getStatus().getValue();
        final ServerControlNetwork.ServerNetworkState networkState = network.getState().getValue();
        // Not being installed takes precedence: an error or running flag is then ignored, and the
        // button offers installation.
        final boolean installed = installPackageManager.getInstalled() != null;
        // getError is a string resource id, with 0 meaning no error; the id is passed straight to
        // setText below.
        final boolean error = installed && status.getError() != 0;
        // The text follows this precedence: not installed, then error, then running, then stopped.
        // For example, installed with error 0 and running gives main_status_running.
        viewStatus.setText(!installed ? R.string.main_status_not_installed : error ? status.getError() :
                status.running ? R.string.main_status_running : R.string.main_status_stopped);
        if (error) {
            // The error detail goes on a second line, trimmed of surrounding whitespace; without
            // it only the error title shows.
            if (status.errorMessage != null) {
                viewStatus.append("\n" + status.errorMessage.trim());
            }
            viewStatus.setTextColor(ContextCompat.getColor(context, R.color.error));
        } else {
            viewStatus.setTextColor(viewStatusColors);
        }
        // A running server reports its own address; otherwise the configured interface and port
        // are turned into a title. A null from either path shows the generic network label
        // instead.
        final String address = status.running ? status.address :
                NetworkInterface.getTitleById(networkState.networkAddress, networkState.port);
        viewAddress.setText(address != null ? address : context.getString(R.string.main_network));
        // Each render replaces the listener, so the button acts on the state just shown.
        if (!installed) {
            buttonServer.setTitle(R.string.main_install).setListener(v -> showInstall());
        } else if (status.running) {
            buttonServer.setTitle(R.string.main_stop).setListener(v -> foreground.stop());
        } else {
            buttonServer.setTitle(R.string.main_start).setListener(v -> foreground.start());
        }
        // This is the string resource id of the action under way, or 0 when there is none. While
        // it is non-zero, the button is disabled and the message shows that text.
        final int action = status.getActionInProgress();
        buttonServer.setEnabled(action == 0);
        if (action != 0) {
            viewMessage.show(context.getString(action), true);
        } else {
            viewMessage.hide();
        }
    }
}
