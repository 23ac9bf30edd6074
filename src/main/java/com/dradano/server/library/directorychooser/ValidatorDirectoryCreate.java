/*
 * Checks a new directory name by trying to create it inside the chooser's current directory, so a
 * name that passes has already been created.
 */
package com.dradano.server.library.directorychooser;

import android.content.Context;

import com.dradano.server.library.R;
import com.dradano.server.library.form.Validator;

import java.io.File;

class ValidatorDirectoryCreate implements Validator
{
    private final DirectoryChooserViewModel viewModel;

    ValidatorDirectoryCreate(DirectoryChooserViewModel viewModel)
    {
        this.viewModel = viewModel;
    }

    @Override
    public String getError(Context context, Object value) {
        if (value != null) {
            DirectoryChooserState state = viewModel.getStateValue();
            File file = new File(state.getDirectory(), value.toString());
            // mkdirs runs only when a filename is set and the path is not yet a directory. The
            // message says "already exists" for an existing directory and "cannot create"
            // otherwise. A null value passes.
            if (state.getFilename() == null || file.isDirectory() || !file.mkdirs()) {
                return context.getString(
                    file.isDirectory() ?
                    R.string.error_directory_already_exists :
                    R.string.error_cannot_create_directory
                );
            }
        }
        return null;
    }
}
