package com.dradano.server.library.service;

import android.content.Context;

import androidx.annotation.StringRes;

import com.dradano.server.library.R;

/**
 * Message texts for errors and warnings. They read well both as plain text and through
 * Utils.fromHtml, since callers show them either way.
 */
public class EventMessage {

    public static String error(Context context, String text) {
        return context.getString(R.string.event_message_error, text);
    }

    public static String error(Context context, @StringRes int text) {
        return error(context, context.getString(text));
    }

    public static String warning(Context context, @StringRes int text) {
        return context.getString(R.string.event_message_warning, context.getString(text));
    }

    /**
     * Takes the resource text of an ErrorWithMessage, else the throwable's own message, else
     * toString(), which at least names the class. Example: operation "Backup" and message "disk
     * full" give "Backup: disk full" inside the error text.
     */
    public static String errorOperation(Context context, String operation, Throwable error) {
        return error(context, operation + ": " + (error instanceof ErrorWithMessage ?
                ((ErrorWithMessage) error).getMessage(context) : error.getMessage() != null ?
                error.getMessage() : error.toString()));
    }
}
