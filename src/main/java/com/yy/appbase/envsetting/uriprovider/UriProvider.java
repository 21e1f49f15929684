package com.yy.appbase.envsetting.uriprovider;

import android.content.Context;

import com.yy.base.env.RuntimeContext;

/**
 * Server addresses, from the app's settings ("ikxd_host", "oos_host").
 */
public class UriProvider {
    public static final String SETTINGS = "settings";
    private static final String DEFAULT_HOST = "http://localhost:8080";

    public static String getIkxdSvrHost() {
        return getSetting("ikxd_host");
    }

    /**
     * The object storage that report photos are uploaded to.
     */
    public static String getOosHost() {
        return getSetting("oos_host");
    }

    private static String getSetting(String key) {
        return RuntimeContext.sApplicationContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(key, DEFAULT_HOST);
    }
}
