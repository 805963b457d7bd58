/*
 * Publishes a user-agent string built from version entries. component() registers a factory that
 * receives every VersionInfo contributed to the container's set, joins them once into baseName,
 * and pairs the result with the VersionRegistry singleton. getUserAgent then appends whatever
 * versions that registry holds at the moment it is called.
 */
package app.registry;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class LibraryComponent implements UserAgentPublisher {
    private final String baseName;
    private final VersionRegistry dependencyInfo;

    LibraryComponent(Set versions, VersionRegistry versionRegistry) {
        // Fixed at construction, whereas registry versions are read again on every
        // getUserAgent call.
        this.baseName = LibraryComponent.describeDependencies(versions);
        this.dependencyInfo = versionRegistry;
    }

    public static Component component() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(VersionInfo.class)).factory(container -> LibraryComponent.create(container)).build();
    }

    private static UserAgentPublisher create(ComponentContainer container) {
        return new LibraryComponent(container.setOf(VersionInfo.class), VersionRegistry.getInstance());
    }

    // Joins the entries as "name/version" pairs separated by spaces
    private static String describeDependencies(Set versions) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = versions.iterator();
        while (iterator.hasNext()) {
            VersionInfo versionInfo = (VersionInfo)iterator.next();
            stringBuilder.append(versionInfo.getName());
            stringBuilder.append('/');
            stringBuilder.append(versionInfo.getVersion());
            // The separator is added only when another entry follows, so {a/1, b/2} gives "a/1
            // b/2" with no trailing space; an empty set gives an empty string.
            if (!iterator.hasNext()) continue;
            stringBuilder.append(' ');
        }
        return stringBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        // An empty registry returns the base alone, so no stray space is added; with base "a/1"
        // and registry {c/3}, the result is "a/1 c/3".
        if (this.dependencyInfo.getVersions().isEmpty()) {
            return this.baseName;
        }
        return this.baseName + " " + LibraryComponent.describeDependencies(this.dependencyInfo.getVersions());
    }
}
