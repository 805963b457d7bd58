package app.registry;

/**
 * Gives the "name/version" string of the libraries in use.
 */
public interface VersionProvider {
    String getVersionString();
}
