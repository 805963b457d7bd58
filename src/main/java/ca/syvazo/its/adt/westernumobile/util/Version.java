/*
 * Wraps a dotted numeric version string that is checked on construction, and orders versions by
 * comparing their dot-separated parts as integers from left to right.
 */
package ca.syvazo.its.adt.westernumobile.util;

public class Version implements Comparable<Version> {

    private final String version;

    public final String get() {
        return this.version;
    }

    @Override
    public int compareTo(Version that) {
        // Any version sorts above null.
        if(that == null)
            return 1;
        String[] thisParts = this.get().split("\\.");
        String[] thatParts = that.get().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for(int i = 0; i < length; i++) {
            // A side with fewer parts is padded with zeros, so 1.2 compares equal to 1.2.0 and
            // below 1.2.1.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if(thisPart < thatPart)
                return -1;
            if(thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    public Version(String version) {
        if(version == null)
            throw new IllegalArgumentException("Version cannot be null");
        // Only digit groups joined by single dots, such as 1.10.3, pass, so every part can later
        // be parsed as an integer.
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }
}
