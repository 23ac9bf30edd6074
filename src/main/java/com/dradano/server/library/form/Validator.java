package com.dradano.server.library.form;

import android.content.Context;

/**
 * Checks one form value; returns the error text to show, or null when the value is valid.
 */
public interface Validator {
    /**
     * The context is for resource strings; value can be null, as an unpicked document row returns
     * null.
     */
    String getError(Context context, Object value);
}
