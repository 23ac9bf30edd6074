/*
 * Holds a major.minor.patch version packed into one long, one byte per part, plus an optional
 * build name. Comparison, equality and hashing use only the packed number, so the build name never
 * affects them. parse reads text such as "1.2.3-beta" into the parts and the name.
 */
package com.dradano.server.library.service;

public class Version {

    final public long version;
    final public String buildName;

    public Version(int major, int minor, int patch) {
        this(major, minor, patch, null);
    }

    public Version(int major, int minor, int patch, String buildName) {
        this((short) major, (short) minor, (short) patch, buildName);
    }

    public Version(short major, short minor, short patch) {
        this(major, minor, patch, null);
    }

    public Version(short major, short minor, short patch, String buildName) {
        // Each part keeps only its low eight bits, so parts are meaningful from 0 to 255; 1.2.3
        // packs to 65536 + 512 + 3 = 66051.
        version = ((major << 16) & 0x00ff0000) + ((minor << 8 ) & 0x0000ff00) + (patch & 0x000000ff);
        this.buildName = buildName;
    }

    public short getMajor() {
        return (short) ((version >> 16) & 0x000000ff);
    }

    public short getMinor() {
        return (short) ((version >> 8) & 0x000000ff);
    }

    public short getPatch() {
        return (short) (version & 0x000000ff);
    }

    public boolean isAtLeast(int major) {
        return isAtLeast(major, 0);
    }

    public boolean isAtLeast(int major, int minor) {
        return isAtLeast(major, minor, 0);
    }

    public boolean isAtLeast(int major, int minor, int patch) {
        // Because each part sits in its own byte, comparing packed numbers orders by major, then
        // minor, then patch: 1.10.0 (68096) is at least 1.9.5 (67845).
        return version >= new Version(major, minor, patch).version;
    }

    public boolean is(short major) {
        return getMajor() == major;
    }

    public boolean is(int major) {
        return is((short)major);
    }

    public boolean is(short major, short minor) {
        return is(major) && getMinor() == minor;
    }

    public boolean is(int major, int minor) {
        return is((short) major, (short) minor);
    }

    public boolean is(short major, short minor, short patch) {
        return is(major, minor) && getPatch() == patch;
    }

    public boolean is(int major, int minor, int patch) {
        return is((short) major, (short) minor, (short) patch);
    }

    @Override
    public String toString() {
        return getMajor() + "." + getMinor() + "." + getPatch();
    }

    @Override
    public boolean equals(Object obj) {
        // Versions with the same numbers but different build names are equal.
        return obj instanceof Version && ((Version) obj).version == version;
    }

    @Override
    public int hashCode() {
        return (int) version;
    }

    public static Version parse(String value) {
        // Splits once at the first hyphen or space, so "1.2.3 rc 1" gives build name "rc 1". The
        // text must start with at least three dot-separated numbers that fit in a short, or
        // indexing or Short.parseShort throws.
        final String[] split = value.split("[- ]", 2);
        final String[] numbers = split[0].split("\\.");
        return parse(numbers[0], numbers[1], numbers[2], split.length == 2 ? split[1] : null);
    }

    public static Version parse(String major, String minor, String patch) {
        return parse(major, minor, patch, null);
    }

    public static Version parse(String major, String minor, String patch, String name) {
        return new Version(Short.parseShort(major), Short.parseShort(minor), Short.parseShort(patch), name);
    }
}
