package ca.syvazo.its.adt.westernumobile.util;

import java.util.Comparator;

/**
 * Compares strings so that runs of digits are ordered numerically and other runs lexically.
 */
public class AlphanumComparator implements Comparator<String> {

    @Override
    public int compare(final String o1, final String o2) {
        return AlphanumComparator.compareStrings(o1, o2);
    }

    /**
     * Compare two Strings alphanumerically
     * @param o1 The first String
     * @param o2 The second String
     * @return a negative value if o1 < o2, 0 if equal or either is null, a positive value if >
     */
    public static int compareStrings(final String o1, final String o2) {
        // Either argument being null yields 0, so null compares equal to every string.
        if (o1 == null || o2 == null) {
            return 0;
        }

        final int s1Length = o1.length();
        final int s2Length = o2.length();
        int s1Pos = 0;
        int s2Pos = 0;
        while (s1Pos < s1Length && s2Pos < s2Length) {
            // Next chunk starts at the current location.
            final String s1Chunk = AlphanumComparator.getChunk(o1, s1Length, s1Pos);
            s1Pos += s1Chunk.length();
            final String s2Chunk = AlphanumComparator.getChunk(o2, s2Length, s2Pos);
            s2Pos += s2Chunk.length();
            // Compare the two chunks, and return the result if they differ.
            int result;
            // Digit runs compare numerically without parsing: a longer run is larger ("9" < "10"),
            // then digit by digit. Leading zeros count toward length, so "007" sorts after "7".
            if (AlphanumComparator.isDigit(s1Chunk.charAt(0)) && AlphanumComparator.isDigit(s2Chunk.charAt(0))) {
                final int length = s1Chunk.length();
                result = length - s2Chunk.length();
                if (result == 0) {
                    for (int i = 0; i < length; i++) {
                        result = s1Chunk.charAt(i) - s2Chunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                // Other runs use String.compareTo, which is case-sensitive and compares by char
                // code.
                result = s1Chunk.compareTo(s2Chunk);
            }

            if (result != 0) {
                return result;
            }
        }

        // All compared runs matched, so the shorter string sorts first, e.g. "a1" before "a1b".
        return s1Length - s2Length;
    }

    /**
     * Requires start < length. Returns the longest run of all digits or all non-digits from start,
     * never empty, so each loop pass advances.
     */
    private static final String getChunk(final String str, final int length, final int start) {
        final StringBuilder chunk = new StringBuilder();
        char character = str.charAt(start);
        chunk.append(character);
        int pos = start + 1;
        if (AlphanumComparator.isDigit(character)) {
            while (pos < length) {
                character = str.charAt(pos);
                if (!AlphanumComparator.isDigit(character)) {
                    break;
                }
                chunk.append(character);
                pos++;
            }
        } else {
            while (pos < length) {
                character = str.charAt(pos);
                if (AlphanumComparator.isDigit(character)) {
                    break;
                }
                chunk.append(character);
                pos++;
            }
        }
        return chunk.toString();
    }

    private static final boolean isDigit(final char ch) {
        // Only ASCII '0' to '9'; other Unicode digits are non-digits.
        return ch >= 48 && ch <= 57;
    }
}
