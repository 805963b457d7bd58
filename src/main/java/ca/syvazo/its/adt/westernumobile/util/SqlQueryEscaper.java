package ca.syvazo.its.adt.westernumobile.util;

/**
 * Escapes values for use inside SQL string literals.
 */
public class SqlQueryEscaper {

    /**
     * Doubles every single quote in the given string.
     */
    public static String escapeSingleQuotes(String unescapedString){
        // Only quotes are changed, e.g. O'Neil becomes O''Neil. A null argument throws.
        return unescapedString.replace("'", "''");
    }
}
