/*
 * Dialog that hosts the chooser for a directory: it reads a starting directory and a listener from
 * its arguments, seeds the view model with them, and requires a directory. When the state reports
 * a chosen file, the listener is called; any dismissed state closes the dialog. Back presses go to
 * the view model, which cancels on the chooser page and otherwise returns to that page.
 */
package com.dradano.server.library.directorychooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradano.server.library.dialog.DialogArguments;
import com.dradano.server.library.dialog.DialogViewPager;
import com.dradano.server.library.service.KeyboardControl;
import com.dradano.server.library.widget.pager.Pager;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class DirectoryChooserViewDialog extends DialogViewPager {

    /**
     * Bound to this dialog in onCreateView and handed to the pager, which passes it to the chooser
     * page.
     */
    private final KeyboardControl keyboardControl = new KeyboardControl();

    private Arguments arguments = null;
    private DirectoryChooserViewModel viewModel = null;

    @Nullable
    @Override
    @SuppressWarnings("ConstantConditions")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fetched before the superclass builds the view, because createPager passes it to
        // DirectoryChooserView and it must not be null by then.
        viewModel = getViewModel(DirectoryChooserViewModel.class);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        keyboardControl.setContainer(this);

        arguments = new Arguments(getArguments());
        viewModel.setRequireDirectory(true);
        // The cast picks the File, File overload; a null root keeps the path absolute, so any
        // starting directory passes the child check.
        viewModel.setFile(arguments.directory, (File)null);
        // Runs after the superclass call, so this selection is set after any null selection from a
        // pager built there.
        viewModel.setFileSelected(arguments.directory);

        return view;
    }

    @NotNull
    @Override
    protected Pager createPager(@NotNull Pager.Config config) {
        return new DirectoryChooserView(this::getActivity, this, viewModel, keyboardControl, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets the mode, so a state left in a finished mode by an earlier use is not taken as
        // dismissed when it is first observed.
        viewModel.requestChooser();

        viewModel.getState().observe(this, data -> {
            if (data == null) {
                return;
            }

            File file = data.getChosenFile();
            if (file != null && arguments.listener != null) {
                // The listener is called before dismiss and only for a chosen file, never on
                // cancel.
                arguments.listener.onChosen(file);
            }

            if (data.isDismissed()) {
                dismiss();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        return viewModel.onBackPressed();
    }

    public static class Arguments extends DialogArguments {

        private final File directory;
        private final DirectoryChooserListener listener;

        public Arguments(DirectoryChooserListener listener, @Nullable File directory) {
            this.directory = directory;
            this.listener = listener;
        }

        private Arguments(Bundle bundle) {
            String directoryLocal = null;
            DirectoryChooserListener listenerLocal = null;
            if (bundle != null) {
                directoryLocal = bundle.getString("directory");
                listenerLocal = (DirectoryChooserListener) getCached(bundle, "listener");
            }

            // The directory is stored as an absolute path string and rebuilt as a File; a missing
            // bundle or key leaves it null.
            directory = directoryLocal == null ? null : new File(directoryLocal);
            listener = listenerLocal;
        }

        @Override
        public void toBundle(@NotNull Bundle bundle) {
            bundle.putString("directory", directory == null ? null : directory.getAbsolutePath());
            setCached(bundle, "listener", listener);
        }
    }
}
