/*
 * Supplies the one variable "title", read from the app's string resources on each call, for the
 * "{title}" placeholders of the bundled manual.
 */
package com.dradano.server.library.model.textgroup;

import android.content.Context;

import com.dradano.server.library.R;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The manual names the app by its title.
 */
@Singleton
public class ManualVariableProvider implements TextGroupVariableProvider {

    @Inject
    public ManualVariableProvider() {
    }

    @Override
    public Map<String, String> getVariables(Context context) {
        // singletonMap gives an immutable one-entry map, so callers can only read it.
        return Collections.singletonMap("title", context.getString(R.string.title));
    }
}
