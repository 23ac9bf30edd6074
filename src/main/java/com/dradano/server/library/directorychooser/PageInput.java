/*
 * A variant of the create page where the user types a full path; ValidatorPath checks it. On
 * success, done stores the resolved file in the view model and reports the choice.
 */
package com.dradano.server.library.directorychooser;

import android.content.Context;

import com.dradano.server.library.R;
import com.dradano.server.library.form.ValidatorRequired;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.form.fields.FormFieldEditTextString;

import java.io.File;

class PageInput extends PageCreate
{
    PageInput(Context context, DirectoryChooserViewModel viewModel)
    {
        super(
            context,
            viewModel,
            new FormFieldEditTextString(context, Fields.PATH)
                    .addValidators(new ValidatorRequired(), new ValidatorPath(viewModel))
        );
        buttonSave.setText(R.string.choose);
    }

    /**
     * Shared with ValidatorPath, so validation and the chosen result resolve the text the same
     * way.
     */
    static File getValueFile(DirectoryChooserViewModel viewModel, String value) {
        return viewModel.getStateValue().getFile(value);
    }

    @Override
    protected void done() {
        viewModel.setFile(getValueFile(viewModel, field.getValue()));
        viewModel.onChosen();
    }

    @Override
    protected void setTitle(String directory) {
        setTitle(directory, R.string.selected_path);
    }

    @Override
    public void onPageMadeCurrent()
    {
        super.onPageMadeCurrent();
        // Runs after super has cleared the field, then prefills it with the current path and puts
        // the cursor at the end.
        field.setValue(viewModel.getStateValue().getPath()).cursorToEnd();
    }
}
