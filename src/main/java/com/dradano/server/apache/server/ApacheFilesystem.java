/*
 * Lists the directories and files shown for the Apache server: the base class's entries, followed
 * by the document root (public), the config and log directories, and the httpd.conf file inside
 * config. Paths are fixed names under the given root, so a root of /data/www yields
 * /data/www/config/httpd.conf.
 */
package com.dradano.server.apache.server;

import com.dradano.server.apache.R;
import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.server.ServerControlForeground;
import com.dradano.server.library.server.ServerFilesystem;
import com.dradano.server.library.server.ServerPreferences;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApacheFilesystem extends ServerFilesystem {

    @Inject
    public ApacheFilesystem(
            ServerPreferences preferences,
            ServerControlForeground serverControlForeground,
            Log log) {
        super(preferences, serverControlForeground, log);
    }

    @Override
    public List<DirectoryInfo> getDirectoriesInfo(File rootDirectory) {
        // Entries are added to the base list in place, so that list has to be mutable.
        List<DirectoryInfo> result = super.getDirectoriesInfo(rootDirectory);
        File configDirectory = new File(rootDirectory, "config");
        result.add(new DirectoryInfo(
                new File(rootDirectory, "public"),
                R.string.server_filesystem_document_root
        ));
        result.add(new DirectoryInfo(configDirectory, R.string.server_filesystem_config));
        result.add(new DirectoryInfo(
                new File(rootDirectory, "log"),
                R.string.server_filesystem_log
        ));
        // Unlike the directory entries, the config file entry also takes "Apache" as an extra
        // argument.
        result.add(new DirectoryInfo(
                new File(configDirectory, "httpd.conf"),
                R.string.server_filesystem_config_file,
                "Apache"
        ));
        return result;
    }
}
