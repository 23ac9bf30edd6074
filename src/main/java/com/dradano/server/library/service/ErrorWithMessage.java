package com.dradano.server.library.service;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * An error whose text is a string resource, formatted with the given arguments.
 */
public class ErrorWithMessage extends Exception {

    /**
     * The inherited getMessage() stays null, since no text goes to Exception; the text needs a
     * Context.
     */
    @StringRes private final int message;
    private final String[] arguments;

    public ErrorWithMessage(@StringRes int message, String... arguments) {
        this.message = message;
        this.arguments = arguments;
    }

    public String getMessage(Context context) {
        // The cast hands the strings over as the format's varargs, not as a single argument.
        return context.getString(message, (Object[]) arguments);
    }
}
