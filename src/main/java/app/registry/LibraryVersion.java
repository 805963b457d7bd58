/*
 * Returns the running Kotlin standard library's version string, or null when that class can't be
 * loaded.
 */
package app.registry;

import kotlin.KotlinVersion;

public abstract class LibraryVersion {
    public static String getVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }
}
