/*
 * Holds one static helper, convert, which passes its text through unchanged, null included.
 */
package fr.zenvavan.utils;

public class StringTools {

    /**
     * Hands the text back as given.
     */
    public static String convert(String text) {
        return text;
    }
}
