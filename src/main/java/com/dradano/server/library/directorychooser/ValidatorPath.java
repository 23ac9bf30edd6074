/*
 * Accepts a typed path only if it resolves to a directory when the state requires one, or to a
 * regular file otherwise. A null value is checked as an empty string.
 */
package com.dradano.server.library.directorychooser;

import android.content.Context;

import com.dradano.server.library.R;
import com.dradano.server.library.form.Validator;

import java.io.File;

public class ValidatorPath implements Validator
{
    private final DirectoryChooserViewModel viewModel;

    ValidatorPath(DirectoryChooserViewModel viewModel)
    {
        this.viewModel = viewModel;
    }

    @Override
    public String getError(Context context, Object value) {
        File file = PageInput.getValueFile(viewModel, value == null ? "" : value.toString());
        return (
                viewModel.getStateValue().requireDirectory ?
                file.isDirectory() :
                file.isFile()
        ) ? null : context.getString(R.string.error_invalid_path);
    }
}
