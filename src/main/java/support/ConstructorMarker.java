package support;

/**
 * Marks a synthetic constructor's signature; only ever passed as null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
