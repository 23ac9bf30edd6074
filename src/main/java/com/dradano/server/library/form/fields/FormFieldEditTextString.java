/*
 * Plain text row whose value is exactly the typed text, so an empty box gives "" rather than null.
 */
package com.dradano.server.library.form.fields;

import android.content.Context;

import com.dradano.server.library.form.Validator;

public class FormFieldEditTextString extends FormFieldEditText<String> {

    public FormFieldEditTextString(Context context, Field<String> field) {
        super(context, field);
    }

    @Override
    protected String fromText(String text) {
        return text;
    }

    @Override
    protected String toText(String value) {
        return value;
    }

    @Override
    public FormFieldEditTextString addValidators(Validator... validators) {
        super.addValidators(validators);
        return this;
    }
}
