/*
 * Fetches the CGI description of every enabled provider app and mirrors its files into local
 * storage. download holds the directory lock while get queries each provider for JSON and
 * downloadInternal turns that JSON into a Cgi. Inline files stay as text. Other files are copied
 * from their URI only when missing or when their hash differs, files the provider no longer lists
 * are deleted, and the handler binary is marked executable. The returned map is keyed by provider
 * package name.
 */
package com.dradano.server.library.server.cgi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.service.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class CgiDownloader {

    private final ServerPreferences preferences;

    @Inject
    public CgiDownloader(ServerPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A failure for any one provider aborts the whole run and propagates, the lock is released in
     * finally either way, and a null preference list yields an empty map.
     */
    public Map<String, Cgi> download(Context context, CgiDirectory directory) throws Throwable {
        String[] enabledCgi = preferences.getEnabledCgi();
        ContentResolver contentResolver = context.getContentResolver();
        FileLock fileLock = directory.lock();
        try {
            Map<String, Cgi> result = new HashMap<>();
            if (enabledCgi != null) {
                for (String name : enabledCgi) {
                    JSONObject json = get(context, name);
                    result.put(name, downloadInternal(contentResolver, name, json, directory));
                }
            }
            return result;
        } finally {
            fileLock.release();
        }
    }

    // Files present in the directory but not listed by the provider
    private File[] listUnusedPaths(JSONArray availableFiles, File cgiDirectory)
            throws JSONException {
        // Example: the directory holds a/x and b, and the names are ["b"], so only a/x is
        // returned. Removal relies on File path equality, so a name must match its on-disk
        // relative path.
        List<File> files = listFiles(cgiDirectory, new ArrayList<>());
        for (int i = 0; i < availableFiles.length(); i++) {
            files.remove(new File(cgiDirectory, availableFiles.getString(i)));
        }
        return files.toArray(new File[0]);
    }

    /**
     * Rejects names that leave directory after canonical resolution, such as "../x"; the trailing
     * separator stops a sibling like cgi/appX from passing as a child of cgi/app.
     */
    private File resolveFile(File directory, String name) throws IOException {
        File file = new File(directory, name);
        String base = directory.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Recursively collects only regular files into the given list; directories are never added, so
     * emptied subdirectories stay. A directory whose listing is null is skipped.
     */
    private List<File> listFiles(File directory, List<File> files) {
        File[] list = directory.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isDirectory()) {
                    listFiles(file, files);
                } else if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Requires title and a handler object with binary, mimeType and extension, otherwise a
     * JSONException is thrown; files and environment are optional.
     */
    private Cgi downloadInternal(
            ContentResolver contentResolver,
            String provider,
            JSONObject json,
            CgiDirectory cgiDirectory
    ) throws Throwable {
        File directory = cgiDirectory.get(provider);
        Map<String, Cgi.CgiFile> files = new HashMap<>();
        JSONArray availableFiles;
        if (json.has("files")) {
            JSONObject jsonFiles = json.getJSONObject("files");
            // names() gives null on an empty object, which lists no file.
            availableFiles = jsonFiles.length() == 0 ? new JSONArray() : jsonFiles.names();
            for (int f = 0; f < availableFiles.length(); f++) {
                String name = availableFiles.getString(f);
                JSONObject jsonFile = jsonFiles.getJSONObject(name);
                Cgi.CgiFile file;
                // Entries with content are kept as text only, and nothing is written to disk for
                // them.
                if (jsonFile.has("content")) {
                    file = new Cgi.CgiFile(jsonFile.getString("content"));
                } else {
                    File data = resolveFile(directory, name);
                    final String hash = jsonFile.getString("hash");
                    // A file is copied only when it is missing or its hash differs from the
                    // provider's, so an unchanged file costs one local hash per run.
                    if (!data.isFile() || !Utils.hash(data).equals(hash)) {
                        String path = jsonFile.getString("uri");
                        InputStream input = contentResolver.openInputStream(Uri.parse(path));
                        if (input == null) throw new IOException("Cannot open uri: " + path);
                        FileUtils.copyInputStreamToFile(input, data);
                        // The copy is hashed again, and a mismatch aborts the download with an
                        // IOException.
                        if (!data.isFile() || !Utils.hash(data).equals(hash)) {
                            throw new IOException("Download failed for file: " + data);
                        }
                    }
                    file = new Cgi.CgiFile(data);
                }
                files.put(name, file);
            }
        } else {
            availableFiles = new JSONArray();
        }
        // Runs after every listed name has been handled, so only unlisted files are deleted; when
        // there is no files object, every file in the directory is deleted.
        for (File file : listUnusedPaths(availableFiles, directory)) {
            if (!file.delete()) throw new Exception("Cannot delete file: " + file);
        }
        JSONObject handler = json.getJSONObject("handler");
        Map<String, String> environment = new HashMap<>();
        if (json.has("environment")) {
            JSONObject jsonEnvironment = json.getJSONObject("environment");
            JSONArray names = jsonEnvironment.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    final String name = names.getString(i);
                    environment.put(name, jsonEnvironment.getString(name));
                }
            }
        }
        Cgi cgi = new Cgi(
                json.getString("title"),
                files,
                environment,
                handler.getString("binary"),
                handler.getString("mimeType"),
                handler.getString("extension")
        );
        // The handler binary must name a file entry stored on disk rather than inline content, and
        // it is made executable before the Cgi is returned.
        File file = cgi.files.get(cgi.handlerBinary).file;
        if (file == null || !file.isFile()) {
            throw new Exception("Binary not found");
        }
        if (!file.setExecutable(true)) {
            throw new Exception("Cannot set executable flag for " + file);
        }
        return cgi;
    }

    /**
     * Queries the provider's /info path and parses the data column of the first row as JSON; the
     * cursor is closed in finally whether or not parsing succeeds.
     */
    private JSONObject get(Context context, String provider) throws Throwable {
        Cursor cursor = null;
        try {
            String authority = Cgi.getProviderAuthority(context, provider);
            if (authority == null) throw new Exception("Authority not found for provider: " + provider);
            cursor = context.getContentResolver().query(
                    Uri.parse("content://" + authority + "/info"),
                    null,
                    null,
                    null,
                    null
            );
            if (cursor == null || cursor.getCount() <= 0) {
                throw new Exception(
                        "No data from APACHE_CGI provider, most probably -"
                                + " provider exception occured"
                );
            } else {
                cursor.moveToFirst();
                return new JSONObject(
                        cursor.getString(cursor.getColumnIndex("data"))
                );
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
