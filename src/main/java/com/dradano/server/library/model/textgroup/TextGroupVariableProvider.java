package com.dradano.server.library.model.textgroup;

import android.content.Context;

import java.util.Map;

/**
 * Values put in place of "{name}" in the bundled texts.
 */
public interface TextGroupVariableProvider {

    /**
     * Keys are given without braces: "title" replaces "{title}". This is called on every read of a
     * text.
     */
    Map<String, String> getVariables(Context context);
}
