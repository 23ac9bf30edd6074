/*
 * Callback that gets first chance to consume a clicked link.
 */
package com.dradano.server.library.service.text;

import android.net.Uri;

public interface LinkHandler {
    /**
     * Returns true when the link was handled and default handling should be skipped.
     */
    boolean handle(Uri uri);
}
