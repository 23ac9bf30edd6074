/*
 * FormFieldEditText inflates a TextInputLayout and uses the inner EditText as the only store of
 * the value. getValue parses the current text through fromText on every call, and setValue writes
 * through toText. A null value becomes empty text, and the constructor sets the field's default
 * straight away.
 */
package com.dradano.server.library.form.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dradano.server.library.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Text input row; the field title is its hint and the summary its helper text. Subclasses convert
 * between the text and the value.
 */
public abstract class FormFieldEditText<T> extends FormField<T> {

    private final TextInputLayout layout;
    protected final EditText input;

    protected FormFieldEditText(Context context, Field<T> field) {
        // Inflating first lets one layout object be handed both to super() and to the private
        // constructor.
        this(field, (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.form_field_edit_text, null, false));
    }

    private FormFieldEditText(Field<T> field, TextInputLayout layout) {
        super(field, layout);
        this.layout = layout;
        input = layout.findViewById(R.id.input);
        // The hint and helper text come from the field; a summary of 0 gives null, so no helper
        // text is shown.
        layout.setHint(field.getTitle(layout.getContext()));
        layout.setHelperText(field.getSummary(layout.getContext()));
        // This calls the subclass's toText while the object is still being built, before any
        // subclass fields are assigned, so toText must not depend on them.
        setValue(field.defaultValue);
    }

    protected abstract T fromText(String text);

    protected abstract String toText(T value);

    @Override
    public T getValue() {
        // The value is read from the text each time; an empty box is passed to fromText as "".
        return fromText(input.getText().toString());
    }

    @Override
    public FormFieldEditText<T> setValue(T value) {
        input.setText(value == null ? "" : toText(value));
        return this;
    }

    @Override
    protected void setError(String error) {
        layout.setError(error);
    }

    public FormFieldEditText<T> showKeyboard() {
        // Focus is requested first so the keyboard opens for this input.
        input.requestFocus();
        ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        return this;
    }

    public FormFieldEditText<T> cursorToEnd() {
        // Setting the selection to the text length puts the cursor after the last character.
        input.setSelection(input.length());
        return this;
    }
}
