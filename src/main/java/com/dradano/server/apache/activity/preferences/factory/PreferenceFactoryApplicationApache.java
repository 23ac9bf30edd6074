/*
 * Builds the application's preference screen by filling a group titled with R.string.title_server
 * from the injected Apache group factory, then letting the parent class add what it builds from
 * the generic and logs group factories it was given. @Singleton marks it for a single shared
 * instance within the injection scope.
 */
package com.dradano.server.apache.activity.preferences.factory;

import androidx.preference.Preference;

import com.dradano.server.apache.R;
import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryApplication;
import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryGroupGeneric;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryGroupLogs;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreferenceFactoryApplicationApache extends PreferenceFactoryApplication {

    private final PreferenceFactoryGroupApache groupApache;

    @Inject public PreferenceFactoryApplicationApache(
            PreferenceFactoryGroupGeneric groupGeneric,
            PreferenceFactoryGroupLogs groupLogs,
            PreferenceFactoryGroupApache groupApache
    ) {
        super(groupGeneric, groupLogs);
        this.groupApache = groupApache;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        // The server group is created and filled before super.create runs, so it is built ahead of
        // the parent's groups.
        groupApache.create(builder.createGroup(R.string.title_server));
        super.create(builder);
        // Nothing is returned; all preferences reach the screen through the builder calls above.
        return null;
    }
}
