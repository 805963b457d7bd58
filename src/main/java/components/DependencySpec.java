package components;

/**
 * A component's dependency on one instance of a type (required) or on all of them (setOf).
 */
public final class DependencySpec {
    private final Class type;
    private final boolean set;

    private DependencySpec(Class type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static DependencySpec required(Class type) {
        return new DependencySpec(type, false);
    }

    public static DependencySpec setOf(Class type) {
        return new DependencySpec(type, true);
    }
}
