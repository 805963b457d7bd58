package language;

import kotlin.KotlinVersion;

/**
 * The version of the Kotlin runtime on the class path; CURRENT.toString() gives "major.minor.patch".
 */
public final class LanguageVersion {
    public static final KotlinVersion CURRENT = KotlinVersion.CURRENT;

    private LanguageVersion() {
    }
}
