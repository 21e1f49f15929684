/*
 * Process-wide values that MainActivity.onCreate sets; they are null and false until then.
 */
package com.yy.base.env;

import android.content.Context;

public class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
}
