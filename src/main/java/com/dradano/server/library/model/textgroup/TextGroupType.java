package com.dradano.server.library.model.textgroup;

/**
 * A kind of bundled text; its groups are the files of one assets directory.
 */
public class TextGroupType {

    /**
     * The directory under assets: "manual" lists the files of assets/manual.
     */
    final String directory;

    TextGroupType(String directory) {
        this.directory = directory;
    }
}
