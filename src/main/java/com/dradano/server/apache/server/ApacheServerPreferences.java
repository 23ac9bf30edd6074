/*
 * Adds an MPM choice to the shared server preferences. getApacheMPM returns the stored APACHE_MPM
 * value when one exists; otherwise it falls back to the first module the module manager returns
 * for "mpm", or null when it returns none.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApacheServerPreferences extends ServerPreferences {

	/**
	 * Consulted only when no MPM preference is stored.
	 */
	private final ServerModuleManager moduleManager;

	@Inject
	public ApacheServerPreferences(LibraryApplication application,
		Preferences preferences, Network network, ServerModuleManager moduleManager
	) {
		super(application, preferences, network);
		this.moduleManager = moduleManager;
	}

	public String getApacheMPM() {
		if (preferences.contains(Fields.APACHE_MPM)) {
			return preferences.getString(Fields.APACHE_MPM);
		}
		ServerModule[] modules = moduleManager.getModules("mpm", true);
		return modules.length > 0 ? modules[0].name : null;
	}
}
