/*
 * Hosts the main screen. It gets its collaborators injected when attached, inflates the main
 * layout and hands the view to MainPresenter, which does all the binding. Dialogs and the document
 * chooser are tied to the started period from onStart to onStop, and activity results are
 * forwarded to the chooser. Each start also lets MainPackageInstallPresenter open the install
 * dialog if no build is installed.
 */
package com.dradano.server.library.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradano.server.library.R;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.dialog.Dialogs;
import com.dradano.server.library.service.documentchooser.DocumentChooser;

import javax.inject.Inject;

public class MainFragment extends Fragment {

    @Inject MainPresenter presenter;
    @Inject MainPackageInstallPresenter presenterPackageInstall;
    @Inject DocumentChooser documentChooser;
    @Inject Dialogs dialogs;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection happens in onAttach, before onViewCreated and onStart use the fields.
        LibraryApplication.getComponent(context).inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialogs.onStart(this);
        documentChooser.onStart(this);
        // The install presenter is a process singleton that remembers it has already run
        // showInstall, so a recreated fragment does not open the dialog twice.
        presenterPackageInstall.showIfNotInstalled(presenter::showInstall);
    }

    @Override
    public void onStop() {
        // These are released before super.onStop, in the reverse order of onStart.
        dialogs.onStop();
        documentChooser.onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        documentChooser.onActivityResult(requestCode, resultCode, data);
    }
}
