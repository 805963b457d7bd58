package app.registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions, beside those a container hands in.
 */
public final class VersionRegistry {
    private static final VersionRegistry INSTANCE = new VersionRegistry();
    private final Set<VersionInfo> versions = new HashSet<>();

    private VersionRegistry() {
    }

    public static VersionRegistry getInstance() {
        return INSTANCE;
    }

    public Set<VersionInfo> getVersions() {
        return Collections.unmodifiableSet(versions);
    }
}
