package com.dradano.server.library.model.textgroup;

/**
 * One bundled text: its title (the first line of the file) and the asset it is read from.
 */
public class TextGroup {

    public final String title;
    /**
     * Package-private, so only this package reads the asset path.
     */
    final String path;

    TextGroup(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
