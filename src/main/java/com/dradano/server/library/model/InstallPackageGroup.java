/*
 * Groups the install packages of one version with a flag telling whether that version is
 * installed. Equality and hashing use only the version's numeric value truncated to int, so the
 * list and the flag never affect them.
 */
package com.dradano.server.library.model;

import com.dradano.server.library.service.Version;

public class InstallPackageGroup {

	public final Version version;
	public final InstallPackage[] list;
	public final boolean installed;

	public InstallPackageGroup(Version version, boolean installed, InstallPackage... packages) {
		this.version = version;
		this.list = packages;
		this.installed = installed;
	}

	@Override
	public int hashCode() {
		return (int) version.version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof InstallPackageGroup && o.hashCode() == hashCode();
	}
}
