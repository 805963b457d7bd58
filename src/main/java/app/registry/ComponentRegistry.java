package app.registry;

import android.content.Context;

import components.ComponentLookup;
import components.ComponentSpec;
import components.DependencySpec;

public abstract class ComponentRegistry {
    public static ComponentSpec createComponent(String string, String string2) {
        // Contributes a fixed name/version pair into the VersionInfo set.
        return ComponentSpec.intoSet(VersionInfo.create(string, string2), VersionInfo.class);
    }

    public static ComponentSpec createContextComponent(String string, NameExtractor nameExtractor) {
        // Context is a required dependency. The version string is computed only when the container
        // builds the instance.
        ComponentSpec component = ComponentSpec.intoSetBuilder(VersionInfo.class).add(DependencySpec.required(Context.class)).factory(container -> ComponentRegistry.createInstance(string, nameExtractor, container)).build();
        return component;
    }

    private static VersionInfo createInstance(String string, NameExtractor nameExtractor, ComponentLookup container) {
        // The extractor receives the Context typed as Object.
        return VersionInfo.create(string, nameExtractor.extract((Context)container.get(Context.class)));
    }

    public static interface NameExtractor {
        public String extract(Object value);
    }

}
