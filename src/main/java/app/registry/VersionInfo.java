/*
 * Holds a library's name and version as an immutable pair; create is the only way to build one,
 * and it stores both strings as given, null included.
 */
package app.registry;

/**
 * A library's name and version.
 */
public final class VersionInfo {
    private final String name;
    private final String version;

    private VersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static VersionInfo create(String name, String version) {
        return new VersionInfo(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
