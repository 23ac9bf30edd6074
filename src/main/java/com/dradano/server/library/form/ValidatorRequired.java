package com.dradano.server.library.form;

import android.content.Context;

import com.dradano.server.library.R;

/**
 * Refuses a missing value and a value that prints as an empty string.
 */
public class ValidatorRequired implements Validator {

    @Override
    public String getError(Context context, Object value) {
        // The null check has to come first, because String.valueOf prints null as "null", which is
        // not empty.
        return value == null || String.valueOf(value).isEmpty() ?
                context.getString(R.string.error_field_required) : null;
    }
}
