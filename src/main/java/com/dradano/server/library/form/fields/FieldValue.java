package com.dradano.server.library.form.fields;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * One choice of a list field; the id is what gets stored, the title what is shown.
 */
public class FieldValue {

    /**
     * This is the text that gets stored, so renaming it loses saved choices.
     */
    public final String id;
    @StringRes private final int title;

    public FieldValue(String id, @StringRes int title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle(Context context) {
        // Unlike Field, a title of 0 is not treated as absent; every choice needs a real string.
        return context.getString(title);
    }

    /**
     * The stored id, so a value prints just as the list entry values do.
     */
    @NonNull
    @Override
    public String toString() {
        return id;
    }
}
