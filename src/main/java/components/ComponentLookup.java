package components;

import java.util.Set;

/**
 * What a component container hands to a component's factory: the instances it depends on.
 */
public interface ComponentLookup {
    Object get(Class type);

    Set getAll(Class type);
}
