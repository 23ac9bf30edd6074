/*
 * Loads bundled texts as RxJava Singles whose work runs only when subscribed. getGroups lists a
 * type's asset directory in name order and reads each file to take its first line as the title;
 * getText reads a group's file again and returns what follows that line, converted from HTML when
 * the path ends in ".html". Both go through read, which decodes the asset as UTF-8 and substitutes
 * the provider's variables before any title or body is cut out.
 */
package com.dradano.server.library.model.textgroup;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.service.Utils;

import io.reactivex.Single;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.IOUtils;

/**
 * Reads the texts shipped in assets/&lt;type&gt;/: each file is one group, its first line the title
 * and the rest the text, HTML for ".html" files and plain otherwise. Files are listed by name.
 */
@Singleton
public class TextGroupManager {

    public static final TextGroupType TYPE_MANUAL = new TextGroupType("manual");
    public static final TextGroupType TYPE_LICENSES = new TextGroupType("licenses");

    private final LibraryApplication application;
    private final TextGroupVariableProvider variables;

    @Inject
    public TextGroupManager(LibraryApplication application, TextGroupVariableProvider variables) {
        this.application = application;
        this.variables = variables;
    }

    public Single<TextGroup[]> getGroups(TextGroupType type) {
        return Single.fromCallable(() -> {
            String[] files = application.getAssets().list(type.directory);
            // Sorting fixes the group order to file-name order, e.g. "a.html" before "b.txt".
            Arrays.sort(files);
            TextGroup[] groups = new TextGroup[files.length];
            for (int i = 0; i < files.length; i++) {
                String path = type.directory + "/" + files[i];
                String text = read(path);
                // The title ends at the first newline; for a file with no newline indexOf gives
                // -1, substring throws, and the Single fails with that error.
                groups[i] = new TextGroup(text.substring(0, text.indexOf('\n')), path);
            }
            return groups;
        });
    }

    public Single<CharSequence> getText(TextGroup group) {
        return Single.fromCallable(() -> {
            String text = read(group.path);
            // For "Guide\nBody" the index is 5, so the body is "Body"; with no newline -1 + 1 is 0
            // and the whole text, title included, is returned.
            text = text.substring(text.indexOf('\n') + 1);
            return group.path.endsWith(".html") ? Utils.fromHtml(text) : text;
        });
    }

    private String read(String path) throws IOException {
        String text;
        try (InputStream input = application.getAssets().open(path)) {
            text = IOUtils.toString(input, "UTF-8");
        }
        // The provider is asked on every read, and replacement covers the whole file, so a
        // "{title}" in the title line is replaced too.
        for (Map.Entry<String, String> variable : variables.getVariables(application).entrySet()) {
            text = text.replace("{" + variable.getKey() + "}", variable.getValue());
        }
        return text;
    }
}
