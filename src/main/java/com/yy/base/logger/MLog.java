package com.yy.base.logger;

import android.util.Log;

import com.yy.base.env.RuntimeContext;

/**
 * The app's logger, over android.util.Log. A tag may be a String or the logging object.
 */
public class MLog {
    /**
     * Returns the debuggable flag from RuntimeContext, which is false until MainActivity sets it.
     */
    public static boolean isLogLevelBlowInfo() {
        return RuntimeContext.sIsDebuggable;
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(tag(tag), format(format, args));
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(tag(tag), format(format, args));
    }

    public static void error(Object tag, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(throwable), throwable);
    }

    /**
     * A tag that is not a String becomes its class's simple name, so passing this from
     * ReportDialog logs under "ReportDialog".
     */
    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    /**
     * With no args the text is logged as given, so a stray % in a plain message can't make
     * String.format throw.
     */
    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
