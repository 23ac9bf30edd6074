/*
 * Wraps a Uri picked by DocumentChooser together with whether it was opened for writing, and opens
 * it through the context's ContentResolver. toBundle and fromBundle store the same two values
 * under the keys "uri" and "write". This lets a result be saved in a Bundle and restored later.
 */
package com.dradano.server.library.service.documentchooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DocumentChooserResult {

    /**
     * A null bundle yields null rather than a result with no Uri.
     */
    public static DocumentChooserResult fromBundle(Bundle bundle) {
        return bundle == null
                ? null
                : new DocumentChooserResult(bundle.getParcelable("uri"), bundle.getBoolean("write"));
    }

    private final Uri uri;
    private final boolean write;

    DocumentChooserResult(Uri uri, boolean write) {
        this.uri = uri;
        this.write = write;
    }

    /**
     * Reads the display name column from the first row of a query on the Uri. It returns fallback
     * when the query gives no cursor, no rows or a null name.
     */
    public String getFilename(Context context, String fallback) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        String filename = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            cursor.close();
        }
        return filename == null ? fallback : filename;
    }

    public ParcelFileDescriptor open(Context context) throws IOException {
        // The descriptor mode follows the write flag: "w" for created documents, "r" for opened
        // ones.
        return context.getContentResolver().openFileDescriptor(uri, write ? "w" : "r");
    }

    public InputStream openInputStream(Context context) throws IOException {
        return context.getContentResolver().openInputStream(uri);
    }

    public OutputStream openOutputStream(Context context) throws IOException {
        // A result chosen for reading refuses output streams with an IOException before the
        // resolver is consulted.
        if (!write) {
            throw new IOException("Cannot open output stream to write");
        }
        return context.getContentResolver().openOutputStream(uri, "w");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putBoolean("write", write);
        return bundle;
    }
}
