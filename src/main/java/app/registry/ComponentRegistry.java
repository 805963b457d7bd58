package app.registry;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class ComponentRegistry {
    public static Component createComponent(String string, String string2) {
        // Contributes a fixed name/version pair into the VersionInfo set.
        return Component.intoSet(VersionInfo.create(string, string2), VersionInfo.class);
    }

    public static Component createContextComponent(String string, NameExtractor nameExtractor) {
        // Context is a required dependency. The version string is computed only when the container
        // builds the instance.
        Component component = Component.intoSetBuilder(VersionInfo.class).add(Dependency.required(Context.class)).factory(container -> ComponentRegistry.createInstance(string, nameExtractor, container)).build();
        return component;
    }

    private static VersionInfo createInstance(String string, NameExtractor nameExtractor, ComponentContainer container) {
        // The extractor receives the Context typed as Object.
        return VersionInfo.create(string, nameExtractor.extract((Context)container.get(Context.class)));
    }

    public static interface NameExtractor {
        public String extract(Object value);
    }

}
