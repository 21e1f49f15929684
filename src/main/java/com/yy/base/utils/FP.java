/*
 * Emptiness checks that accept null: null and empty both count as empty.
 */
package com.yy.base.utils;

import java.util.Collection;

public class FP {
    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
