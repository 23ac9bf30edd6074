/*
 * Describes one CGI handler offered by an installed app: a title, named files held either as
 * inline text or as files on disk, environment variables, and the handler's binary name, MIME type
 * and extension. The static helpers find such apps through content providers tagged with one fixed
 * metadata key, which ties app discovery to authority lookup.
 */
package com.dradano.server.library.server.cgi;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.annotation.NonNull;

import com.dradano.server.library.service.Utils;

import java.io.File;
import java.util.Map;

public class Cgi {

    private final static String PROVIDER_META_DATA = "com.dradano.server.library.external.cgi";

    /**
     * Each constructor sets one of the two fields and leaves the other null; a null text becomes
     * an empty string.
     */
    public static class CgiFile {
        public final String content;
        public final File file;
        public CgiFile(@NonNull final File file) {
            this.file = file;
            content = null;
        }
        public CgiFile(final String content) {
            this.content = content == null ? "" : content;
            file = null;
        }
    }

    public Cgi(
            final String title,
            final Map<String, CgiFile> files,
            final Map<String, String> environment,
            final String handlerBinary,
            final String handlerMimeType,
            final String handlerExtension
    ) {
        this.title = title;
        this.files = files;
        this.environment = environment;
        this.handlerBinary = handlerBinary;
        this.handlerMimeType = handlerMimeType;
        this.handlerExtension = handlerExtension;
    }

    public final String title;

    public final Map<String, CgiFile> files;
    public final Map<String, String> environment;

    public final String handlerBinary;
    public final String handlerMimeType;
    public final String handlerExtension;

    /**
     * Scans the tagged providers and returns the authority of the first one owned by packageName,
     * or null when none matches.
     */
    static String getProviderAuthority(final Context context, final String packageName) {
        for (final ProviderInfo providerInfo :
                Utils.getProvidersWithMetadata(context, PROVIDER_META_DATA)) {
            if (providerInfo.applicationInfo.packageName.equals(packageName)) return providerInfo.authority;
        }
        return null;
    }

    public static Map<String, String> getApplicationsWithProvider(final Context context) {
        return Utils.getApplicationsWithProviderMetadata(context, PROVIDER_META_DATA);
    }

}
