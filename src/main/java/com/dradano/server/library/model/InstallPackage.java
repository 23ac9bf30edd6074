/*
 * Describes one server install package, built from separate fields or from a JSON object and
 * written back with toJson. The version string is also parsed into a Version that feeds the
 * display title. A package with no URI counts as built in, and two packages are equal when their
 * IDs match or when both the build and the version string match.
 */
package com.dradano.server.library.model;

import android.content.Context;
import android.text.format.Formatter;

import com.dradano.server.library.R;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.service.Version;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallPackage {

	public final int id;
	public final String version;
	public final String format;
	public final Version versionInternal;
	public final int build;
	public final String uri;
	public final String hash;
	public final long size;

	public InstallPackage(
		int id,
		String serverVersion,
		int build,
		String uri,
		String hash,
		long size,
		String format
	) {
		this.id = id;
		this.version = serverVersion;
		this.versionInternal = Version.parse(serverVersion);
		this.build = build;
		this.uri = uri;
		this.hash = hash;
		this.size = size;
		// An empty or null format becomes zip, so format is never empty after construction.
		this.format = format == null || format.isEmpty() ? "zip" : format;
	}

	public InstallPackage(JSONObject data) throws JSONException {
		// The id, version and build keys are required, and org.json throws JSONException when any
		// is missing. A missing uri or hash becomes null, a missing format becomes zip, and a
		// missing size becomes 0.
		this(
			data.getInt("id"),
			data.getString("version"),
			data.getInt("build"),
			data.has("uri") ? data.getString("uri") : null,
			data.has("hash") ? data.getString("hash") : null,
			data.has("size") ? data.getLong("size") : 0,
			data.has("format") ? data.getString("format") : null
		);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("version", version);
		data.put("build", build);
		// org.json removes a key when it is put with a null value, so a null URI or hash is left
		// out and reads back as null.
		data.put("uri", uri);
		data.put("hash", hash);
		data.put("size", size);
		data.put("format", format);
		return data;
	}

	public String getTitle(Context context, boolean includeSize) {
		// Only major, minor and patch appear; the build number is formatted separately and
		// followed by the build name when there is one.
		String versionTitle = versionInternal.getMajor() + "." +
				versionInternal.getMinor() + "." + versionInternal.getPatch();
		String build = Utils.format(this.build) + (versionInternal.buildName != null ?
				", " + versionInternal.buildName : "");
		return context.getString(R.string.install_package_title, versionTitle, build)
				+ (includeSize ? ", " + Formatter.formatShortFileSize(context, size) : "");
	}

	public String getFilename() {
		// With id 7 and format zip, the name is 7.zip.
		return id + "." + (format == null || format.isEmpty() ? "zip" : format);
	}

	public boolean isBuiltIn() {
		return uri == null;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof InstallPackage) {
			InstallPackage other = (InstallPackage) object;
			// && binds tighter than ||: the packages are equal for the same id, or for the same
			// build together with the same non-null version string.
			return id == other.id ||
				build == other.build && version != null && version.equals(other.version);
		}
		return false;
	}

	/**
	 * Packages are equal by id or by version and build, so no field alone gives equal packages the
	 * same hash.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
}
