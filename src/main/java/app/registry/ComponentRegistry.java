/*
 * Builds Firebase components that each add one VersionInfo to the set of that type.
 * createComponent fixes both name and version up front. createContextComponent declares a required
 * Context dependency and computes the version later, when the container runs the factory, by
 * passing that Context to the NameExtractor.
 */
package app.registry;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class ComponentRegistry {
    public static Component createComponent(String name, String version) {
        return Component.intoSet(VersionInfo.create(name, version), VersionInfo.class);
    }

    public static Component createContextComponent(String name, NameExtractor nameExtractor) {
        return Component.intoSetBuilder(VersionInfo.class).add(Dependency.required(Context.class)).factory(container -> ComponentRegistry.createInstance(name, nameExtractor, container)).build();
    }

    private static VersionInfo createInstance(String name, NameExtractor nameExtractor, ComponentContainer container) {
        return VersionInfo.create(name, nameExtractor.extract(container.get(Context.class)));
    }

    public static interface NameExtractor {
        public String extract(Object value);
    }

}
