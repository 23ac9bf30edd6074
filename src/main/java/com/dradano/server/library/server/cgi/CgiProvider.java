/*
 * Serves this app's own CGI description to other apps through a content provider. query answers
 * only the /info path, returning a one-column cursor that holds JSON built from the current Cgi.
 * isPublic is passed to the file-provider base as the check that a file is one of that Cgi's
 * files. Both look up the Cgi through the application's server control, which must implement
 * ServerControlCgi.
 */
package com.dradano.server.library.server.cgi;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.service.PublicFileProvider;
import com.dradano.server.library.service.Utils;

import java.io.File;

import org.json.JSONObject;

public class CgiProvider extends PublicFileProvider {

    public CgiProvider() {
        super(CgiProvider::isPublic);
    }

    /**
     * Matching uses File equality of paths, so file must have the same form as the path stored in
     * the Cgi; lookup errors propagate as exceptions.
     */
    private static boolean isPublic(Context context, File file) throws Exception {
        Cgi cgi = getCgi(context);
        for (Cgi.CgiFile cgiFile : cgi.files.values()) {
            if (cgiFile.file != null && cgiFile.file.equals(file)) return true;
        }
        return false;
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder
    ) {
        // Only the exact encoded path /info is accepted; any other path, including one with a
        // trailing slash, throws.
        String path = uri.getEncodedPath();
        if (path == null || !path.equals("/info")) {
            throw new IllegalArgumentException("Unsupported query uri: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
        // On failure the cursor is closed and the error is rethrown wrapped in an
        // IllegalArgumentException, since query cannot declare checked exceptions.
        try {
            cursor.addRow(new String[]{createCgiJson()});
        } catch (Throwable e) {
            cursor.close();
            throw new IllegalArgumentException(e);
        }
        return cursor;
    }

    /**
     * Produces the JSON that CgiDownloader reads back: title, handler, environment, and a files
     * object whose entries carry either content, or uri, size and hash for an existing regular
     * file.
     */
    private String createCgiJson() throws Throwable {
        Cgi cgi = getCgi(getContext());
        JSONObject info = new JSONObject();
        JSONObject jsonFiles = new JSONObject();
        JSONObject jsonHandler = new JSONObject();
        JSONObject jsonEnvironment = new JSONObject();
        try {
            info.put("title", cgi.title);
            info.put("handler", jsonHandler);
            info.put("environment", jsonEnvironment);
            info.put("files", jsonFiles);
            jsonHandler.put("binary", cgi.handlerBinary);
            jsonHandler.put("mimeType", cgi.handlerMimeType);
            jsonHandler.put("extension", cgi.handlerExtension);
            for (String key : cgi.environment.keySet()) {
                jsonEnvironment.put(key, cgi.environment.get(key));
            }
            for (String name : cgi.files.keySet()) {
                Cgi.CgiFile file = cgi.files.get(name);
                JSONObject jsonFile = new JSONObject();
                if (file.content != null) {
                    jsonFile.put("content", file.content);
                } else if (file.file != null && file.file.isFile()) {
                    Uri uri = createFileUri(file.file);
                    jsonFile.put("uri", uri.toString());
                    jsonFile.put("size", file.file.length());
                    jsonFile.put("hash", Utils.hash(file.file));
                }
                // An entry with neither text nor an existing file is left out entirely, so a
                // receiver never sees an empty file object.
                if (jsonFile.length() > 0) {
                    jsonFiles.put(name, jsonFile);
                }
            }
        } catch (Throwable e) {
            throw new Exception("Could not create APACHE_CGI info response");
        }
        return info.toString();
    }

    /**
     * Throws unless the context is present, the server control implements ServerControlCgi, and
     * that control returns a non-null Cgi.
     */
    private static Cgi getCgi(Context context) throws Exception {
        if (context == null) throw new Exception("Provider context is empty");
        ServerControl control = ((LibraryApplication) context.getApplicationContext())
                .getComponent(10).getServerControl();
        if (!(control instanceof ServerControlCgi)) {
            throw new Exception("APACHE_CGI not available for this provider");
        }
        Cgi cgi = ((ServerControlCgi) control).getCgi();
        if (cgi == null) throw new Exception("APACHE_CGI not available for this build");
        return cgi;
    }
}
