/*
 * A content provider that opens files read-only, taking the file's absolute path from the URI, and
 * only when the Checker passed at construction accepts the file. createFileUri builds that URI
 * from the provider's authority and the file's path, so uri.getPath() in openFile gives back the
 * same path. A refusal or a checker exception both reach the caller as FileNotFoundException. The
 * query, type, insert, delete and update operations return null or zero.
 */
package com.dradano.server.library.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves files read-only as content://&lt;authority&gt;/&lt;absolute path&gt;, each only when the
 * checker says it is public.
 */
public class PublicFileProvider extends ContentProvider {

    public interface Checker {
        boolean isPublic(Context context, File file) throws Exception;
    }

    private final Checker checker;

    public PublicFileProvider(Checker checker) {
        this.checker = checker;
    }

    protected Uri createFileUri(File file) {
        return new Uri.Builder()
                .scheme("content")
                .authority(Utils.getProviderAuthority(getContext(), this))
                .path(file.getAbsolutePath())
                .build();
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
            throws FileNotFoundException {
        File file = new File(uri.getPath());
        boolean allowed;
        try {
            allowed = checker.isPublic(getContext(), file);
        } catch (Exception e) {
            throw new FileNotFoundException(uri + ": " + e);
        }
        if (!allowed) {
            throw new FileNotFoundException(uri.toString());
        }
        // The file opens read-only whatever mode the caller asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful load; the checker already came through the
        // constructor.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
