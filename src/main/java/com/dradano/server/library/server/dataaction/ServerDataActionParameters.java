/*
 * Carries a data action's inputs in a Bundle keyed by field name, together with the application
 * and an optional server start address. Builder fills the bundle from form fields. The accessors
 * read plain strings or rebuild a chosen document so that streams can be opened on a worker
 * thread.
 */
package com.dradano.server.library.server.dataaction;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dradano.server.library.form.fields.Field;
import com.dradano.server.library.form.fields.FormField;
import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.service.documentchooser.DocumentChooserResult;

import java.io.InputStream;
import java.io.OutputStream;

public class ServerDataActionParameters {

    public static class Builder {

        private final Bundle bundle;

        public Builder() {
            this.bundle = new Bundle();
        }

        /**
         * Wraps an existing bundle, so values set later land in it too; null is rejected at once.
         */
        public Builder(Bundle bundle) {
            if (bundle == null) {
                throw new NullPointerException();
            }
            this.bundle = bundle;
        }

        /**
         * Null values and empty strings are skipped, so contains stays false for them. A chosen
         * document is stored as a nested bundle and anything else as its string form: Integer 8080
         * becomes "8080".
         */
        public Builder set(FormField field) {
            Object value = field.getValue();
            if (value != null) {
                if (value instanceof DocumentChooserResult) {
                    bundle.putBundle(field.getName(), ((DocumentChooserResult) value).toBundle());
                } else {
                    String valueString = String.valueOf(value);
                    if (!valueString.isEmpty()) {
                        bundle.putString(field.getName(), valueString);
                    }
                }
            }
            return this;
        }

        public boolean contains(Field field) {
            return bundle.containsKey(field.name);
        }

        public ServerDataActionParameters build() {
            // Built instances have no application and no start address, so getServerStartAddress
            // throws on them.
            return new ServerDataActionParameters(null, null, bundle);
        }

    }

    private final Application application;
    private final Bundle bundle;
    private final NetworkInterface.ServerStartAddress serverStartAddress;

    public ServerDataActionParameters(
            Application application,
            NetworkInterface.ServerStartAddress serverStartAddress,
            @NonNull Bundle bundle
    ) {
        this.application = application;
        this.bundle = bundle;
        this.serverStartAddress = serverStartAddress;
    }

    @WorkerThread
    private DocumentChooserResult getFile(Field field) throws Exception {
        // A missing key passes null to fromBundle; a null result is reported as an exception
        // naming the field.
        DocumentChooserResult result = DocumentChooserResult.fromBundle(bundle
                .containsKey(field.name) ? bundle.getBundle(field.name) : null);
        if (result == null) {
            throw new Exception("No file for field " + field.name);
        }
        return result;
    }

    @WorkerThread
    public OutputStream openOutputStream(Field field) throws Exception {
        return getFile(field).openOutputStream(application);
    }

    @WorkerThread
    public InputStream openInputStream(Field field) throws Exception {
        return getFile(field).openInputStream(application);
    }

    /**
     * Returns null both for an absent key and for a key holding a nested bundle, since
     * Bundle.getString falls back to the default on a type mismatch.
     */
    public String get(Field field) {
        return bundle.containsKey(field.name) ? bundle.getString(field.name, null) : null;
    }

    public NetworkInterface.ServerStartAddress getServerStartAddress() throws Exception {
        if (serverStartAddress == null) {
            throw new Exception("Server start address is missing");
        }
        return serverStartAddress;
    }

    public Bundle toBundle() {
        // Returns the same bundle this object reads from, not a copy.
        return bundle;
    }

}
