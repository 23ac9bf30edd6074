/*
 * Holds display text either as a string resource id or as a CharSequence, resolving it to a String
 * only when a Context is available.
 */
package com.dradano.server.library.service.text;

import android.content.Context;

import androidx.annotation.StringRes;

public class TextString {

    /**
     * Either a boxed Integer resource id or a CharSequence; get tells them apart with instanceof.
     */
    private final Object text;

    private TextString(Object text) {
        this.text = text;
    }

    public static TextString create(@StringRes int textId) {
        // Id 0 gives null rather than a TextString, just as null text does in the other factory.
        return textId == 0 ? null : new TextString(textId);
    }

    public static TextString create(CharSequence text) {
        return text == null ? null : new TextString(text);
    }

    public static String get(Context context, TextString text) {
        return text == null ? null : text.text instanceof CharSequence
                ? text.text.toString()
                : context.getString((int) text.text);
    }
}
