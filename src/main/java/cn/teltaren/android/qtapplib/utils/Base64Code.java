/*
 * Converts text to and from Base64 through UTF-8 bytes with Android's Base64, keeping null as null
 * in both directions.
 */
package cn.teltaren.android.qtapplib.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of UTF-8 text, on one line.
 */
public class Base64Code {

    private static final String CHARSET = "UTF-8";

    /**
     * @return the encoded text, or null when value is null
     */
    public static String encodeString(String value) {
        if (value == null) {
            return null;
        }
        try {
            // NO_WRAP leaves out all line breaks, including the trailing one, so "ab" encodes to
            // exactly "YWI=".
            return Base64.encodeToString(value.getBytes(CHARSET), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this branch does not run in practice.
            return null;
        }
    }

    /**
     * @throws IllegalArgumentException when value is not Base64
     */
    public static String decodeString(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Bytes that are not valid UTF-8 become replacement characters rather than an error.
            return new String(Base64.decode(value, Base64.NO_WRAP), CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
