package app.registry;

import kotlin.KotlinVersion;

public abstract class LibraryVersion {
    public static String getVersion() {
        try {
            String string = KotlinVersion.CURRENT.toString();
            return string;
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }
}
