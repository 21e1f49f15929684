package com.yy.appbase.account;

import android.content.Context;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.base.env.RuntimeContext;

/**
 * Stand-in for sign-in: the signed-in uid is read from the app's settings ("uid"), 0 when none.
 */
public class AccountUtil {
    public static long getUid() {
        return RuntimeContext.sApplicationContext.getSharedPreferences(UriProvider.SETTINGS, Context.MODE_PRIVATE)
                .getLong("uid", 0);
    }
}
