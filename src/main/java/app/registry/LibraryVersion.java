package app.registry;

import language.LanguageVersion;

public abstract class LibraryVersion {
    public static String getVersion() {
        try {
            String string = LanguageVersion.CURRENT.toString();
            return string;
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }
}
