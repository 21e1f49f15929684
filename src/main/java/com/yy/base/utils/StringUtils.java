/*
 * String helpers. Locale.US keeps digits and separators fixed, e.g. %.1f of 1.5 gives "1.5"
 * whatever the device locale.
 */
package com.yy.base.utils;

import java.util.Locale;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return !FP.empty(s);
    }

    public static String formatWitUSLocal(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
