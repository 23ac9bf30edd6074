/*
 * URLSpan that lets a LinkHandler consume clicks before the normal URLSpan behaviour. It is built
 * by copying the URL of an existing span.
 */
package com.dradano.server.library.service.text;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

public class URLSpanWithHandler extends URLSpan {

    private final LinkHandler handler;

    public URLSpanWithHandler(URLSpan span, LinkHandler handler) {
        super(span.getURL());
        this.handler = handler;
    }

    @Override
    public void onClick(View widget) {
        // Falls back to the default click when there is no handler or the handler returns false
        // for the parsed Uri.
        if (handler == null || !handler.handle(Uri.parse(getURL()))) {
            super.onClick(widget);
        }
    }
}
