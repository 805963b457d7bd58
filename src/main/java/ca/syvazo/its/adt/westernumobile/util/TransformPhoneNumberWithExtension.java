package ca.syvazo.its.adt.westernumobile.util;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Used when linkifying phone numbers with extensions: replaces the " x" extension marker
 * with a comma so the dialer pauses before the extension.
 */
public class TransformPhoneNumberWithExtension implements Linkify.TransformFilter {

    @Override
    public String transformUrl(final Matcher match, String url) {
        // Every " x" becomes a comma: "555-0100 x12" dials as "555-0100,12".
        return url.replace(" x", ",");
    }
}
