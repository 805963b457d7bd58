package components;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * Describes a component: the type it provides, what it depends on, and the factory that builds
 * it from a container's ComponentLookup (create). A set component is one entry of the set that
 * the container collects for its type.
 */
public final class ComponentSpec {
    private final Class type;
    private final boolean intoSet;
    private final Set<DependencySpec> dependencies;
    private final Function<ComponentLookup, Object> factory;

    private ComponentSpec(Builder builder) {
        this.type = builder.type;
        this.intoSet = builder.intoSet;
        this.dependencies = builder.dependencies;
        this.factory = builder.factory;
    }

    public static Builder builder(Class type) {
        return new Builder(type, false);
    }

    public static Builder intoSetBuilder(Class type) {
        return new Builder(type, true);
    }

    public static <T> ComponentSpec intoSet(T value, Class<T> type) {
        return intoSetBuilder(type).factory(container -> value).build();
    }

    /**
     * Builds the component's instance; the container calls this with its lookup.
     */
    public Object create(ComponentLookup container) {
        return factory.apply(container);
    }

    public static final class Builder {
        private final Class type;
        private final boolean intoSet;
        private final Set<DependencySpec> dependencies = new HashSet<>();
        private Function<ComponentLookup, Object> factory;

        private Builder(Class type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder add(DependencySpec dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder factory(Function<ComponentLookup, Object> factory) {
            this.factory = factory;
            return this;
        }

        public ComponentSpec build() {
            return new ComponentSpec(this);
        }
    }
}
