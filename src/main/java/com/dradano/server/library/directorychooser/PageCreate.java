/*
 * A pager page that asks for a name inside the chooser's current directory. Save runs the form's
 * validators and calls done() only if they all pass; cancel goes back to the chooser. With the
 * default field, ValidatorDirectoryCreate makes the directory while validating, so done() only
 * switches pages. Subclasses supply a different field and override done() and the title. Each time
 * the page becomes current, the field and title are reset from the view model's state.
 */
package com.dradano.server.library.directorychooser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;

import com.dradano.server.library.R;
import com.dradano.server.library.form.Form;
import com.dradano.server.library.form.ValidatorRequired;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.form.fields.FormFieldEditText;
import com.dradano.server.library.form.fields.FormFieldEditTextString;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.widget.pager.PagerPage;

import java.io.File;

class PageCreate implements PagerPage
{
    private final TextView viewTitle;
    private final ViewGroup layout;

    final Button buttonSave;
    final DirectoryChooserViewModel viewModel;
    protected final Form form;
    protected final FormFieldEditText<String> field;

    @SuppressLint("InflateParams")
    PageCreate(Context context, DirectoryChooserViewModel viewModel)
    {
        this(
                context,
                viewModel,
                new FormFieldEditTextString(context, Fields.DIRECTORY_NAME)
                        .addValidators(new ValidatorRequired(), new ValidatorDirectoryCreate(viewModel))
        );
    }

    @SuppressLint("InflateParams")
    PageCreate(Context context, DirectoryChooserViewModel viewModel, FormFieldEditTextString field)
    {
        // Inflated without a parent; getView hands this layout to the pager.
        layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_directory_chooser_create_page, null, false);
        this.viewModel = viewModel;

        form = layout.findViewById(R.id.form);
        this.field = field;
        // Adding the field to the form means form.validate() runs its validators.
        form.add(this.field);

        viewTitle = layout.findViewById(R.id.title);
        layout.findViewById(R.id.button_cancel).setOnClickListener(v -> viewModel.requestChooser());
        buttonSave = layout.findViewById(R.id.button_save);
        buttonSave.setOnClickListener(v -> {
            // A failed validation leaves the page open with the field's errors shown.
            if (form.validate()) {
                done();
            }
        });
    }

    protected void done() {
        viewModel.requestChooser();
    }

    void setTitle(String directory) {
        setTitle(directory, R.string.create_directory_in);
    }

    /**
     * The label sits on one line with the directory in bold below it. The directory text is
     * inserted into the HTML as given, without escaping.
     */
    void setTitle(String directory, @StringRes int title) {
        viewTitle.setText(Utils.fromHtml(String.format(
            "%1$s<br /><b>%2$s</b>",
            viewTitle.getContext().getString(title),
            directory
        )));
    }

    @Override
    public void onPageChangeAnimation(boolean current, boolean animating) {

    }

    @Override
    public void onPageMadeCurrent() {
        // Clears the value and errors so nothing from an earlier attempt shows again.
        field.showKeyboard().clearErrors().setValue(null);
        File directory = viewModel.getStateValue().getDirectory();
        // A null directory is shown as "/".
        setTitle(directory == null ? "/" : directory.getAbsolutePath());
        // Nested scrolling stays on only while this page is current; onPageMadeInactive turns it
        // off.
        form.setNestedScrollingEnabled(true);
    }

    @Override
    public void onPageMadeInactive() {
        form.setNestedScrollingEnabled(false);
    }

    @Override
    public ViewGroup getView() {
        return layout;
    }

    @Override
    public LiveData<CharSequence> getTitle() {
        return null;
    }
}
