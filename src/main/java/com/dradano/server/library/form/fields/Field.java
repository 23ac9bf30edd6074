package com.dradano.server.library.form.fields;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * A named value: its name is the preference or parameter key, with a title, an optional summary
 * and the value used while nothing is stored.
 */
public class Field<T> {

    public final String name;
    public final T defaultValue;
    @StringRes private final int title;
    @StringRes private final int summary;

    public Field(String name, @StringRes int title, @StringRes int summary, T defaultValue) {
        this.name = name;
        this.title = title;
        this.summary = summary;
        this.defaultValue = defaultValue;
    }

    public String getTitle(Context context) {
        // A resource id of 0 means no title, so it gives null instead of a failing string lookup.
        return title == 0 ? null : context.getString(title);
    }

    /**
     * Null when the field has no summary.
     */
    public String getSummary(Context context) {
        // Fields passes 0 as the summary for the file, directory and path fields.
        return summary == 0 ? null : context.getString(summary);
    }
}
